/*
 * Loads the atomgraphics native library when the class is first used and offers a one-time
 * initialize that stores the application context before running the native setup; later calls do
 * nothing.
 */
package com.torverex.atomgraphics;

import android.content.Context;

import com.torverex.atomgraphics.base.ContextUtils;

public class GraphicsEnvironment {
    static {
        System.loadLibrary("atomgraphics");
    }
    private static boolean sInitialized = false;

    public static void initialize(final Context context) {
        if (!sInitialized) {
            ContextUtils.initApplicationContext(context);
            nativeInitGraphicsEnv();
            sInitialized = true;
        }
    }

    private static native void nativeInitGraphicsEnv();
}
