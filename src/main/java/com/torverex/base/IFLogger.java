/*
 * Static logging front end over android.util.Log that drops messages below a global level and
 * appends the calling location to each message. Every overload funnels into one four-argument
 * method per level, which checks the level and then builds the text with wrapWithLocation. Calls
 * without a tag use "IF_1.0".
 */
package com.torverex.base;

import android.util.Log;

public class IFLogger {
  // Messages are logged when their level threshold is at least logLevel:
  // verbose 0, debug 1, info 2, warn 3, error 4
  private static int logLevel;
  /**
   * When false, messages keep their trailing space but get no location.
   */
  private static boolean stackTraceEnabled = true;

  public static void setLogLevel(int level) {
    logLevel = level;
  }

  public static void setStackTraceEnabled(boolean enabled) {
    stackTraceEnabled = enabled;
  }

  public static void error(String tag, String message, Throwable throwable) {
    if (logLevel <= 4) {
      Log.e(tag, wrapWithLocation(message), throwable);
    }
  }

  public static void error(String tag, String message) {
    error(tag, message, null);
  }

  public static void error(String message) {
    error("IF_1.0", message, null);
  }

  public static void error(String message, Throwable throwable) {
    error("IF_1.0", message, throwable);
  }

  public static void info(String tag, String message, Throwable throwable) {
    if (logLevel <= 2) {
      Log.i(tag, wrapWithLocation(message), throwable);
    }
  }

  public static void info(String tag, String message) {
    info(tag, message, null);
  }

  public static void info(String message) {
    info("IF_1.0", message, null);
  }

  public static void info(String message, Throwable throwable) {
    info("IF_1.0", message, throwable);
  }

  public static void debug(String tag, String message, Throwable throwable) {
    if (logLevel <= 1) {
      Log.d(tag, wrapWithLocation(message), throwable);
    }
  }

  public static void debug(String message) {
    debug("IF_1.0", message, null);
  }

  public static void verbose(String tag, String message, Throwable throwable) {
    if (logLevel <= 0) {
      Log.v(tag, wrapWithLocation(message), throwable);
    }
  }

  public static void verbose(String tag, String message) {
    verbose(tag, message, null);
  }

  public static void warn(String tag, String message, Throwable throwable) {
    if (logLevel <= 3) {
      Log.w(tag, wrapWithLocation(message), throwable);
    }
  }

  public static void warn(String tag, String message) {
    warn(tag, message, null);
  }

  public static void warn(String message, Throwable throwable) {
    warn("IF_1.0", message, throwable);
  }

  private static String wrapWithLocation(String message) {
    return message + " " + callerLocation();
  }

  // Returns the first caller outside this logger as "Class.method(File:line)"
  private static String callerLocation() {
    if (!stackTraceEnabled) {
      return "";
    }

    try {
      // If reading the stack throws SecurityException, the location is left empty.
      StackTraceElement[] elements = Thread.currentThread().getStackTrace();
      // The first five frames are skipped without checking, and the class name test then passes
      // over any further logger frames, such as the overloads that delegate.
      for (int i = 5; i < elements.length; i++) {
        StackTraceElement element = elements[i];
        String className = element.getClassName();
        if (!className.contains("IFLogger")) {
          // Keeps the text after the last dot, so "a.b.Foo$1" in run becomes
          // "Foo$1.run(Foo.java:12)" with that frame's file and line; a name with no dot is kept
          // whole, since lastIndexOf returns -1.
          return className.substring(className.lastIndexOf(".") + 1) + "." + element.getMethodName() + "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
        }
      }
    } catch (SecurityException e) {
    }

    return "";
  }
}
