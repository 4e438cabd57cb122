/*
 * Lets a Kotlin lambda run on the native-modules queue thread inside a GuardedRunnable bound to
 * this context.
 */
package com.torverex.base.util

import com.facebook.react.bridge.GuardedRunnable
import com.facebook.react.bridge.ReactContext

//===========================
// react native
//===========================

fun ReactContext.runOnNativeModulesQueueThreadWithGuard(runnable: () -> Unit) {
  runOnNativeModulesQueueThread(object : GuardedRunnable(this) {
    override fun runGuarded() {
      runnable()
    }
  })
}
