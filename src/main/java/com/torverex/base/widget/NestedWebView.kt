/*
 * Lets a BaseWebView act as a nested-scrolling child, so a parent can take part in its drags and
 * flings before each touch event reaches the web view's own handling. The NestedScrollingChild
 * methods all forward to a NestedScrollingChildHelper, and onTouchEvent drives them in order. A
 * down event starts a nested scroll on both axes. Move events offer distance to the parent before
 * and after this view's share once the touch slop is passed. An up event turns tracked velocity
 * into a fling, and both up and cancel end the drag. canScroll and superOnTouchEvent are open
 * hooks that decide how much distance counts as consumed and what the view itself does with the
 * event.
 */
package com.torverex.base.widget

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.view.NestedScrollingChild
import android.support.v4.view.NestedScrollingChildHelper
import android.support.v4.view.VelocityTrackerCompat
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import com.facebook.react.uimanager.events.NativeGestureUtil
import com.torverex.base.BaseWebView
import kotlin.math.abs

open class NestedWebView(context: Context) : BaseWebView(context), NestedScrollingChild {

    companion object {
        /**
         * Marks that no pointer is tracked; after up or cancel, a move looks up this id, gets
         * index -1 and returns early.
         */
        private const val INVALID_POINTER = -1
    }

    /**
     * Reference point each move measures from; it changes only on down and while dragging, so
     * before the slop is crossed the delta keeps growing from the down position.
     */
    private var lastTouchX: Int = 0
    private var lastTouchY: Int = 0
    private var isBeingDragged: Boolean = false
    private val helper = NestedScrollingChildHelper(this)
    private val configuration = ViewConfiguration.get(context)
    private val minimumVelocity = configuration.scaledMinimumFlingVelocity
    private val maximumVelocity = configuration.scaledMaximumFlingVelocity
    /**
     * Running total of how far the parent has shifted this view during the gesture; it is reset on
     * each down and applied to the copy fed to the velocity tracker.
     */
    private val nestedOffsets = IntArray(2)
    private val scrollConsumed = IntArray(2)
    private val scrollOffset = IntArray(2)
    private var activePointerId = INVALID_POINTER
    private var touchSlop = configuration.scaledTouchSlop
    /**
     * Created lazily on the first event, cleared on each down and recycled when a drag ends.
     */
    private var velocityTracker:VelocityTracker? = null

    /**
     * The helper's dispatch calls do nothing while nested scrolling is disabled, so it is switched
     * on here.
     */
    init {
        isNestedScrollingEnabled = true
    }

    /**
     * The helper tracks the current nested-scrolling parent, and every method below relies on it
     * for that state.
     */
    override fun setNestedScrollingEnabled(enabled: Boolean) {
        helper.setNestedScrollingEnabled(enabled)
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return helper.isNestedScrollingEnabled()
    }

    override fun startNestedScroll(axes: Int): Boolean {
        return helper.startNestedScroll(axes)
    }

    override fun stopNestedScroll() {
        helper.stopNestedScroll()
    }

