/*
 * A React view group that reports each single tap to JS as an onPress event for this view's id,
 * without changing how touches reach its children.
 */
package com.torverex.base.react.view.touch

import android.view.GestureDetector
import android.view.MotionEvent
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.facebook.react.views.view.ReactViewGroup

/**
 * 手势view
 */ class TapDetectingView(reactContext: ReactContext) : ReactViewGroup(reactContext) {

    private val gestureDetector: GestureDetector = GestureDetector(reactContext, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(event: MotionEvent): Boolean {
            reactContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(id, "onPress", null)
            // The return value is unused, because dispatchTouchEvent ignores the detector's
            // result.
            return false
        }
    })

    /**
     * Every event goes to the detector before the children see it, so taps on child views still
     * fire onPress. A disabled view skips detection.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (isEnabled) {
            gestureDetector.onTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }
}
