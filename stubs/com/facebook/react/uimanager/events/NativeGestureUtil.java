// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.uimanager.events;

import android.view.MotionEvent;
import android.view.View;

public class NativeGestureUtil {

  /**
   * Tells the root view that a native view took over the touch, so that JavaScript's own touch
   * handling lets go of it. No JavaScript handles touches here, so there is nothing to cancel.
   */
  public static void notifyNativeGestureStarted(View view, MotionEvent event) {
  }
}