    override fun hasNestedScrollingParent(): Boolean {
        return helper.hasNestedScrollingParent()
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?
    ): Boolean {
        return helper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)
    }

    override fun dispatchNestedPreScroll(
        dx: Int,
        dy: Int,
        consumed: IntArray?,
        offsetInWindow: IntArray?
    ): Boolean {
        return helper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)
    }

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return helper.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return helper.dispatchNestedPreFling(velocityX, velocityY)
    }

    /**
     * Clearing an existing tracker makes a new gesture's velocity ignore samples from the previous
     * one.
     */
    private fun initOrResetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        } else {
            velocityTracker?.clear()
        }
    }

    private fun initVelocityTrackerIfNotExists() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
    }

    /**
     * Nulling the field after recycling makes the next event obtain a fresh tracker.
     */
    private fun recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker?.recycle()
            velocityTracker = null
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        initVelocityTrackerIfNotExists()
        // Offsets are applied only to this copy, so the original event reaches superOnTouchEvent
        // unchanged; the copy is recycled on every exit path.
        val vtev = MotionEvent.obtain(event)
        val actionMasked = event.actionMasked
        val x = event.x.toInt()
        val y = event.y.toInt()
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            nestedOffsets[0] = 0
            nestedOffsets[1] = 0
        }
        vtev.offsetLocation(nestedOffsets[0].toFloat(), nestedOffsets[1].toFloat())
        when (actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps ancestors from intercepting the gesture from its first event.
                parent?.requestDisallowInterceptTouchEvent(true)
                initOrResetVelocityTracker()
                lastTouchX = x
                lastTouchY = y
                activePointerId = event.getPointerId(0)
                // Whether a parent accepted is not checked; later dispatches simply return false
                // when none did.
                startNestedScroll(View.SCROLL_AXIS_HORIZONTAL or View.SCROLL_AXIS_VERTICAL)
                isBeingDragged = false
            }

            MotionEvent.ACTION_MOVE -> {
                val activePointerIndex = event.findPointerIndex(activePointerId)
                if (activePointerIndex == -1) {
                    vtev.recycle()
                    return false
                }
                val moveX = event.getX(activePointerIndex).toInt()
                val moveY = event.getY(activePointerIndex).toInt()
                // Positive when the finger moves up or left, which matches the direction the
                // content scrolls.
                var deltaX = lastTouchX - moveX
                var deltaY = lastTouchY - moveY
                // The parent gets the first chance at the distance, and only the remainder is left
                // for this view.
                if (dispatchNestedPreScroll(deltaX, deltaY, scrollOffset, scrollConsumed)) {
                    deltaY -= scrollOffset[1]
                    deltaX -= scrollOffset[0]
                    nestedOffsets[0] += scrollConsumed[0]
                    nestedOffsets[1] += scrollConsumed[1]
                    vtev.offsetLocation(scrollConsumed[0].toFloat(), scrollConsumed[1].toFloat())
                }
                // Example with touchSlop 8: lastTouchY 100 and moveY 88 give deltaY 12, which
                // exceeds 8, so dragging starts and only 4 pixels are passed on for this move.
                if (!isBeingDragged) {
                    if (abs(deltaY) > touchSlop) {
                        isBeingDragged = true
                        if (deltaY > 0) {
                            deltaY -= touchSlop
                        } else {
                            deltaY += touchSlop
                        }
                    }
                    if (abs(deltaX) > touchSlop) {
                        isBeingDragged = true
                        if (deltaX > 0) {
                            deltaX -= touchSlop
                        } else {
                            deltaX += touchSlop
                        }
                    }
                    if (isBeingDragged) {
                        NativeGestureUtil.notifyNativeGestureStarted(this, event)
                        parent?.requestDisallowInterceptTouchEvent(true)
                    }
                }
                if (isBeingDragged) {
                    // Moving the reference point only while dragging keeps the slop from being
                    // subtracted again on later moves.
                    lastTouchX = moveX - scrollConsumed[0]
                    lastTouchY = moveY - scrollConsumed[1]
                    val consumedX: Int
                    val consumedY: Int
                    val unconsumedX: Int
                    val unconsumedY: Int
                    // when this view can scroll itself the delta counts as consumed
                    if (canScroll()) {
                        consumedX = deltaX
                        consumedY = deltaY
                        unconsumedX = 0
                        unconsumedY = 0
                    } else {
                        consumedX = 0
                        consumedY = 0
                        unconsumedX = deltaX
                        unconsumedY = deltaY
                    }
                    // Whatever is unconsumed goes to the parent; if the view moves in the window,
                    // that shift is taken out of the reference point so the next delta does not
                    // include the view's own movement.
                    if (dispatchNestedScroll(consumedX, consumedY, unconsumedX, unconsumedY, scrollConsumed)) {
                        lastTouchY -= scrollConsumed[1]
                        lastTouchX -= scrollConsumed[0]
                        vtev.offsetLocation(scrollConsumed[0].toFloat(), scrollConsumed[1].toFloat())
                        nestedOffsets[0] += scrollConsumed[0]
                        nestedOffsets[1] += scrollConsumed[1]
                    }
                }
            }

            MotionEvent.ACTION_UP -> {
                if (isBeingDragged) {
                    // Units of 1000 give pixels per second, capped at maximumVelocity.
                    velocityTracker?.computeCurrentVelocity(1000, maximumVelocity.toFloat())
                    var initialVelocityX = VelocityTrackerCompat.getXVelocity(velocityTracker, activePointerId).toInt()
                    var initialVelocityY = VelocityTrackerCompat.getYVelocity(velocityTracker, activePointerId).toInt()
                    // Each axis at or below the minimum is zeroed, and a fling happens if either
                    // axis is above it; with minimum 150, X 120 and Y -2000 give X 0, Y -2000 and
                    // a fling.
                    var fling = abs(initialVelocityX) > minimumVelocity
                    if (!fling) {
                        initialVelocityX = 0
                    }
                    if (abs(initialVelocityY) <= minimumVelocity) {
                        initialVelocityY = 0
                    } else {
                        fling = true
                    }
                    if (fling) {
                        // Negated so the velocity has the same sign as the scroll deltas computed
                        // on move.
                        val velY = -initialVelocityY.toFloat()
                        val velX = -initialVelocityX.toFloat()
                        // The parent can claim the whole fling in pre-fling; otherwise it is told
                        // about the fling, with canScroll reported as whether this view consumed
                        // it.
                        if (!dispatchNestedPreFling(velX, velY)) {
                            dispatchNestedFling(velX, velY, canScroll())
                        }
                    }
                }
                activePointerId = INVALID_POINTER
                endDrag()
            }

            MotionEvent.ACTION_CANCEL -> {
                activePointerId = INVALID_POINTER
                endDrag()
            }
        }
        // After up or cancel the tracker is already recycled and null, so this call is skipped.
        velocityTracker?.addMovement(vtev)
        vtev.recycle()
        // Every event except a move with a lost pointer reaches the view's own handling, and its
        // result is returned.
        return superOnTouchEvent(event)
    }

    private fun endDrag() {
        isBeingDragged = false
        recycleVelocityTracker()
        stopNestedScroll()
    }

    open fun superOnTouchEvent(ev: MotionEvent): Boolean {
        return super.onTouchEvent(ev)
    }

    /**
     * With the default false, every drag distance is reported to the parent as unconsumed and
     * every fling as not consumed.
     */
    open fun canScroll(): Boolean {
        return false
    }
}
