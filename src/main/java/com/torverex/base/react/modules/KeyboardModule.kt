/*
 * Ties a KeyboardLayoutListener on the current activity's decor view to the React host lifecycle.
 * The listener is built on the first resume, registered on every resume and unregistered on every
 * pause. On destroy it is dropped, so the next resume builds a new one for whatever activity is
 * current then.
 */
package com.torverex.base.react.modules

import android.app.Activity
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.torverex.base.keyboard.KeyboardLayoutListener

class KeyboardModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(
    reactContext
), LifecycleEventListener {
    companion object {
        /**
         * This value is also what getName returns, so it is the name the module is exposed under.
         */
        const val TAG = "KeyboardStateScanner"
    }

    private var keyboardStateScanner: KeyboardLayoutListener? = null

    init {
        // Registering here means the lifecycle callbacks below run without any call from the JS
        // side.
        reactContext.addLifecycleEventListener(this)
    }

    /**
     * 初始化Keyboard进出扫描器
     *
     * @param activity Activity
     */
    private fun initKeyboardScanner(activity: Activity) {
        // The null check keeps one listener across pause and resume cycles, and only onHostDestroy
        // clears it.
        if (keyboardStateScanner == null) {
            keyboardStateScanner = KeyboardLayoutListener(activity.window.decorView)
        }
    }

    override fun onHostResume() {
        val activity: Activity? = currentActivity
        initKeyboardScanner(activity!!)
        keyboardStateScanner?.register()
    }

    override fun onHostPause() {
        keyboardStateScanner?.unregister()
    }

    override fun onHostDestroy() {
        keyboardStateScanner = null
    }

    override fun getName(): String {
        return TAG
    }
}
