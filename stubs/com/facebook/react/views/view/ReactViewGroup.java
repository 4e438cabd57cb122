// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.views.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

/** React's plain container view; React places its children, so it lays out none itself. */
public class ReactViewGroup extends ViewGroup {

  public ReactViewGroup(Context context) {
    super(context);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
  }

  /** Every touch that reaches the view is taken, as JavaScript decides what a touch means. */
  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // Ignores pointerEvents; React Native's view gives false for none and box-none.
    return true;
  }
}
