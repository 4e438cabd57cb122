/*
 * Keeps several RecyclerViews scrolling together. Whichever view leaves the idle state becomes the
 * active one, and its scroll deltas are replayed on all the others. While a view is active, the
 * others refuse new touches, and the active view is cleared once it returns to idle.
 */
package com.torverex.base.util;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecyclerScrollSync {
    private List<RecyclerView> scrollViews = new ArrayList<>();
    private RecyclerView activeView = null;


    /**
     * 构造函数
     *
     * @param scrollViews 需要滚动同步的多个 RecyclerView
     */
    public RecyclerScrollSync(List<RecyclerView> scrollViews) {
        // Listeners are bound only to the views in the list at this point, while scroll forwarding
        // walks the list each time.
        this.scrollViews = scrollViews;
        bindScrollListeners();
    }

    /**
     * 构造函数
     *
     * @param scrollViews 需要滚动同步的多个 RecyclerView
     */
    public RecyclerScrollSync(RecyclerView... scrollViews) {
        this(Arrays.asList(scrollViews));
    }

    private void bindScrollListeners() {
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Runs for every scroll, forwarded ones included, so the parent keeps out of the
                // gesture.
                view.getParent().requestDisallowInterceptTouchEvent(true);

                // Forwarded scrollBy calls fire onScrolled on the other views too; they are not
                // active, so they return here instead of bouncing the delta back.
                if (activeView != view) {
                    return;
                }

                for (RecyclerView scrollView : scrollViews) {
                    if (scrollView != view) {
                        scrollView.scrollBy(dx, dy);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    clearActiveView();
                } else {
                    activeView = recyclerView;
                }
            }
        };

        RecyclerView.SimpleOnItemTouchListener touchListener = new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Returning true claims the gesture for this listener, whose inherited
                // onTouchEvent does nothing with it, so a second list cannot be dragged while
                // another one is active.
                return activeView != rv && activeView != null;
            }
        };

        // One listener pair is shared by all views, which is why each callback compares against
        // the view passed to it.
        for (RecyclerView scrollView : scrollViews) {
            scrollView.addOnItemTouchListener(touchListener);
            scrollView.addOnScrollListener(scrollListener);
        }
    }

    private void clearActiveView() {
        activeView = null;
    }

}
