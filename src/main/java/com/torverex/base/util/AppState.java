/*
 * Process-wide static flags for app state (launch, navigation bar, reload, remote debug), a held
 * ReactInstanceManager, and a foreground check. Setters and getters use no synchronization, and
 * setReloading also switches logging.
 */
package com.torverex.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;
import com.torverex.base.IFLogger;

import java.util.List;

public class AppState {

  private static boolean launched = false;
  private static boolean navigationBarShown = false;
  private static boolean reloading = false;
  private static boolean remoteDebug = false;
  private static ReactInstanceManager reactInstanceManager;

  public static boolean isAppOnForeground(Context context) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // Before Lollipop the top task's package is compared; from Lollipop on, the running processes
    // are scanned instead.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
      if (!runningTasks.isEmpty() && TextUtils.equals(runningTasks.get(0).topActivity.getPackageName(), context.getPackageName())) {
        return true;
      }
    } else {
      List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
      // getRunningAppProcesses can return null, which is treated as not in the foreground.
      if (processes == null) {
        return false;
      }

      for (ActivityManager.RunningAppProcessInfo process : processes) {
        // Only a foreground process named exactly as the package counts, so a process whose name
        // adds a suffix to the package never matches.
        if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.processName.equals(context.getPackageName())) {
          return true;
        }
      }
    }

    return false;
  }

  public static void setLaunched(boolean state) {
    launched = state;
  }

  public static void setReactInstanceManager(ReactInstanceManager reactInstanceManager) {
    AppState.reactInstanceManager = reactInstanceManager;
  }

  public static void setNavigationBarShown(boolean state) {
    navigationBarShown = state;
  }

  public static boolean isNavigationBarShown() {
    return navigationBarShown;
  }

  public static boolean isReloading() {
    return reloading;
  }

  public static boolean isRemoteDebug() {
    return remoteDebug;
  }

  public static void setRemoteDebug(boolean remoteDebug) {
    AppState.remoteDebug = remoteDebug;
  }

  public static void setReloading(boolean value) {
    reloading = value;

    // Turning reloading on sets the IFLogger level to 0, and AppLog is enabled or disabled to
    // match the flag; turning it off leaves the log level as it was.
    if (value) {
      IFLogger.setLogLevel(0);
    }
    AppLog.setEnabled(value);
  }

}
