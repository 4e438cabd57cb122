// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.uimanager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/** The window's and the whole screen's display metrics, read once when the host starts. */
public class DisplayMetricsHolder {

  private static DisplayMetrics windowDisplayMetrics;
  private static DisplayMetrics screenDisplayMetrics;

  public static void initDisplayMetricsIfNotInitialized(Context context) {
    if (screenDisplayMetrics != null) {
      return;
    }
    windowDisplayMetrics = new DisplayMetrics();
    windowDisplayMetrics.setTo(context.getResources().getDisplayMetrics());
    screenDisplayMetrics = new DisplayMetrics();
    screenDisplayMetrics.setTo(windowDisplayMetrics);
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    wm.getDefaultDisplay().getRealMetrics(screenDisplayMetrics);
  }

  public static DisplayMetrics getWindowDisplayMetrics() {
    return windowDisplayMetrics;
  }

  public static DisplayMetrics getScreenDisplayMetrics() {
    return screenDisplayMetrics;
  }
}
