// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.views.scroll;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * Sends a scroll view's events to JavaScript: its offset, content size, own size (in dp) and
 * velocity. A scroll view without content sends none.
 */
public class ReactScrollViewHelper {

  public static void emitScrollEvent(ViewGroup scrollView, float xVelocity, float yVelocity) {
    emit(scrollView, "topScroll", xVelocity, yVelocity);
  }

  public static void emitScrollBeginDragEvent(ViewGroup scrollView) {
    emit(scrollView, "topScrollBeginDrag", 0, 0);
  }

  public static void emitScrollEndDragEvent(ViewGroup scrollView, float xVelocity, float yVelocity) {
    emit(scrollView, "topScrollEndDrag", xVelocity, yVelocity);
  }

  public static void emitScrollMomentumBeginEvent(ViewGroup scrollView, int xVelocity, int yVelocity) {
    emit(scrollView, "topMomentumScrollBegin", xVelocity, yVelocity);
  }

  public static void emitScrollMomentumEndEvent(ViewGroup scrollView) {
    emit(scrollView, "topMomentumScrollEnd", 0, 0);
  }

  private static void emit(ViewGroup scrollView, String eventName, float xVelocity, float yVelocity) {
    View content = scrollView.getChildAt(0);
    if (content == null) {
      return;
    }
    // This stub's event lacks the contentInset and responderIgnoreScroll fields that React
    // Native's scroll event also carries.
    WritableMap event = Arguments.createMap();
    event.putMap("contentOffset", pair("x", scrollView.getScrollX(), "y", scrollView.getScrollY()));
    event.putMap("contentSize", pair("width", content.getWidth(), "height", content.getHeight()));
    event.putMap("layoutMeasurement", pair("width", scrollView.getWidth(), "height", scrollView.getHeight()));
    WritableMap velocity = Arguments.createMap();
    velocity.putDouble("x", xVelocity);
    velocity.putDouble("y", yVelocity);
    event.putMap("velocity", velocity);
    event.putInt("target", scrollView.getId());
    ((ReactContext) scrollView.getContext()).getNativeModule(UIManagerModule.class).getEventDispatcher()
        .dispatchEvent(new ScrollEvent(scrollView.getId(), eventName, event));
  }

  private static WritableMap pair(String key1, int pixels1, String key2, int pixels2) {
    WritableMap map = Arguments.createMap();
    map.putDouble(key1, PixelUtil.toDIPFromPixel(pixels1));
    map.putDouble(key2, PixelUtil.toDIPFromPixel(pixels2));
    return map;
  }

  /**
   * Every event kind keeps the default canCoalesce of true here. In React Native, only topScroll
   * events may coalesce.
   */
  private static class ScrollEvent extends Event<ScrollEvent> {
    private final String eventName;
    private final WritableMap event;

    ScrollEvent(int viewTag, String eventName, WritableMap event) {
      super(viewTag);
      this.eventName = eventName;
      this.event = event;
    }

    @Override
    public String getEventName() {
      return eventName;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
      rctEventEmitter.receiveEvent(getViewTag(), eventName, event);
    }
  }
}
