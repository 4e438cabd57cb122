/*
 * Delivers a string from the chart script to React as the onReceiveMessage event, wrapped in a map
 * under "data"; coalescing is off, so every message arrives as its own event.
 */
package com.torverex.chart.atg;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class ReceiveMessageEvent extends Event<ReceiveMessageEvent> {
    private final String message;

    public ReceiveMessageEvent(int viewTag, String message) {
        super(viewTag);
        this.message = message;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap event = Arguments.createMap();
        event.putString("data", message);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), event);
    }

    @Override
    public String getEventName() {
        return "onReceiveMessage";
    }

    @Override
    public boolean canCoalesce() {
        return false;
    }

    @Override
    public short getCoalescingKey() {
        return 0;
    }
}
