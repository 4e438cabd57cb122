// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.bridge;

import android.os.Handler;
import android.os.Looper;

public class UiThreadUtil {

  private static Handler mainHandler;

  public static boolean isOnUiThread() {
    return Looper.getMainLooper().getThread() == Thread.currentThread();
  }

  /** Always posted, so the runnable runs after the current UI work. */
  public static void runOnUiThread(Runnable runnable) {
    synchronized (UiThreadUtil.class) {
      if (mainHandler == null) {
        mainHandler = new Handler(Looper.getMainLooper());
      }
    }
    mainHandler.post(runnable);
  }
}
