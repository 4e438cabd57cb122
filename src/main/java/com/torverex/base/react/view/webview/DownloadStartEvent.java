/*
 * Event carrying a web view download's details to JavaScript under the name topDownloadStart; the
 * map given at construction is sent as it is to the view's tag on dispatch.
 */
package com.torverex.base.react.view.webview;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class DownloadStartEvent extends Event<DownloadStartEvent> {
    private WritableMap eventData;

    public DownloadStartEvent(int viewId, WritableMap eventData) {
        super(viewId);
        this.eventData = eventData;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), eventData);

    }

    @Override
    public String getEventName() {

        return "topDownloadStart";
    }

    /**
     * Never coalesced, so every download start is delivered as its own event even when several
     * arrive close together.
     */
    @Override
    public boolean canCoalesce() {
        return false;
    }

    @Override public short getCoalescingKey() {
        return 0;
    }
}
