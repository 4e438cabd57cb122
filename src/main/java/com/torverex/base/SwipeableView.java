/*
 * Captures horizontal drags on a React Native view group when swipeable is set and reports each
 * one as an onSwiping event. The event carries the drag's share of the view width.
 * dispatchTouchEvent feeds every event to the gesture detector and lets down events reach
 * children. On a horizontal move it claims the gesture from the parent.
 */
package com.torverex.base;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.NativeGestureUtil;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.view.ReactViewGroup;

public class SwipeableView extends ReactViewGroup {

  private GestureDetector gestureDetector;
  private double touchSlop;
  private boolean swipeable = false;

  public SwipeableView(Context context) {
    super(context);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onDown(MotionEvent e) {
        // Returning true on down makes the detector go on to report scrolls.
        return true;
      }

      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Only horizontal scrolls are reported as swipes
        if (Math.abs(distanceX) > Math.abs(distanceY)) {
          // Measured from the down point, not the last move: in a view 400 wide, a drag from x 100
          // to 300 gives 0.5, and back to 20 gives -0.2.
          float ratio = getWidth() > 0 ? (e2.getX() - e1.getX()) / getWidth() : 0;
          sendSwipeEvent(ratio);
          return true;
        }
        return false;
      }
    });
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (!swipeable) {
      return super.dispatchTouchEvent(ev);
    }

    boolean captured = gestureDetector.onTouchEvent(ev);
    int action = ev.getAction();
    // Down events always go on to super, so children still see the gesture start.
    boolean mustIntercept = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN;
    boolean start = action == MotionEvent.ACTION_MOVE;
    if (captured && start) {
      NativeGestureUtil.notifyNativeGestureStarted(this, ev);
      getParent().requestDisallowInterceptTouchEvent(true);
    } else {
      getParent().requestDisallowInterceptTouchEvent(false);
    }
    // && binds first: a captured event that is not a down returns true without reaching children;
    // anything else goes through super.
    return captured && !mustIntercept || super.dispatchTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (!swipeable) {
      return super.onTouchEvent(ev);
    } else {
      return true;
    }
  }

  public void setSwipeable(boolean swipeable) {
    this.swipeable = swipeable;
  }

  public void sendSwipeEvent(float ratio) {
    // The event name must match the direct event the manager exports.
    WritableMap map = Arguments.createMap();
    map.putDouble("ratio", ratio);
    ((ReactContext)getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onSwiping", map);
  }
}
