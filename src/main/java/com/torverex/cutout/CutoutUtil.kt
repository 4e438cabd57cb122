/*
 * Detects whether the screen has a display cutout and reports the area to keep clear of it. On
 * Android P and later it reads the decor view's cutout insets; on older releases it uses a vendor
 * check chosen by ROM. Detection and the status bar height are each computed once and cached.
 * reactContext must be assigned first, and an activity must be current.
 */
package com.torverex.cutout

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.WindowManager
import com.facebook.react.bridge.ReactContext
import com.torverex.base.util.RomDetector

object CutoutUtil {
  /**
   * Must be set before hasCutout, getSafeArea or the status bar height is read, or lateinit access
   * throws.
   */
  lateinit var reactContext: ReactContext

  /**
   * Evaluated once. On P and later it is true only when the cutout reports at least one bounding
   * rect.
   */
  private val hasCutoutDelegate = lazy {
    val currentActivity = reactContext.currentActivity!!
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      val decorView: View = currentActivity.window.decorView
      val displayCutout = decorView.rootWindowInsets.displayCutout
      if (displayCutout != null) {
        val rects: List<Rect> = displayCutout.boundingRects
        if (rects.isNotEmpty()) {
          return@lazy true
        }
      }
    } else if (RomDetector.isHuawei()) {
      return@lazy hasNotchHuawei(currentActivity)
    } else if (RomDetector.isOppo()) {
      return@lazy hasNotchOppo(currentActivity)
    } else if (RomDetector.isVivo()) {
      return@lazy hasNotchVivo(currentActivity)
    } else if (RomDetector.isMiui()) {
      return@lazy hasNotchXiaomi(currentActivity)
    }
    return@lazy false
  }

  private val statusBarHeightDelegate = lazy {
    // Looks up the platform's status_bar_height dimension; the result is 0 when no such resource
    // id is found.
    val resourceId = reactContext.resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resourceId > 0) {
      reactContext.resources.getDimensionPixelSize(resourceId)
    } else {
      0
    }
  }

  val hasCutout by hasCutoutDelegate

  private val statusBarHeight by statusBarHeightDelegate

  fun setGlobalSupportCutout(context: Activity) {
    // Hides the status bar and lets content lay out beneath it.
    context.window.decorView.systemUiVisibility =
      View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      context.window.attributes.let {
        // SHORT_EDGES lets the window extend into cutout areas on the short edges of the screen.
        it.layoutInDisplayCutoutMode =
          WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        context.window.attributes = it
      }
    }
  }

  fun getSafeArea(outRect: Rect) {
    val currentActivity = reactContext.currentActivity!!
    // Starts empty, so callers get a zero rect when there is no cutout or no branch matches, such
    // as a pre-P device from an unlisted vendor.
    outRect.setEmpty()
    if (!hasCutout) return
    when {
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> applySafeAreaP(currentActivity, outRect)
      RomDetector.isHuawei() -> applySafeAreaHuawei(currentActivity, outRect)
      RomDetector.isOppo() -> applySafeAreaOppo(currentActivity, outRect)
      // Vivo and MIUI share one helper, which is given the cached status bar height.
      RomDetector.isVivo() || RomDetector.isMiui() -> applySafeArea(currentActivity, statusBarHeight, outRect)
    }
  }
}
