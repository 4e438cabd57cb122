/*
 * Handles nested scrolling in both roles. As a parent it accepts scrolls from child views; as a
 * child it forwards each step to its own ancestors and scrolls itself by what is left. Distances
 * crossing the boundary are converted between this view's scaled space and its parent's: outgoing
 * deltas are multiplied by the view's scale, and consumed amounts and window offsets coming back
 * are divided by it. It also installs a WebViewRecyclerPool as the view cache extension, which
 * release() frees before detaching the adapter. React touch handling is routed to an enclosing
 * ReportView when there is one.
 */
package com.torverex.report.module.utils;

import android.content.Context;
import android.support.v4.view.NestedScrollingParent2;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.react.uimanager.ReactCompoundView;
import com.torverex.base.IFLogger;
import com.torverex.base.widget.BlockableTableView;
import com.torverex.report.module.ReportView;

import java.lang.reflect.Method;

/**
 * RecyclerView for report pages that takes part in nested scrolling and
 * converts scroll distances by its own scale.
 */
public class PageRecyclerView extends BlockableTableView implements NestedScrollingParent2, ReactCompoundView {

    /**
     * Holds the axes of the nested scroll this view accepted, for getNestedScrollAxes.
     */
    private NestedScrollingParentHelper nestedScrollHelper;
    private WebViewRecyclerPool reportCache;

    public PageRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(OVER_SCROLL_NEVER);
        initView();
    }

    private void initView() {
        nestedScrollHelper = new NestedScrollingParentHelper(this);
        // Keeps up to 50 off-screen item views attached to this view before they go to the shared
        // recycled pool.
        setItemViewCacheSize(50);
        // Tells RecyclerView that adapter changes never change this view's own size, so it skips
        // relayout of itself on item changes.
        setHasFixedSize(true);
        reportCache = new WebViewRecyclerPool();
        // RecyclerView asks this extension for a view before falling back to its recycled pool.
        setViewCacheExtension(reportCache);
    }

    public WebViewRecyclerPool getReportCacheExtension() {
        return reportCache;
    }

    public void release() {
        reportCache.release();
        setAdapter(null);
    }

    @Override
    public int reactTagForTouch(float xPos, float yPos) {
        // If there is no parent or it is not a ReportView, this view's own id is used as the touch
        // target.
        View parent = (View) getParent();
        if (parent instanceof ReportView) {
            return parent.getId();
        } else {
            return getId();
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Overloads without a type argument pass 0, which is ViewCompat.TYPE_TOUCH.
        return onStartNestedScroll(child, target, nestedScrollAxes, 0);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes, int type) {
        resetIgnoreNestedScrollState();
        nestedScrollHelper.onNestedScrollAccepted(child, target, nestedScrollAxes);
        // Opens this view's own nested scroll on both axes so that scrolls from the child can be
        // passed on to ancestors.
        startNestedScroll(View.SCROLL_AXIS_HORIZONTAL | View.SCROLL_AXIS_VERTICAL);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        onNestedScrollAccepted(child, target, nestedScrollAxes, 0);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        onNestedPreScroll(target, dx, dy, consumed, 0);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // This view consumes nothing in the pre-scroll phase itself; it only lets ancestors take
        // their share through the scaling dispatch below.
        dispatchNestedPreScroll(dx, dy, consumed, null, type);
    }

    @Override
    public void onNestedScroll(final View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed) {
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, 0);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Leftovers are converted only when zoomed in. For example, at scaleX 2 a dxUnconsumed of
        // 30 becomes 15 in this view's units; at a scale of 1 or less they pass unchanged.
        if (getScaleX() > 1f || getScaleY() > 1) {
            dxUnconsumed = Math.round(dxUnconsumed / getScaleX());
            dyUnconsumed = Math.round(dyUnconsumed / getScaleY());
        }

        // Leftover scroll in either direction marks this view as being dragged.
        if (dxUnconsumed != 0 || dyUnconsumed != 0) {
            setScrollState(SCROLL_STATE_DRAGGING);
        }
        scrollBy(dxUnconsumed, dyUnconsumed);
    }

    @Override
    public void onStopNestedScroll(View target, int type) {
        nestedScrollHelper.onStopNestedScroll(target);
        // Only the end of a non-touch (fling) scroll resets the state to idle; a touch stop leaves
        // the state as it was.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            setScrollState(SCROLL_STATE_IDLE);
        }
        // Closes the nested scroll that onNestedScrollAccepted opened toward the ancestors.
        stopNestedScroll();
    }

    @Override
    public void onStopNestedScroll(View target) {
        onStopNestedScroll(target, 0);
    }

    @Override
    public int getNestedScrollAxes() {
        return nestedScrollHelper.getNestedScrollAxes();
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, 0);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        float scaleX = getScaleX();
        float scaleY = getScaleY();
        // At scale 2, a dx of 10 reaches ancestors as 20. If they consume all 20, consumed[0] is
        // converted back to 10.
        boolean result = super.dispatchNestedPreScroll(Math.round(dx * scaleX), Math.round(dy * scaleY),
                consumed, offsetInWindow, type);
        if (consumed != null) {
            consumed[0] = Math.round(consumed[0] / scaleX);
            consumed[1] = Math.round(consumed[1] / scaleY);
        }
        if (offsetInWindow != null) {
            offsetInWindow[0] = Math.round(offsetInWindow[0] / scaleX);
            offsetInWindow[1] = Math.round(offsetInWindow[1] / scaleY);
        }
        return result;
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                        int dyUnconsumed, int[] offsetInWindow) {
        return dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, 0);
    }


    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        float scaleX = getScaleX();
        float scaleY = getScaleY();
        // Only the unconsumed distances are scaled up; the consumed values are passed through as
        // given.
        boolean result = super.dispatchNestedScroll(dxConsumed, dyConsumed, Math.round(dxUnconsumed * scaleX),
                Math.round(dyUnconsumed * scaleY), offsetInWindow, type);
        if (offsetInWindow != null) {
            offsetInWindow[0] = Math.round(offsetInWindow[0] / scaleX);
            offsetInWindow[1] = Math.round(offsetInWindow[1] / scaleY);
        }
        return result;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // A fling the child did not consume is offered to ancestors first. If they decline it, it
        // is reported and flung here when this view can move in that direction. True is returned
        // whether or not this view actually moved.
        if (!consumed) {
            final boolean canScroll = canScrollHorizontally((int) velocityX)
                    || canScrollVertically((int) velocityY);
            if (!dispatchNestedPreFling(velocityX, velocityY)) {
                dispatchNestedFling(velocityX, velocityY, canScroll);
                if (canScroll) {
                    fling((int) velocityX, (int) velocityY);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * RecyclerView's setScrollState is not public, so it is called by reflection. Any failure is
     * only logged, and the scroll state stays as it was.
     */
    private void setScrollState(int state) {
        try {
            Class superClass = Class.forName("android.support.v7.widget.RecyclerView");
            Method method = superClass.getDeclaredMethod("setScrollState", Integer.TYPE);
            method.setAccessible(true);
            method.invoke(this, state);
        } catch (Exception e) {
            IFLogger.error("PageRecyclerView setScrollState Error" + e);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes, int type) {
        // Accepts every nested scroll, whatever its axes or type.
        return true;
    }
}
