/*
 * A React Native event for one touch on a chart. Its name comes from the motion action, and its
 * position is the raw screen position converted to dp. For example, a raw x of 300 px at density 3
 * is sent as 100.
 */
package com.torverex.chart;

import android.view.MotionEvent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.torverex.base.util.StringUtils;

public class ChartTouchEvent extends Event<ChartTouchEvent> {

    private float touchX;
    private float touchY;
    private int viewTag;
    private String eventName;

    ChartTouchEvent(int viewTag,MotionEvent event) {
        super(viewTag);
        this.viewTag = viewTag;
        // Cases match by value, so the default placed between them does not catch up or cancel.
        // Any other action becomes onTouchMove, including pointer actions, because the action is
        // not masked.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                eventName = "onTouchStart";
                break;
            default:
                eventName = "onTouchMove";
                break;
            case MotionEvent.ACTION_UP:
                eventName = "onTouchEnd";
                break;
            case MotionEvent.ACTION_CANCEL:
                eventName = "onTouchCancel";
                break;
        }

        touchX = PixelUtil.toDIPFromPixel(event.getRawX());
        touchY = PixelUtil.toDIPFromPixel(event.getRawY());

    }

    @Override
    public boolean canCoalesce() {
        // Only move events may be merged with a queued one for the same view. Start, end and
        // cancel each reach JavaScript.
        switch (eventName) {
            case "onTouchStart":
            case "onTouchCancel":
            case "onTouchEnd":
                return false;
        }
        return true;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        if(StringUtils.isNotEmpty(eventName)) {
            WritableMap params = Arguments.createMap();
            params.putString("type",eventName);
            params.putDouble("x",touchX);
            params.putDouble("y",touchY);

            rctEventEmitter.receiveEvent(viewTag, getEventName(), params);
        }
    }
}
