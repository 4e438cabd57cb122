// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.views.scroll;

import android.os.SystemClock;

/** Tells whether a scroll position is new, and how fast it moves (pixels per millisecond). */
public class OnScrollDispatchHelper {

  private int prevX = Integer.MIN_VALUE;
  private int prevY = Integer.MIN_VALUE;
  private long prevTime = -1;
  private float xFlingVelocity;
  private float yFlingVelocity;

  /** False when the position is the one seen last. */
  public boolean onScrollChanged(int x, int y) {
    // This stub always drops a repeated position. React Native reports the same position again
    // once a short time has passed since the last event.
    if (x == prevX && y == prevY) {
      return false;
    }
    long time = SystemClock.uptimeMillis();
    if (prevTime >= 0 && time > prevTime) {
      xFlingVelocity = (float) (x - prevX) / (time - prevTime);
      yFlingVelocity = (float) (y - prevY) / (time - prevTime);
    }
    prevX = x;
    prevY = y;
    prevTime = time;
    return true;
  }

  public float getXFlingVelocity() {
    return xFlingVelocity;
  }

  public float getYFlingVelocity() {
    return yFlingVelocity;
  }
}
