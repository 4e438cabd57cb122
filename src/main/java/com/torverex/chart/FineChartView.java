/*
 * Hosts a chart page as a React Native view. The constructor takes the UI manager's event
 * dispatcher, gives a ChartGestureHelper to the base touch controller and builds a
 * ChartTouchController, whose handler forwards page events as onChartEventTrigger. Each touch is
 * posted as a ChartTouchEvent. In nested-scroll mode the controller then filters which touches
 * reach the base handler and tells the page to enable or disable its own gestures. Page messages
 * become ClickEvents with absolute screen coordinates. resetState restores the constructor's
 * defaults, and onReloaded hands the view to ChartViewRegistry.pool.
 */
package com.torverex.chart;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.gzsll.jsbridge.WVJBWebView;
import com.torverex.base.IFLogger;
import com.torverex.base.util.JsonConverter;

import org.json.JSONException;
import org.json.JSONObject;

public class FineChartView extends BaseChartWebView {

    private EventDispatcher eventDispatcher = null;

    public ChartTouchController gestureController;

    public FineChartView(Context context) {
        super(context);

        // The context must be a ReactContext, or the cast throws. The dispatcher fetched here
        // carries every touch and click event this view sends.
        UIManagerModule uiManager = ((ReactContext) context).getNativeModule(UIManagerModule.class);
        eventDispatcher = uiManager.getEventDispatcher();

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (touchController != null) {
            // The helper's option flags decide when the parent may intercept touches.
            touchController.setCallback(new ChartGestureHelper(context, this));
        }

        gestureController = new ChartTouchController(context);
        touchController.setInterceptTouch(true);
        gestureController.setNestedScrollEnabled(false);
        setFocusable(false);
        setFocusableInTouchMode(false);

    }

    @Override
    protected void onReloaded() {
        ChartViewRegistry.pool.recycle(this);
    }

    @Override
    public void resetState() {
        super.resetState();
        // A view taken from the pool starts again with interception on and nested scrolling off.
        gestureController.reset();
        touchController.setInterceptTouch(true);
        gestureController.setNestedScrollEnabled(false);
    }

    private int[] screenLocation = new int[2];

    @Override
    protected void handleEvent(String data) {
        WritableMap jsData = null;
        try {
            jsData = JsonConverter.toWritableMap(new JSONObject(data));
        } catch (JSONException e) {
            IFLogger.error("Error in new create Info WritableMap");
            jsData = Arguments.createMap();
        }

        // The view's screen position in pixels is converted to dp and added to the page point.
        // Example: a view at (200, 400) px at density 2 is at (100, 200) dp, so x 30, y 40 gets
        // screenOffset (130, 240).
        if (jsData.hasKey("x") && jsData.hasKey("y")) {
            double x = jsData.getDouble("x");
            double y = jsData.getDouble("y");
            getLocationOnScreen(screenLocation);
            double screenX = PixelUtil.toDIPFromPixel(screenLocation[0]);
            double screenY = PixelUtil.toDIPFromPixel(screenLocation[1]);
            WritableMap coordinate = Arguments.createMap();
            coordinate.putDouble("x", screenX + x);
            coordinate.putDouble("y", screenY + y);
            jsData.putMap("screenOffset", coordinate);
        }
        eventDispatcher.dispatchEvent(new ClickEvent(getId(), jsData));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is posted to JavaScript before any handling. In nested-scroll mode it then
        // goes to updateNestedScrolling.
        eventDispatcher.dispatchEvent(new ChartTouchEvent(getId(), event));
        if (gestureController != null && gestureController.isNestedScrollEnabled()) {
            return gestureController.updateNestedScrolling(event);
        }
        return super.onTouchEvent(event);
    }

    public class ChartTouchController {
        private GestureDetector gestureDetector;
        private boolean interceptEnabled = true;
        /**
         * Cleared when the page sends nativeHandleNext and set again each time interception is
         * turned off. Together with interceptEnabled, it decides isGestureActive.
         */
        private boolean waitingForNext = true;
        private boolean nestedScrollEnabled = false;
        /**
         * enableSent records that the page was sent enable with no later disable. tapMode records
         * whether that enable came from a tap.
         */
        private boolean enableSent = false;
        private boolean tapMode = false;


        private ChartTouchController(Context context) {
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    float x = PixelUtil.toDIPFromPixel(e.getX());
                    float y = PixelUtil.toDIPFromPixel(e.getY());
                    sendEnable(x, y, true);
                    return true;
                }

