/*
 * Merges relayout requests on one view into a single posted task that re-measures the view at its
 * current size with exact specs and lays it out again in place. One helper per view is kept in the
 * view's tag. The posted flag means repeated requests before the task runs queue it only once.
 * Cancelling clears the flag and removes the queued task.
 */
package com.torverex.base.react;

import android.view.View;

import com.torverex.base.R;

public class RootLayoutHelper {

    private View view;
    private boolean posted;
    private final Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared before measuring, so a request made during this pass posts a new task
            // instead of being dropped.
            posted = false;
            //按当前尺寸强制重新测量并布局
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY);
            view.measure(widthMeasureSpec, heightMeasureSpec);
            // The current bounds are passed back, so the view keeps its position and only its
            // children are placed again.
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }
    };

    public RootLayoutHelper(View view) {
        this.view = view;
    }

    public void requestLayout() {
        if (!posted) {
            posted = true;
            view.post(layoutRunnable);
        }
    }

    public void cancelLayout() {
        if (posted) {
            posted = false;
            view.removeCallbacks(layoutRunnable);
        }
    }

    public static RootLayoutHelper getOrCreate(View view) {
        RootLayoutHelper instance = (RootLayoutHelper) view.getTag(R.id.tag_native_root_help_id);
        if (instance == null) {
            instance = new RootLayoutHelper(view);
            view.setTag(R.id.tag_native_root_help_id, instance);
        }
        return instance;
    }
}
