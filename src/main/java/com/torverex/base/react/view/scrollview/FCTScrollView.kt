/*
 * A React Native scroll view built on SuperScrollView that turns touch drags, nested scrolling
 * from child views and flings into drag, scroll and momentum events sent through
 * ReactScrollViewHelper. It tracks a single content child through the hierarchy and layout-change
 * listeners, and uses that child's size to compute scroll limits, to clamp the offset when content
 * shrinks, and to apply a pending scroll position once the content is big enough. Flings are given
 * an unbounded range in doFling and are instead stopped at the content end in onOverScrolled.
 * Drawing fills the area past the content with endFillColor and clips to the visible rect unless
 * overflow is "visible". Backgrounds and borders go to ReactViewBackgroundManager, and subview
 * clipping uses ReactClippingViewGroupHelper.
 */
package com.torverex.base.react.view.scrollview

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.facebook.react.bridge.ReactContext
import com.facebook.react.common.ReactConstants
import com.facebook.react.uimanager.MeasureSpecAssertions
import com.facebook.react.uimanager.ReactClippingViewGroup
import com.facebook.react.uimanager.ReactClippingViewGroupHelper
import com.facebook.react.uimanager.events.NativeGestureUtil
import com.facebook.react.views.scroll.FpsListener
import com.facebook.react.views.scroll.OnScrollDispatchHelper
import com.facebook.react.views.scroll.ReactScrollViewHelper
import com.facebook.react.views.scroll.VelocityHelper
import com.facebook.react.views.view.ReactViewBackgroundManager
import com.torverex.base.IFLogger
import com.torverex.base.widget.SuperScrollView
import kotlin.math.abs

/**
 * Listens to its own hierarchy changes, set up in init, so it can attach itself as a layout-change
 * listener to whichever content child is added.
 */
