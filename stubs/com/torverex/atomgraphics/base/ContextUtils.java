// Stand-in for the AtomGraphics engine (libatomgraphics.so and its Java side): see README, Stand-ins.
package com.torverex.atomgraphics.base;

import android.content.Context;

/** Gives the engine the application context it reads its resources through; none is read here. */
public class ContextUtils {

  public static void initApplicationContext(Context context) {
  }
}
