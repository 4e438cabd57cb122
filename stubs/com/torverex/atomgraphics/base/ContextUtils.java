// Stand-in for the AtomGraphics engine (libatomgraphics.so and its Java side): see README, Stand-ins.
package com.torverex.atomgraphics.base;

import android.content.Context;

/** Keeps the application context the engine reads its resources through. */
public class ContextUtils {

  private static Context applicationContext;

  public static void initApplicationContext(Context context) {
    applicationContext = context.getApplicationContext();
  }
}
