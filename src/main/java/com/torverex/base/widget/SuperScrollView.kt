/*
 * A touch first passes onInterceptTouchEvent, which decides whether to take the gesture, then
 * onTouchEvent, which tracks velocity and turns each move into dragBy; a fast enough release
 * becomes a fling. Flings and smoothScrollTo share one OverScroller, stepped each frame by
 * flingStep into onOverScrolled and so into the clamping scrollTo. Drags and flings are offered to
 * the nested parent first, and scrolls a child leaves over move this view before passing upward.
 * After a gesture or nested fling ends, postTouchCheck polls every 20 ms until motion stops.
 */
package com.torverex.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.OverScroller
import kotlin.math.abs

/**
 * A scroll view whose one child scrolls in both axes: dragged, flung, and nested-scrolling as a
 * parent (it scrolls by what a scrolling child leaves) and as a child (it offers its own scrolling
 * to its parent first). After a drag or fling, a subclass that asks for it
 * (shouldHandlePostRunScrolling) hears doPostTouchWithoutPaging once the scrolling has stopped.
 */
open class SuperScrollView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Shared by flings and smoothScrollTo, so starting one replaces the other; ACTION_DOWN aborts
     * it to stop a running fling.
     */
    protected val scroller = OverScroller(context)

    /** True from the end of a drag or fling until the scrolling has stopped. */
    protected var handlingPostTouch = false
        private set

    /**
     * Only onStartNestedScroll reads it here, so it decides whether nested scrolls from children
     * are accepted.
     */
    private var scrollEnabled = true
    private var beingDragged = false
    private var lastX = 0f
    private var lastY = 0f
    private var velocityTracker: VelocityTracker? = null
    /**
     * Reused output buffer for dispatchNestedPreScroll: the parent writes what it consumed of x
     * and y.
     */
    private val scrollConsumed = IntArray(2)
    private val touchSlop: Int
    private val minFlingVelocity: Int
    private val maxFlingVelocity: Int

    private val flingStep = object : Runnable {
        override fun run() {
            // computeScrollOffset is true while the animation runs, and the runnable reposts
            // itself each frame until it returns false. The clamped flags tell whether the
            // scroller's position lay outside 0..range.
            if (scroller.computeScrollOffset()) {
                val x = scroller.currX
                val y = scroller.currY
                if (x != scrollX || y != scrollY) {
                    onOverScrolled(x, y, x !in 0..scrollRangeX(), y !in 0..scrollRangeY())
                }
                postOnAnimation(this)
            }
        }
    }

    private val postTouchCheck = object : Runnable {
        var lastScrollX = 0
        var lastScrollY = 0

        override fun run() {
            // Waits for two polls 20 ms apart that see the same position, with no finger down and
            // the scroller idle. Example: a fling settles at 500; a poll that sees 500 after 480
            // waits again, and the next one, seeing 500 after 500, finishes.
            if (beingDragged || !scroller.isFinished || scrollX != lastScrollX || scrollY != lastScrollY) {
                lastScrollX = scrollX
                lastScrollY = scrollY
                postDelayed(this, POST_TOUCH_CHECK_MS)
            } else {
                handlingPostTouch = false
                doPostTouchWithoutPaging()
            }
        }
    }

    init {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
        minFlingVelocity = configuration.scaledMinimumFlingVelocity
        maxFlingVelocity = configuration.scaledMaximumFlingVelocity
        isNestedScrollingEnabled = true
    }

    fun isScrollEnabled(): Boolean = scrollEnabled

    fun setScrollEnabled(scrollEnabled: Boolean) {
        this.scrollEnabled = scrollEnabled
    }

    private fun scrollRangeX(): Int {
        val child = getChildAt(0) ?: return 0
        // Content size minus the padded inner size, floored at 0: a 1500 px child in a 1080 px
        // view without padding gives 420.
        return Math.max(0, child.width - (width - paddingLeft - paddingRight))
    }

    private fun scrollRangeY(): Int {
        val child = getChildAt(0) ?: return 0
        return Math.max(0, child.height - (height - paddingTop - paddingBottom))
    }

    override fun computeHorizontalScrollRange(): Int = getChildAt(0)?.width ?: super.computeHorizontalScrollRange()

    override fun computeVerticalScrollRange(): Int = getChildAt(0)?.height ?: super.computeVerticalScrollRange()

    /** Positions are kept within the content; without content there is nothing to scroll. */
    override fun scrollTo(x: Int, y: Int) {
        if (childCount > 0) {
            super.scrollTo(x.coerceIn(0, scrollRangeX()), y.coerceIn(0, scrollRangeY()))
        }
    }

    fun smoothScrollTo(x: Int, y: Int) {
        // The target is not clamped here; each step passes through onOverScrolled to scrollTo,
        // which clamps it.
        scroller.startScroll(scrollX, scrollY, x - scrollX, y - scrollY)
        postOnAnimation(flingStep)
    }

    /** Each step of a fling or smooth scroll comes here with the scroller's position. */
    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        scrollTo(scrollX, scrollY)
    }

    open fun fling(velocityX: Int, velocityY: Int) {
        if (childCount > 0) {
            doFling(scrollX, scrollY, velocityX, velocityY, 0, scrollRangeX(), 0, scrollRangeY(), 0, 0)
        }
    }

    open fun doFling(
        startX: Int, startY: Int, velocityX: Int, velocityY: Int,
        minX: Int, maxX: Int, minY: Int, maxY: Int, overX: Int, overY: Int
    ) {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY)
        postOnAnimation(flingStep)
    }

    open fun shouldHandlePostRunScrolling(): Boolean = false

    open fun doPostTouchWithoutPaging() {
    }

    private fun startPostTouch() {
        // The flag keeps a second poll from being queued while one runs; seeding the last position
        // makes the first poll compare against the release point.
        if (!handlingPostTouch && shouldHandlePostRunScrolling()) {
            handlingPostTouch = true
            postTouchCheck.lastScrollX = scrollX
            postTouchCheck.lastScrollY = scrollY
            postDelayed(postTouchCheck, POST_TOUCH_CHECK_MS)
        }
    }

    /** Positions are the finger's on the screen, which stay put when a nested parent moves this view. */
    private fun startTouch(ev: MotionEvent) {
        lastX = ev.rawX
        lastY = ev.rawY
        startNestedScroll(View.SCROLL_AXIS_HORIZONTAL or View.SCROLL_AXIS_VERTICAL)
    }

    /** A drag starts past the touch slop, on an axis the content can scroll. */
    private fun startDragIfMoved(ev: MotionEvent) {
        if ((abs(ev.rawX - lastX) > touchSlop && scrollRangeX() > 0) ||
            (abs(ev.rawY - lastY) > touchSlop && scrollRangeY() > 0)
        ) {
            // lastX and lastY are reset here so the slop already travelled is not applied as a
            // jump; ancestors are told to stop intercepting the gesture.
            beingDragged = true
            lastX = ev.rawX
            lastY = ev.rawY
            parent?.requestDisallowInterceptTouchEvent(true)
        }
    }

    private fun endTouch() {
        beingDragged = false
        velocityTracker?.recycle()
        velocityTracker = null
        stopNestedScroll()
    }

    /** A touch on a running fling catches it; a move takes the touch unless a nested child scrolls. */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startTouch(ev)
                // A DOWN on a moving scroller counts as a drag at once, so the touch catches the
                // fling instead of reaching a child.
                beingDragged = !scroller.isFinished
            }
            // nestedScrollAxes is non-zero while this view has accepted a nested scroll from a
            // child; in that case the child keeps the move.
            MotionEvent.ACTION_MOVE -> if (!beingDragged && nestedScrollAxes == 0) startDragIfMoved(ev)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> endTouch()
        }
        return beingDragged
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (childCount == 0) {
            return false
        }
        // The tracker gets a copy moved to raw screen coordinates, since a nested parent can shift
        // this view mid-gesture; the copy is recycled at once.
        val tracker = velocityTracker ?: VelocityTracker.obtain().also { velocityTracker = it }
        val screenEvent = MotionEvent.obtain(ev)
        screenEvent.setLocation(ev.rawX, ev.rawY)
        tracker.addMovement(screenEvent)
        screenEvent.recycle()
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                scroller.abortAnimation()
                startTouch(ev)
            }
            MotionEvent.ACTION_MOVE -> {
                if (!beingDragged) {
                    startDragIfMoved(ev)
                }
                if (beingDragged) {
                    val dx = (lastX - ev.rawX).toInt()
                    val dy = (lastY - ev.rawY).toInt()
                    // Only whole pixels are subtracted, so fractions carry over: lastX 100.0 and
                    // rawX 97.6 give dx 2 and leave lastX at 98.0, keeping the 0.4.
                    lastX -= dx
                    lastY -= dy
                    dragBy(dx, dy)
                }
            }
            MotionEvent.ACTION_UP -> {
                if (beingDragged) {
                    tracker.computeCurrentVelocity(1000, maxFlingVelocity.toFloat())
                    // Negated because a finger moving up or left scrolls toward larger offsets;
                    // the velocity is in px per second, capped at maxFlingVelocity.
                    val velocityX = -tracker.xVelocity.toInt()
                    val velocityY = -tracker.yVelocity.toInt()
                    // Started on every release that ends a drag, flung or not, so a slow release
                    // is also reported once scrolling stops.
                    startPostTouch()
                    // The parent gets first refusal through dispatchNestedPreFling; if it takes
                    // the fling, this view does not move. Otherwise the parent is told that this
                    // view is flinging.
                    if ((abs(velocityX) > minFlingVelocity || abs(velocityY) > minFlingVelocity) &&
                        !dispatchNestedPreFling(velocityX.toFloat(), velocityY.toFloat())
                    ) {
                        dispatchNestedFling(velocityX.toFloat(), velocityY.toFloat(), true)
                        fling(velocityX, velocityY)
                    }
                }
                endTouch()
            }
            MotionEvent.ACTION_CANCEL -> endTouch()
        }
        return true
    }

    /** The nested parent may take part of the move first; this view scrolls by the rest and reports it. */
    private fun dragBy(dx: Int, dy: Int) {
        var restX = dx
        var restY = dy
        // Example: dx 30 with 10 taken by the parent leaves 20; at scrollX 410 with range 420 only
        // 10 moves, and the other 10 is reported as unconsumed.
        if (dispatchNestedPreScroll(restX, restY, scrollConsumed, null)) {
            restX -= scrollConsumed[0]
            restY -= scrollConsumed[1]
        }
        val oldX = scrollX
        val oldY = scrollY
        scrollTo(oldX + restX, oldY + restY)
        val movedX = scrollX - oldX
        val movedY = scrollY - oldY
        dispatchNestedScroll(movedX, movedY, restX - movedX, restY - movedY, null)
    }

    override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int): Boolean =
        scrollEnabled && nestedScrollAxes != 0

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int) {
        super.onNestedScrollAccepted(child, target, axes)
        startNestedScroll(axes)
    }

    /** Scrolls by what the child could not, and hands what is left on to this view's parent. */
    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
        val oldX = scrollX
        val oldY = scrollY
        scrollTo(oldX + dxUnconsumed, oldY + dyUnconsumed)
        val movedX = scrollX - oldX
        val movedY = scrollY - oldY
        dispatchNestedScroll(movedX, movedY, dxUnconsumed - movedX, dyUnconsumed - movedY, null)
    }

    override fun onNestedFling(target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        // A child that already used the fling keeps it; otherwise this view flings and returns
        // true to claim it.
        if (consumed) {
            return false
        }
        fling(velocityX.toInt(), velocityY.toInt())
        startPostTouch()
        return true
    }

    companion object {
        private const val POST_TOUCH_CHECK_MS = 20L
    }
}
