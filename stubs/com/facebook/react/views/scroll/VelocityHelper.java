// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.views.scroll;

import android.view.MotionEvent;
import android.view.VelocityTracker;

/** Tracks a touch's movement; when it ends, holds its velocity in pixels per millisecond. */
public class VelocityHelper {

  private VelocityTracker velocityTracker;
  private float xVelocity;
  private float yVelocity;

  public void calculateVelocity(MotionEvent ev) {
    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }
    velocityTracker.addMovement(ev);
    int action = ev.getActionMasked();
    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
      velocityTracker.computeCurrentVelocity(1);
      xVelocity = velocityTracker.getXVelocity();
      yVelocity = velocityTracker.getYVelocity();
      velocityTracker.recycle();
      velocityTracker = null;
    }
  }

  public float getXVelocity() {
    return xVelocity;
  }

  public float getYVelocity() {
    return yVelocity;
  }
}
