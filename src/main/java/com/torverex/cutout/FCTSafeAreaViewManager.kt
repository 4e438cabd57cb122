/*
 * Registers FCTSafeAreaView with FCTSafeAreaShadowNode as its shadow node. It also stores each new
 * view's themed context in CutoutUtil, so CutoutUtil holds the latest one. When a layout pass
 * changes the view's bounds, SafeAreaView reads the insets from CutoutUtil into a new Rect, and
 * setViewLocalData hands it to the view's shadow node.
 */
package com.torverex.cutout

import android.graphics.Rect
import com.facebook.react.uimanager.LayoutShadowNode
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.views.view.ReactViewGroup

/**
 * "FCTSafeAreaView": a view whose layout node, [FCTSafeAreaShadowNode], pads it out of the screen's
 * cutout. Each time the view moves or resizes it hands its node the cutout insets.
 */
class FCTSafeAreaViewManager : ViewGroupManager<ReactViewGroup>() {

  override fun getName() = "FCTSafeAreaView"

  override fun createViewInstance(reactContext: ThemedReactContext): ReactViewGroup {
    CutoutUtil.reactContext = reactContext
    return SafeAreaView(reactContext)
  }

  override fun createShadowNodeInstance(): LayoutShadowNode = FCTSafeAreaShadowNode()

  private class SafeAreaView(private val reactContext: ThemedReactContext) : ReactViewGroup(reactContext) {
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
      super.onLayout(changed, left, top, right, bottom)
      if (changed) {
        val safeArea = Rect()
        CutoutUtil.getSafeArea(safeArea)
        // The view's own React tag addresses its shadow node.
        reactContext.getNativeModule(UIManagerModule::class.java).setViewLocalData(id, safeArea)
      }
    }
  }
}
