/*
 * A RecyclerView for React Native that can be blocked per gesture and that filters what it passes
 * to nested-scroll parents. isBlock is copied into requestBlock at each ACTION_DOWN, and while it
 * holds, both interception and this view's own touch handling are refused. onTouchEvent records
 * how far the finger has moved from the DOWN point. dispatchNestedScroll uses that distance, once
 * per nested scroll, to decide whether leftover vertical scroll and fling velocity are withheld
 * from the parent. Starting or accepting a nested scroll clears that decision.
 */
package com.torverex.base.widget

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.facebook.react.uimanager.events.NativeGestureUtil
import com.facebook.react.views.scroll.ReactScrollViewHelper
import kotlin.math.absoluteValue

open class BlockableTableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * When set, the vertical values sent to the nested-scroll parent are replaced by zero. Both
     * unconsumed dy and fling velocityY are affected.
     */
    private var shouldIgnoreNestedScroll = false
    /**
     * Marks that the ignore decision is already made for the current nested scroll, so later
     * dispatchNestedScroll calls keep it unchanged.
     */
    private var hasInitIgnoreNestedScroll = false

    var isBlock = false

    /**
     * 请求禁用滑动
     */
    private var requestBlock = false

    var startX = 0
    var startY = 0

    var movedX = 0
    var movedY = 0

    /**
     * 何时禁用滚动
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            // Taking the snapshot at DOWN means a change to isBlock in the middle of a gesture
            // only applies from the next gesture.
            this.requestBlock = isBlock
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * onTouch 拦截
     */
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // A blocked gesture is never intercepted, so the children keep receiving it.
        if (requestBlock) {
            return false
        }
        var result = false
        if (super.onInterceptTouchEvent(e)) {
            NativeGestureUtil.notifyNativeGestureStarted(this, e)
            ReactScrollViewHelper.emitScrollBeginDragEvent(this)
            result = true
        }
        return result
    }

    /**
     * onTouch 事件
     */
    override fun onTouchEvent(e: MotionEvent): Boolean {
        // Returning false for a blocked DOWN means this view gets no further events of that
        // gesture.
        if (requestBlock) {
            return false
        }
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                resetTouchPosition()
                startX = e.x.toInt()
                startY = e.y.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                // These are absolute distances from the DOWN point. For example, a finger that
                // moved 40 in x and 5 in y counts as a horizontal drag in dispatchNestedScroll.
                movedX = (e.x.toInt() - startX).absoluteValue
                movedY = (e.y.toInt() - startY).absoluteValue
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                resetTouchPosition()
            }
        }
        return super.onTouchEvent(e)
    }

    override fun startNestedScroll(axes: Int): Boolean {
        resetIgnoreNestedScrollState()
        return super.startNestedScroll(axes)
    }

    override fun startNestedScroll(axes: Int, type: Int): Boolean {
        resetIgnoreNestedScrollState()
        return super.startNestedScroll(axes, type)
    }

    override fun onNestedScrollAccepted(child: View, target: View, nestedScrollAxes: Int) {
        super.onNestedScrollAccepted(child, target, nestedScrollAxes)
        resetIgnoreNestedScrollState()
    }

    /**
     * Called at the start of each nested scroll, so the ignore decision is made anew every time.
     */
    protected fun resetIgnoreNestedScrollState() {
        shouldIgnoreNestedScroll = false
        hasInitIgnoreNestedScroll = false
    }

    private fun resetTouchPosition() {
        startX = 0
        startY = 0
        movedX = 0
        movedY = 0
    }

    override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?, type: Int): Boolean {
        // 左右滑动时忽略一次父组件的纵向滚动事件
        // 左右滑动时忽略一次父组件的 fling 事件
        if (!hasInitIgnoreNestedScroll && !isBlock) {
            // Any vertical self-scroll sets the flag. A horizontal one sets it only when the drag
            // moved more in x than in y. For example, dxConsumed 12 with movedX 40 and movedY 5
            // sends dyUnconsumed to the parent as 0.
            if (dyConsumed != 0) {
                shouldIgnoreNestedScroll = true
            } else if (dxConsumed != 0 && movedY < movedX) {
                shouldIgnoreNestedScroll = true
            }
        }
        hasInitIgnoreNestedScroll = true
        return super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed,
                if (shouldIgnoreNestedScroll) 0 else dyUnconsumed, offsetInWindow, type)
    }

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        // The caller's consumed flag is discarded. It is recomputed as true only when not blocked
        // and the list can still scroll vertically in the direction given by velocityY's sign.
        return super.dispatchNestedFling(velocityX, if (shouldIgnoreNestedScroll) 0f else velocityY, !isBlock && canScrollVertically(velocityY.toInt()))
    }

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // Reports that no descendant took focus, so focus requests aimed at this view are not
        // handed down to its children.
        return false
    }
}
