// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.views.webview.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/** A web view's message for JavaScript: "topMessage" {data}, which JavaScript hears as onMessage. */
public class TopMessageEvent extends Event<TopMessageEvent> {

  private final String data;

  public TopMessageEvent(int viewId, String data) {
    super(viewId);
    this.data = data;
  }

  @Override
  public String getEventName() {
    return "topMessage";
  }

  @Override
  public void dispatch(RCTEventEmitter rctEventEmitter) {
    WritableMap event = Arguments.createMap();
    event.putString("data", data);
    rctEventEmitter.receiveEvent(getViewTag(), getEventName(), event);
  }
}