open class FCTScrollView(context: ReactContext, fpsListener: FpsListener? = null) :
    SuperScrollView(context, null, android.R.attr.scrollViewStyle), ReactClippingViewGroup, View.OnLayoutChangeListener,
    ViewGroup.OnHierarchyChangeListener {
    private val reactBackgroundManager: ReactViewBackgroundManager = ReactViewBackgroundManager(this)

    private val velocityHelper = VelocityHelper()
    private val onScrollDispatchHelper = OnScrollDispatchHelper()
    /**
     * Set on the first nested scroll of a horizontal sequence when that scroll looks vertical.
     * While it is set, unconsumed dx is not passed on. It is reset only in onNestedScrollAccepted.
     */
    private var shouldInterceptHNestedScroll = false
    /**
     * These hold the deltas of the latest nested pre-scroll. onNestedScroll uses them to judge the
     * direction of the first scroll in a sequence.
     */
    private var nestedChildDx = 0
    private var nestedChildDy = 0
    /**
     * When true, dispatchNestedScroll reports every delta as consumed, so nested-scroll parents
     * are always told that nothing is left over.
     */
    var consumeScrollAlways = false

    private val fpsListener: FpsListener?
    var scrollPerfTag: String? = null
    /**
     * True between a begin-drag event and its end-drag event. It keeps begin from firing twice and
     * end from firing without a begin.
     */
    private var dragging = false

    var sendMomentumEvents = false

    /**
     * INVALID_SCROLL means no pending position. setPendingScrollPosition sets these values and
     * tryScrollToPendingPosition consumes them.
     */
    private var pendingScrollX: Int = INVALID_SCROLL
    private var pendingScrollY: Int = INVALID_SCROLL
    /**
     * The most recently added child, or null after removal. getMaxScrollX and getMaxScrollY
     * dereference it with !!, so they need a child to be present.
     */
    private var contentView: View? = null

    private var removeClippedSubviews = false
    private val clippingRect = Rect()
    private val rect = Rect()

    /**
     * The drawable is rebuilt only when the color actually changes. draw skips the fill entirely
     * while the color is TRANSPARENT.
     */
    var endFillColor = Color.TRANSPARENT
        set(value) {
            if (value != field) {
                field = value
                endBackground = ColorDrawable(field)
            }
        }

    var isHorizontal = false
    private var endBackground: Drawable? = null

    /**
     * Any value other than "visible" makes draw clip to the visible rect. The setter invalidates
     * so the next frame uses the new value.
     */
    var overflow: String? = "hidden"
        set(value) {
            field = value
            invalidate()
        }

    init {
        this.fpsListener = fpsListener
        setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY)
        setFocusableInTouchMode(true)
        // This registration is what keeps contentView in step with the added and removed children.
        setOnHierarchyChangeListener(this)
    }

    private fun shouldDispatchScrollEvents(): Boolean {
        // Performance listener calls are made only when both a listener and a non-empty tag exist.
        return fpsListener != null && !scrollPerfTag.isNullOrEmpty()
    }

    private fun getMaxScrollY(): Int {
        // The result is content height minus the inner height, floored at 0. For example, content
        // 1000 tall in a 600 view with 10 px top and bottom padding gives 1000 - 580 = 420.
        // Content shorter than the view gives 0.
        return Math.max(0, contentView!!.height - (height - paddingBottom - paddingTop))
    }

    private fun getMaxScrollX(): Int {
        return Math.max(0, contentView!!.width - (width - paddingLeft - paddingRight))
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int) {
        super.onNestedScrollAccepted(child, target, axes)
        shouldInterceptHNestedScroll = false
        nestedChildDx = 0
        nestedChildDy = 0
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        super.onNestedPreScroll(target, dx, dy, consumed)
        nestedChildDx = dx
        nestedChildDy = dy
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int
    ) {
        if (!dragging) {
            // this is the first scroll event fired, so trigger onScrollBegin
            ReactScrollViewHelper.emitScrollBeginDragEvent(this)
            // check scroll direction to see if it is horizontal
            if (isHorizontal && (dxConsumed != 0 || abs(nestedChildDx) < abs(nestedChildDy))) {
                // horizontally, try scroll vertically suddenly, intercept nested scroll
                shouldInterceptHNestedScroll = true
            }
        }
        dragging = true
        // Example: horizontal, first pre-scroll dx=3, dy=-20, so |3| < |20| and the flag is set.
        // For the rest of the sequence dxUnconsumed is forwarded as 0, so the horizontal leftover
        // is not passed on.
        super.onNestedScroll(
            target, dxConsumed, dyConsumed,
            if (shouldInterceptHNestedScroll) 0 else dxUnconsumed, dyUnconsumed
        )
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
    ): Boolean {
        // Example: dyConsumed 5 with dyUnconsumed 15 is dispatched as 20 consumed and 0
        // unconsumed.
        if (consumeScrollAlways) {
            return super.dispatchNestedScroll(dxConsumed + dxUnconsumed, dyConsumed + dyUnconsumed, 0, 0, offsetInWindow)
        }
        return super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)
    }

    override fun onStopNestedScroll(target: View) {
        super.onStopNestedScroll(target)
        if (dragging) {
            // end the drag sequence started by nested scrolling
            ReactScrollViewHelper.emitScrollEndDragEvent(this, 0f, 0f)
        }
        dragging = false
    }

    fun setPendingScrollPosition(x: Int, y: Int) {
        // The stored position is applied on the next layout of this view or of its content, once
        // tryScrollToPendingPosition accepts it.
        pendingScrollX = x
        pendingScrollY = y
    }

    fun flashScrollIndicators() {
        awakenScrollBars()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The spec sizes are used as they are, and the child is not measured here.
        MeasureSpecAssertions.assertExplicitMeasureSpec(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(
            View.MeasureSpec.getSize(widthMeasureSpec),
            View.MeasureSpec.getSize(heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // super.onLayout is not called. The current offset is re-applied through scrollTo only
        // when no pending position was applied.
        if (!tryScrollToPendingPosition()) {
            scrollTo(scrollX, scrollY)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (removeClippedSubviews) {
            updateClippingRect()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (removeClippedSubviews) {
            updateClippingRect()
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // The helper returns false when the position has not changed. In that case neither
        // clipping nor events are updated.
        if (!onScrollDispatchHelper.onScrollChanged(l, t)) {
            // No change in scroll position
            return
        }
        if (removeClippedSubviews) {
            updateClippingRect()
        }
        // The event carries the fling velocities the helper derived from successive scroll
        // positions.
        ReactScrollViewHelper.emitScrollEvent(
            this,
            onScrollDispatchHelper.xFlingVelocity, onScrollDispatchHelper.yFlingVelocity
        )
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // With scrolling disabled, touches are never intercepted, so children receive them.
        if (!isScrollEnabled()) {
            return false
        }
        try {
            // The superclass decides whether a drag started. Only then are the native-gesture
            // notice, the begin-drag event and the FPS listener started.
            if (super.onInterceptTouchEvent(ev)) {
                NativeGestureUtil.notifyNativeGestureStarted(this, ev)

                // start a scroll event sequence
                ReactScrollViewHelper.emitScrollBeginDragEvent(this)
                dragging = true
                enableFpsListener()
                return true
            }
        } catch (e: IllegalArgumentException) {
            // An IllegalArgumentException from the superclass is logged and treated as no
            // interception.
            IFLogger.warn(ReactConstants.TAG, "Error intercepting touch event.", e)
        }
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!isScrollEnabled()) {
            return false
        }

        // Every event feeds the velocity helper, so the velocity read at ACTION_UP reflects the
        // whole gesture.
        velocityHelper.calculateVelocity(ev)
        // The drag ends on ACTION_UP only if a drag was started. The end event carries the
        // velocity, and momentum handling then starts with the rounded values.
        if (ev.actionMasked == MotionEvent.ACTION_UP && dragging) {
            val velocityX = velocityHelper.xVelocity
            val velocityY = velocityHelper.yVelocity
            ReactScrollViewHelper.emitScrollEndDragEvent(this, velocityX, velocityY)
            dragging = false
            handlePostTouchScrolling(Math.round(velocityX), Math.round(velocityY))
        }
        return super.onTouchEvent(ev)
    }

    override fun onNestedFling(target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        // In horizontal mode a nested fling is reported as not consumed and is not passed to the
        // superclass.
        if (isHorizontal) {
            return false
        }
        return super.onNestedFling(target, velocityX, velocityY, consumed)
    }

    override fun fling(velocityX: Int, velocityY: Int) {
        super.fling(velocityX, velocityY)
        // Every fling, whether from touch or called directly, also goes through momentum-begin
        // handling.
        handlePostTouchScrolling(velocityX, velocityY)
    }

    override fun doFling(startX: Int, startY: Int, velocityX: Int, velocityY: Int, minX: Int, maxX: Int, minY: Int, maxY: Int, overX: Int, overY: Int) {
        // maxX and maxY are replaced with Int.MAX_VALUE, so the scroller's range is unbounded.
        // onOverScrolled then stops the fling at the content end.
        super.doFling(startX, startY, velocityX, velocityY, minX, Int.MAX_VALUE, minY, Int.MAX_VALUE, overX, overY)
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        var x = scrollX
        var y = scrollY
        // while flinging, stop at the end of the content
        if (!scroller.isFinished) {
            // This check only applies while the scroller is still short of its target on this
            // axis. Example: max 420 and a fling reporting 450 abort the scroller and pin the
            // offset to 420. abortAnimation stops both axes.
            if (scroller.currX != scroller.finalX) {
                val maxScrollX = getMaxScrollX()
                if (x > maxScrollX) {
                    scroller.abortAnimation()
                    x = maxScrollX
                }
            }
            if (scroller.currY != scroller.finalY) {
                val maxScrollY = getMaxScrollY()
                if (y > maxScrollY) {
                    scroller.abortAnimation()
                    y = maxScrollY
                }
            }
        }
        super.onOverScrolled(x, y, clampedX, clampedY)
    }

    override fun draw(canvas: Canvas) {
        // Only one band is filled: below the content if it ends above the view bottom, otherwise
        // to the right of it if it ends before the view's right edge.
        if (endFillColor != Color.TRANSPARENT) {
            val view = getChildAt(0)
            if (endBackground != null && view != null) {
                if (view.bottom < height) {
                    endBackground!!.setBounds(0, view.bottom, width, height)
                    endBackground!!.draw(canvas)
                } else if (view.right < width) {
                    endBackground!!.setBounds(view.right, 0, width, height)
                    endBackground!!.draw(canvas)
                }
            }
        }
        // The drawing rect includes the scroll offset. Clipping to it hides anything the content
        // draws outside the visible area.
        getDrawingRect(rect)
        if (overflow != "visible") {
            canvas.clipRect(rect)
        }
        super.draw(canvas)
    }

    override fun onChildViewAdded(parent: View?, child: View?) {
        // Only the latest child is tracked. Its layout changes drive the clamping in
        // onLayoutChange.
        contentView = child
        contentView?.addOnLayoutChangeListener(this)
    }

    override fun onChildViewRemoved(parent: View?, child: View?) {
        contentView?.removeOnLayoutChangeListener(this)
        contentView = null
    }

    override fun shouldHandlePostRunScrolling(): Boolean {
        // Post-touch handling also runs when momentum events or scroll performance events are
        // wanted.
        return super.shouldHandlePostRunScrolling() || sendMomentumEvents || shouldDispatchScrollEvents()
    }

    private fun handlePostTouchScrolling(velocityX: Int, velocityY: Int) {
        // handlingPostTouch comes from the superclass. Momentum begin is emitted only when no
        // post-touch handling is already running.
        if (!handlingPostTouch) {
            if (sendMomentumEvents) {
                enableFpsListener()
                ReactScrollViewHelper.emitScrollMomentumBeginEvent(this, velocityX, velocityY)
            }
        }
    }

    override fun onLayoutChange(
        v: View?, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        if (contentView == null) {
            return
        }
        // If nothing pending was applied, the offset is clamped to the new range. Example: scrollY
        // 800, and the content shrinks so that max is 300, gives scrollTo(x, 300).
        if (!tryScrollToPendingPosition()) {
            val maxScrollX = getMaxScrollX()
            val maxScrollY = getMaxScrollY()
            scrollTo(Math.min(scrollX, maxScrollX), Math.min(scrollY, maxScrollY))
        }
    }

    /**
     * Returns true only when a pending position was actually scrolled to. The callers then skip
     * their own scrollTo.
     */
    private fun tryScrollToPendingPosition(): Boolean {
        val child = contentView ?: return false
        val x = pendingScrollX
        if (x == INVALID_SCROLL) {
            return false
        }
        val y = pendingScrollY
        if (y == INVALID_SCROLL) {
            return false
        }

        // When both coordinates are nonzero, the pending position is cleared here, so a later
        // false return drops it. A position with a zero coordinate stays pending until the checks
        // below pass.
        if (x != 0 && y != 0) {
            pendingScrollX = INVALID_SCROLL
            pendingScrollY = INVALID_SCROLL
        }

        if (isHorizontal) {
            if (child.height > height) {
                // content is taller than this horizontal view
                return false
            }
            if (x > child.width) {
                // the pending position lies beyond the laid-out content
                return false
            }
        } else {
            if (child.width > width) {
                // content is wider than this vertical view
                return false
            }
            if (y > child.height) {
                // the pending position lies beyond the laid-out content
                return false
            }
        }


        // clamp to the scroll range and apply the pending position once
        pendingScrollX = Math.min(x, getMaxScrollX())
        // Example: pending (0, 900) with a max Y of 420 scrolls to (0, 420). The pending values
        // are then reset, so the position is applied once.
        pendingScrollY = Math.min(y, getMaxScrollY())
        scrollTo(pendingScrollX, pendingScrollY)
        pendingScrollX = INVALID_SCROLL
        pendingScrollY = INVALID_SCROLL

        return true
    }

    override fun setBackgroundColor(color: Int) {
        // The background color goes to the manager rather than the plain View background, so it
        // combines with the border settings below.
        reactBackgroundManager.setBackgroundColor(color)
    }

    fun setBorderWidth(position: Int, width: Float) {
        reactBackgroundManager.setBorderWidth(position, width)
    }

    fun setBorderColor(position: Int, color: Float, alpha: Float) {
        reactBackgroundManager.setBorderColor(position, color, alpha)
    }

    fun setBorderRadius(borderRadius: Float) {
        reactBackgroundManager.setBorderRadius(borderRadius)
    }

    fun setBorderRadius(borderRadius: Float, position: Int) {
        reactBackgroundManager.setBorderRadius(borderRadius, position)
    }

    fun setBorderStyle(style: String?) {
        reactBackgroundManager.setBorderStyle(style)
    }

    private fun enableFpsListener() {
        // Enabling is gated exactly like disableFpsListener, so enable and disable calls pair up
        // for the same tag.
        if (shouldDispatchScrollEvents()) {
            fpsListener?.enable(scrollPerfTag)
        }
    }

    override fun setRemoveClippedSubviews(removeClippedSubviews: Boolean) {
        this.removeClippedSubviews = removeClippedSubviews
        // Clipping is recomputed as soon as the flag changes. updateClippingRect itself returns
        // early while clipping is off.
        updateClippingRect()
    }

    override fun getRemoveClippedSubviews(): Boolean {
        return removeClippedSubviews
    }

    override fun getClippingRect(outClippingRect: Rect) {
        outClippingRect.set(clippingRect)
    }

    private fun disableFpsListener() {
        if (shouldDispatchScrollEvents()) {
            fpsListener?.disable(scrollPerfTag)
        }
    }

    override fun updateClippingRect() {
        if (!getRemoveClippedSubviews()) {
            return
        }
        // After computing this view's visible rect, the result is pushed to a clipping-aware child
        // so it can update its own clipping.
        ReactClippingViewGroupHelper.calculateClippingRect(this, clippingRect)
        val child = getChildAt(0)
        if (child is ReactClippingViewGroup) {
            child.updateClippingRect()
        }
    }

    /**
     * Called when post-touch scrolling ends without paging. It closes what
     * handlePostTouchScrolling opened: the momentum-end event and the FPS listener.
     */
    override fun doPostTouchWithoutPaging() {
        if (sendMomentumEvents) {
            ReactScrollViewHelper.emitScrollMomentumEndEvent(this)
        }
        disableFpsListener()
    }

    companion object {
        /**
         * Int.MAX_VALUE marks "no pending position". A requested coordinate of that exact value is
         * treated the same way.
         */
        private const val INVALID_SCROLL = Int.MAX_VALUE
    }
}