                // Returning true makes down events count as triggered, so dispatchTouch passes
                // them to the base handler even while interception is on.
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }
            });
            registerHandler("listenChartEvent", new WVJBWebView.WVJBHandler() {
                @Override
                public void handle(Object data, WVJBWebView.WVJBResponseCallback reply) {
                    // Each page event is forwarded before its name is checked. Malformed data, or
                    // a missing event key, is only printed.
                    try {
                        JSONObject event = new JSONObject(data.toString());
                        WritableMap jsData = JsonConverter.toWritableMap(event);

                        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class)
                                .receiveEvent(getId(), "onChartEventTrigger", jsData);
                        if ("nativeHandleNext".equals(event.getString("event"))) {
                            waitingForNext = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        void reset() {
            interceptEnabled = true;
            waitingForNext = true;
            nestedScrollEnabled = false;
            enableSent = false;
        }

        /**
         * The page receives {event, data} through its triggerChartEvent handler. Null data drops
         * the data key, as it does for disable.
         */
        public void sendChartEvent(String event, JSONObject jsonObject) {
            JSONObject json = new JSONObject();
            try {
                json.put("event", event);
                json.put("data", jsonObject);
                callHandler("triggerChartEvent", json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void sendEnable(float x, float y, boolean tapMode) {
            // Once a tap has sent enable, later enables are skipped until sendDisable runs. An
            // enable from setInterceptEnabled does not block the next one. Example: a tap at (10,
            // 20) dp sends enable, and a second tap before disable sends nothing.
            if (enableSent && this.tapMode) {
                return;
            }
            JSONObject data = new JSONObject();
            try {
                data.put("x", x);
                data.put("y", y);
                sendChartEvent("enable", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            enableSent = true;
            this.tapMode = tapMode;
        }

        private void sendDisable() {
            if (enableSent) {
                sendChartEvent("disable", null);
                enableSent = false;
                tapMode = false;
            }

        }

        public void setInterceptEnabled(boolean enabled) {
            // Acts only on a real change. Turning interception off resets waitingForNext and sends
            // enable at (0, 0). Turning it on sends disable if an enable is still outstanding. In
            // nested-scroll mode, nested scrolling is set to the opposite of interception.
            if (interceptEnabled != enabled) {
                interceptEnabled = enabled;
                if (nestedScrollEnabled) {
                    setNestedScrollingEnabled(!enabled);
                }
                if (enabled) {
                    sendDisable();
                } else {
                    waitingForNext = true;
                    sendEnable(0, 0, false);
                }
            }
        }

        public boolean isNestedScrollEnabled() {
            return nestedScrollEnabled;
        }

        public void setNestedScrollEnabled(boolean nestedScrollEnabled) {
            this.nestedScrollEnabled = nestedScrollEnabled;
        }

        private boolean updateNestedScrolling(MotionEvent event) {
            // A first finger starts nested scrolling and a second finger stops it, so a two-finger
            // gesture stays with the chart.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    setNestedScrollingEnabled(true);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    setNestedScrollingEnabled(false);
                    break;
                default:
                    break;
            }
            return FineChartView.super.onTouchEvent(event);
        }

        private boolean dispatchTouch(MotionEvent event) {
            boolean triggered = gestureDetector.onTouchEvent(event);

            // Events the detector triggers on (downs and single-tap-ups), and any event while
            // interception is off, reach the base handler. Either way, the event counts as
            // consumed.
            if (triggered || !interceptEnabled) {
                FineChartView.super.superOnTouchEvent(event);
                return true;
            }

            return true;
        }

        private boolean isGestureActive() {
            return !interceptEnabled && waitingForNext;
        }
    }

    @Override
    public boolean applySettings() {
        // In nested-scroll mode this reports whether the page still holds the gesture:
        // interception is off and nativeHandleNext has not yet arrived.
        if (gestureController != null && gestureController.isNestedScrollEnabled()) {
            return gestureController.isGestureActive();
        }
        return super.applySettings();
    }

    @Override
    public boolean superOnTouchEvent(MotionEvent event) {
        // In nested-scroll mode, events reach the base handler only through dispatchTouch's
        // filter.
        if (gestureController != null && gestureController.isNestedScrollEnabled()) {
            return gestureController.dispatchTouch(event);
        }
        return super.superOnTouchEvent(event);
    }
}
