/*
 * Adds gaps between grid cells: every cell outside the first column gets a left offset and every
 * cell below the first row a top offset, so the outer edges stay flush.
 */
package com.torverex.photopicker;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int spanCount;

    public GridSpacingDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Example with spanCount 4: position 5 gets left and top, position 4 only top, position 0
        // neither; a position of -1 from a detached view gets none.
        if (position % spanCount > 0) {
            outRect.left = spacing;
        }
        if (position >= spanCount) {
            outRect.top = spacing;
        }
    }
}
