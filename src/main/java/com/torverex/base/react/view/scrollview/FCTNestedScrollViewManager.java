/*
 * Each @ReactProp setter passes one prop to the FCTScrollView it was set on, first converting dp
 * lengths to px and null colours to a fallback. getCommandsMap tells JavaScript the numeric ids
 * that receiveCommand switches on. The event map ties each native top-prefixed event name to the
 * handler prop JavaScript sets. The manager holds no state; everything lives on the views it
 * creates.
 */
package com.torverex.base.react.view.scrollview;

import android.graphics.Color;
import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.Spacing;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

/**
 * The scroll view that scrolls in both axes and takes part in nested scrolling (FCTScrollView):
 * its props, the scrollTo, scrollToEnd and flashScrollIndicators commands, and its scroll events.
 * Lengths from JavaScript are in dp; colours are ARGB ints, null for none.
 */
public class FCTNestedScrollViewManager extends ViewGroupManager<FCTScrollView> {

    /**
     * JavaScript sends these ids back, so they must match between getCommandsMap and
     * receiveCommand; an unknown id does nothing.
     */
    public static final int COMMAND_SCROLL_TO = 1;
    public static final int COMMAND_SCROLL_TO_END = 2;
    public static final int COMMAND_FLASH_SCROLL_INDICATORS = 3;

    @Override
    public String getName() {
        // JavaScript finds this manager by this exact string.
        return "FCTNestedScrollView";
    }

    @Override
    protected FCTScrollView createViewInstance(ThemedReactContext reactContext) {
        // No attribute set is passed, because the view is made in code.
        return new FCTScrollView(reactContext, null);
    }

    @ReactProp(name = "scrollEnabled")
    public void setScrollEnabled(FCTScrollView view, boolean scrollEnabled) {
        view.setScrollEnabled(scrollEnabled);
    }

    @ReactProp(name = "horizontal")
    public void setHorizontal(FCTScrollView view, boolean horizontal) {
        view.setHorizontal(horizontal);
    }

    @ReactProp(name = "consumeScrollAlways")
    public void setConsumeScrollAlways(FCTScrollView view, boolean consumeScrollAlways) {
        view.setConsumeScrollAlways(consumeScrollAlways);
    }

    @ReactProp(name = "sendMomentumEvents")
    public void setSendMomentumEvents(FCTScrollView view, boolean sendMomentumEvents) {
        view.setSendMomentumEvents(sendMomentumEvents);
    }

    @ReactProp(name = "scrollPerfTag")
    public void setScrollPerfTag(FCTScrollView view, String scrollPerfTag) {
        view.setScrollPerfTag(scrollPerfTag);
    }

    @ReactProp(name = "removeClippedSubviews")
    public void setRemoveClippedSubviews(FCTScrollView view, boolean removeClippedSubviews) {
        view.setRemoveClippedSubviews(removeClippedSubviews);
    }

    @ReactProp(name = "endFillColor")
    public void setEndFillColor(FCTScrollView view, Integer color) {
        view.setEndFillColor(color == null ? Color.TRANSPARENT : color);
    }

    @ReactProp(name = "overflow")
    public void setOverflow(FCTScrollView view, String overflow) {
        view.setOverflow(overflow);
    }

    @ReactProp(name = "backgroundColor")
    public void setBackgroundColor(FCTScrollView view, Integer color) {
        view.setBackgroundColor(color == null ? Color.TRANSPARENT : color);
    }

    @ReactProp(name = "borderRadius")
    public void setBorderRadius(FCTScrollView view, float borderRadius) {
        // Converts dp to px: 4 dp at density 3 gives 12 px.
        view.setBorderRadius(PixelUtil.toPixelFromDIP(borderRadius));
    }

    @ReactProp(name = "borderWidth")
    public void setBorderWidth(FCTScrollView view, float width) {
        // Spacing.ALL sets one width for all four edges.
        view.setBorderWidth(Spacing.ALL, PixelUtil.toPixelFromDIP(width));
    }

    @ReactProp(name = "borderColor")
    public void setBorderColor(FCTScrollView view, Integer color) {
        // Splits ARGB into RGB and alpha: 0x80FF0000 gives 0xFF0000 and 128. The unsigned shift
        // keeps alpha in 0..255 even when the int is negative, as that one is. A null colour sends
        // NaN for both.
        view.setBorderColor(Spacing.ALL, color == null ? Float.NaN : color & 0x00FFFFFF,
                color == null ? Float.NaN : color >>> 24);
    }

    @ReactProp(name = "borderStyle")
    public void setBorderStyle(FCTScrollView view, String borderStyle) {
        view.setBorderStyle(borderStyle);
    }

    /** The offset to show once the content is laid out. */
    @ReactProp(name = "contentOffset")
    public void setContentOffset(FCTScrollView view, ReadableMap offset) {
        if (offset != null) {
            // Example: x 10.5 and y 0 at density 2 give (21, 0). requestLayout makes a layout pass
            // follow even when nothing else changed; a null offset leaves the pending position
            // alone.
            view.setPendingScrollPosition(Math.round(PixelUtil.toPixelFromDIP(offset.getDouble("x"))),
                    Math.round(PixelUtil.toPixelFromDIP(offset.getDouble("y"))));
            view.requestLayout();
        }
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // The names are the ones JavaScript dispatches; each maps to a constant above.
        return MapBuilder.of("scrollTo", COMMAND_SCROLL_TO, "scrollToEnd", COMMAND_SCROLL_TO_END,
                "flashScrollIndicators", COMMAND_FLASH_SCROLL_INDICATORS);
    }

    /** scrollTo takes x, y (dp) and animated; scrollToEnd takes animated. */
    @Override
    public void receiveCommand(FCTScrollView view, int commandId, ReadableArray args) {
        if (commandId == COMMAND_SCROLL_TO) {
            // Example: args [10, 20, true] at density 2 give smoothScrollTo(20, 40).
            scrollTo(view, Math.round(PixelUtil.toPixelFromDIP(args.getDouble(0))),
                    Math.round(PixelUtil.toPixelFromDIP(args.getDouble(1))), args.getBoolean(2));
        } else if (commandId == COMMAND_SCROLL_TO_END) {
            // The content's far edge: the view stops where the content ends.
            View content = view.getChildAt(0);
            if (content != null) {
                // Only the scrolling axis moves to the content's size; the other axis keeps its
                // current offset. With no child, nothing happens.
                scrollTo(view, view.isHorizontal() ? content.getWidth() : view.getScrollX(),
                        view.isHorizontal() ? view.getScrollY() : content.getHeight(), args.getBoolean(0));
            }
        } else if (commandId == COMMAND_FLASH_SCROLL_INDICATORS) {
            view.flashScrollIndicators();
        }
    }

    private static void scrollTo(FCTScrollView view, int x, int y, boolean animated) {
        if (animated) {
            view.smoothScrollTo(x, y);
        } else {
            view.scrollTo(x, y);
        }
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each native name starting with "top" is delivered to the JavaScript prop named by
        // registrationName, e.g. topScroll to onScroll.
        return MapBuilder.<String, Object>of(
                "topScroll", MapBuilder.of("registrationName", "onScroll"),
                "topScrollBeginDrag", MapBuilder.of("registrationName", "onScrollBeginDrag"),
                "topScrollEndDrag", MapBuilder.of("registrationName", "onScrollEndDrag"),
                "topMomentumScrollBegin", MapBuilder.of("registrationName", "onMomentumScrollBegin"),
                "topMomentumScrollEnd", MapBuilder.of("registrationName", "onMomentumScrollEnd"));
    }
}
