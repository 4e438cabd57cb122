/*
 * Wraps a payload map as a React Native "onClick" event for one view tag; dispatch hands the map
 * to receiveEvent unchanged, and canCoalesce returns false, so rapid clicks are each delivered.
 */
package com.torverex.chart;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class ClickEvent extends Event<ClickEvent> {
  private WritableMap payload;
  public static String eventName = "onClick";

  public ClickEvent(int viewTag, WritableMap payload) {
    super(viewTag);
    this.payload = payload;
  }

  @Override
  public String getEventName() {
    return eventName;
  }

  @Override
  public void dispatch(RCTEventEmitter rctEventEmitter) {
    rctEventEmitter.receiveEvent(getViewTag(), getEventName(), payload);
  }

  @Override
  public boolean canCoalesce() {
    return false;
  }
}
