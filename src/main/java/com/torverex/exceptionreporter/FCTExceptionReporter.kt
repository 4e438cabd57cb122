/*
 * Gives JavaScript two native operations: receiving, as one string, the stack trace of the first
 * native failure, and closing the app. setHandlerForNativeException installs two handlers that
 * share one AtomicBoolean, so only one report is sent, whichever failure arrives first. closeApp
 * posts its work to the UI thread, finishes the current activity, and then clears the React host.
 */
package com.torverex.exceptionreporter

import android.util.Log
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.NativeModuleCallExceptionHandler
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.ReactApplication
import java.util.concurrent.atomic.AtomicBoolean

class FCTExceptionReporter(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "FCTExceptionReporter"
    }

    /**
     * 开启原生异常报警，异常堆栈通过 handler 回调给 JS
     */
    @ReactMethod
    fun setHandlerForNativeException(handler: Callback) {
        // A bridge callback may be invoked only once, so it reports the first exception only.
        val reported = AtomicBoolean()
        // This handler receives exceptions from native module calls and passes them to nothing
        // else, so once the flag is set it ignores any further exceptions.
        reactApplicationContext.setNativeModuleCallExceptionHandler(object :
            NativeModuleCallExceptionHandler {
            override fun handleException(e: Exception) {
                // getAndSet(true) returns the old value, so only the first caller in either
                // handler invokes the JS callback; the trace is sent as plain text.
                if (!reported.getAndSet(true)) handler.invoke(Log.getStackTraceString(e))
            }
        })
        // Replaces the process-wide default handler for every thread, and hands each exception on
        // to the previous one afterwards.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(object : Thread.UncaughtExceptionHandler {
            override fun uncaughtException(t: Thread, e: Throwable) {
                if (!reported.getAndSet(true)) handler.invoke(Log.getStackTraceString(e))
                // This call runs even when the report was skipped, so the earlier handler still
                // sees every uncaught throwable; if no handler was installed before, nothing is
                // chained.
                previous?.uncaughtException(t, e)
            }
        })
    }

    /**
     * 关闭APP, activity.finish 和 reactNativeHost.clear()
     */
    @ReactMethod
    fun closeApp() {
        // React methods run off the main thread, while finish() and the host teardown belong on
        // the UI thread.
        UiThreadUtil.runOnUiThread(object : Runnable {
            override fun run() {
                currentActivity?.finish()
                try {
                    // currentActivity is read again after finish(); if it is null here, the host
                    // is not cleared.
                    val context = currentActivity?.applicationContext
                    if (context is ReactApplication) {
                        context.reactNativeHost.clear()
                    }
                } catch (e: Exception) {
                    // A failure while clearing the host is only printed, so closeApp never throws
                    // back to JS.
                    e.printStackTrace()
                }
            }
        })
    }
}
