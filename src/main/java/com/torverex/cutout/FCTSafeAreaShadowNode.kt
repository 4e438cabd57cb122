/*
 * Turns an inset rectangle, delivered to this React Native layout shadow node as local data, into
 * padding on the node itself. Each layout dispatch records the node's absolute screen position.
 * When a Rect arrives, the code measures how far each inset reaches into the node's box, using
 * that position and the screen size, and applies those amounts as padding. Padding set from JS
 * props is discarded, so only the computed overlap drives it.
 */
package com.torverex.cutout

import android.graphics.Rect
import com.facebook.react.uimanager.DisplayMetricsHolder
import com.facebook.react.uimanager.LayoutShadowNode
import com.facebook.react.uimanager.NativeViewHierarchyOptimizer
import com.facebook.react.uimanager.Spacing
import com.facebook.react.uimanager.UIViewOperationQueue
import kotlin.math.max

class FCTSafeAreaShadowNode : LayoutShadowNode() {
    companion object {
        private val EMPTY_RECT: Rect = Rect()
        private val globalBounds = Rect()
    }

    private var left = 0
    private var top = 0
    private var right = 0
    private var bottom = 0

    private var newAbsoluteX = 0
    private var newAbsoluteY = 0

    /**
     * [ReactShadowNode] 自身的安全区边界
     */
    private var cutoutBounds = EMPTY_RECT

    override fun dispatchUpdates(
        absoluteX: Float,
        absoluteY: Float,
        uiViewOperationQueue: UIViewOperationQueue?,
        nativeViewHierarchyOptimizer: NativeViewHierarchyOptimizer?
    ): Boolean {
        // Read only when the next Rect arrives, so padding reflects the position from the last
        // dispatch, not the current one.
        newAbsoluteX =  (layoutX + absoluteX).toInt()
        newAbsoluteY =  (layoutY + absoluteY).toInt()
        return super.dispatchUpdates(absoluteX, absoluteY, uiViewOperationQueue, nativeViewHierarchyOptimizer)
    }

    override fun setLocalData(data: Any) {
        super.setLocalData(data)
        if (data is Rect)  {
            cutoutBounds = data
            applyCutout()
        }
    }

    private fun applyCutout() {
        val width = layoutWidth.toInt()
        val height = layoutHeight.toInt()

        // Before the first layout pass the size is zero, so the Rect is stored but no padding is
        // computed yet.
        if (width == 0 || height == 0) {
            return
        }

        // Rect.equals compares coordinates, so any all-zero Rect also returns here and leaves the
        // previous padding in place.
        if (cutoutBounds == EMPTY_RECT) {
            return
        }

        val xOffset = newAbsoluteX
        val yOffset = newAbsoluteY
        globalBounds.set(xOffset, yOffset, xOffset + width, yOffset + height)

        val displayMetrics = DisplayMetricsHolder.getScreenDisplayMetrics()
        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels

        // 计算元素割边部分的宽/高，才是padding处理的结果
        val newLeft = Math.max(0, cutoutBounds.left - max(0, globalBounds.left))
        // Example: right inset 50, screen width 1080 and node right edge at 1060 leave a gap of
        // 20, so right padding is 30.
        val newRight = Math.max(0, cutoutBounds.right - max(0, screenWidth - globalBounds.right))
        val newTop = Math.max(0, cutoutBounds.top - max(0, globalBounds.top))
        val newBottom = Math.max(0, cutoutBounds.bottom - max(0, screenHeight - globalBounds.bottom))

        updatePadding(newLeft, newTop, newRight, newBottom)
    }

    /**
     * 更新 Padding 属性值
     */
    private fun updatePadding(left: Int, top: Int, right: Int, bottom: Int) {
        // Unchanged sides are skipped; super is required because this class's own setPadding
        // discards every call.
        if (this.left != left) {
            super.setPadding(Spacing.LEFT, left.toFloat())
        }

        if (this.top != top) {
            super.setPadding(Spacing.TOP, top.toFloat())
        }

        if (this.right != right) {
            super.setPadding(Spacing.RIGHT, right.toFloat())
        }

        if (this.bottom != bottom) {
            super.setPadding(Spacing.BOTTOM, bottom.toFloat())
        }

        this.left = left
        this.top = top
        this.right = right
        this.bottom = bottom
    }

    // 重写padding相关方法，禁用掉所有功能
    override fun setPadding(spacingType: Int, padding: Float) {}

    /**
     * Percent padding is dropped too, so padding comes only from updatePadding.
     */
    override fun setPaddingPercent(spacingType: Int, percent: Float) {}
}
