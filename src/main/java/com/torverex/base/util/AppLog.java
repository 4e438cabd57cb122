/*
 * A process-wide switch gates Log.i output; volatile makes a change made on one thread visible to
 * callers on others.
 */
package com.torverex.base.util;

import android.util.Log;

/**
 * Info-level log that stays silent until setEnabled(true).
 */
public class AppLog {

  private static volatile boolean enabled = false;

  public static void setEnabled(boolean value) {
    enabled = value;
  }

  public static void log(String tag, String msg) {
    if (enabled) {
      Log.i(tag, msg);
    }
  }
}
