/*
 * Wraps its children into rows. setAdapter fills the children from a FlowAdapter, and onMeasure
 * measures each child and sums the row heights. onLayout finds the same row breaks again through
 * rowEnd, using the measured widths, then places each row by the gravity. Children are measured
 * with an unspecified height, so each row is as tall as its tallest child.
 */
package com.torverex.checklist.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the adapter's views out in rows, left to right, starting a new row when the next view
 * does not fit. Adaptive rows give each view its own width; otherwise each row holds
 * columnsInRow views of equal width. The gravity places each row and the block of rows.
 */
public class FlowLayout extends ViewGroup {
    private FlowAdapter adapter;
    /**
     * Only the masked parts are read: anything but RIGHT or CENTER_HORIZONTAL aligns rows left,
     * and anything but BOTTOM or CENTER_VERTICAL puts the block at the top.
     */
    private int gravity = Gravity.LEFT | Gravity.TOP;
    private boolean adaptive = true;
    /**
     * Read only when adaptive is false; setColumnsInRow keeps it at least 1, so the width division
     * never hits zero.
     */
    private int columnsInRow = 1;

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(FlowAdapter adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        rebuild();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        requestLayout();
    }

    public void setAdaptive(boolean adaptive) {
        this.adaptive = adaptive;
        requestLayout();
    }

    public void setColumnsInRow(int columnsInRow) {
        this.columnsInRow = Math.max(1, columnsInRow);
        requestLayout();
    }

    void rebuild() {
        removeAllViews();
        // Every child is replaced in adapter order, so a child's index equals its adapter
        // position, which refreshChild relies on.
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            View view = adapter.getView(i);
            adapter.bindView(view, i);
            addView(view);
        }
    }

    void refreshChild(int position) {
        View child = getChildAt(position);
        if (child != null) {
            adapter.bindView(child, position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an unspecified width removes the wrap limit; AT_MOST and EXACTLY both wrap at the
        // given size.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int available = maxWidth - getPaddingLeft() - getPaddingRight();
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int rowWidth = 0;
        int rowHeight = 0;
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec(available), childHeightSpec);
            // A row breaks only once it has width, so a child wider than the space sits alone.
            // With 100 px available, widths 60, 50 and 30 give rows of 60 and 80, so the measured
            // width is 80.
            if (rowWidth > 0 && rowWidth + child.getMeasuredWidth() > available) {
                width = Math.max(width, rowWidth);
                height += rowHeight;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        width = Math.max(width, rowWidth) + getPaddingLeft() + getPaddingRight();
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private int childWidthSpec(int available) {
        // Adaptive children may take any width up to the row; an unbounded width can't be split
        // into columns, so it uses AT_MOST too.
        if (adaptive || available == Integer.MAX_VALUE) {
            return MeasureSpec.makeMeasureSpec(Math.max(0, available), MeasureSpec.AT_MOST);
        }
        // Fixed columns drop the remainder: 305 px in 3 columns gives each child exactly 101 px.
        return MeasureSpec.makeMeasureSpec(Math.max(0, available / columnsInRow), MeasureSpec.EXACTLY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        int blockHeight = 0;
        // The first pass totals the row heights so the whole block can be placed; rowEnd always
        // advances at least one view, so the loop ends.
        for (int start = 0; start < count; start = rowEnd(start, available)) {
            blockHeight += rowHeight(start, rowEnd(start, available));
        }
        int spare = b - t - getPaddingTop() - getPaddingBottom() - blockHeight;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        // With 200 px inside the padding and rows of 120 in all, BOTTOM starts 80 px below the top
        // padding and CENTER_VERTICAL starts 40 px below it.
        int top = getPaddingTop() + (vertical == Gravity.BOTTOM ? spare
                : vertical == Gravity.CENTER_VERTICAL ? spare / 2 : 0);
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int start = 0; start < count; ) {
            int end = rowEnd(start, available);
            int rowWidth = 0;
            for (int i = start; i < end; i++) {
                rowWidth += getChildAt(i).getMeasuredWidth();
            }
            int left = getPaddingLeft() + (horizontal == Gravity.RIGHT ? available - rowWidth
                    : horizontal == Gravity.CENTER_HORIZONTAL ? (available - rowWidth) / 2 : 0);
            for (int i = start; i < end; i++) {
                View child = getChildAt(i);
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                left += child.getMeasuredWidth();
            }
            top += rowHeight(start, end);
            start = end;
        }
    }

    /** The index after the last view of the row that starts at start; at least one view a row. */
    private int rowEnd(int start, int available) {
        int end = start;
        int rowWidth = 0;
        while (end < getChildCount()) {
            int width = getChildAt(end).getMeasuredWidth();
            // end > start lets a row's first view in even when it alone is wider than available.
            if (end > start && rowWidth + width > available) {
                break;
            }
            rowWidth += width;
            end++;
        }
        return end;
    }

    private int rowHeight(int start, int end) {
        int height = 0;
        for (int i = start; i < end; i++) {
            height = Math.max(height, getChildAt(i).getMeasuredHeight());
        }
        return height;
    }
}
