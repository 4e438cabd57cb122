/*
 * Lays out adapter items as a grid of spanCount columns for a RecyclerView, with position p in row
 * p / spanCount and column p % spanCount, and with column widths and row heights taken per index
 * from a SpanSizeLookup. onLayoutChildren picks an anchor (a pending scroll target, then the
 * focused or first visible child, then position 0), scraps the attached views and fills rows
 * downward from it. Each scroll goes through scrollByInternal, which sets up the shared
 * LayoutState for one direction, recycles what leaves the viewport and fills new rows (vertical)
 * or columns (horizontal). Laid-out views are tracked in the rows list, top row first, while views
 * for items that span other cells sit in LayoutState.scrapViews and are shifted together with the
 * rows. The lookup's size caches must be cleared whenever items or the span count change, and the
 * adapter callbacks and setSpanCount do this.
 */
package com.torverex.base.widget;

import android.graphics.Rect;
import android.support.v4.util.Pools;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps all placement state on the instance: rows, anchorInfo and layoutState are rebuilt by
 * onLayoutChildren and then updated in place by each scroll, so scroll code reads edges from rows
 * rather than from getChildAt.
 */
public class TableLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Column count used by every position-to-cell mapping; getRowIndex and getColumnIndex divide
     * by it, so it must be positive before any layout runs.
     */
    private int spanCount = 1;
    // 0: 双向滚动, 1: 仅水平滚动, 2: 仅垂直滚动
    private int orientation = 0;

    /**
     * Gives every column 200 and every row 80 until setSpanSizeLookup replaces it.
     */
    private SpanSizeLookup spanSizeLookup = new DefaultSpanSizeLookup();

    /**
     * 行
     */
    private List<Row> rows = new ArrayList<>();

    /**
     * 锚点信息
     */
    private final AnchorInfo anchorInfo = new AnchorInfo();

    /**
     * Target set by scrollToPositionWithOffset and read by updateAnchorFromPending; cleared after
     * a real (non-pre) layout pass.
     */
    private int pendingPosition = RecyclerView.NO_POSITION;
    /**
     * Pixel offsets from the padding edge for the pending target; both must be valid for either to
     * be used.
     */
    private int pendingOffsetX = LinearLayoutManager.INVALID_OFFSET;
    private int pendingOffsetY = LinearLayoutManager.INVALID_OFFSET;

    /**
     * Single cursor shared by fill, layoutRow, layoutColumn and the recycle methods: it holds the
     * next position, the edge to place from, the space still to cover and the scrapped span views.
     */
    private LayoutState layoutState;
    private List<Object> items = new ArrayList<>();
    /**
     * Supplies a Rect per cell during layout; each is released right after its view is laid out.
     */
    private RectPool rectPool = new RectPool();
    /**
     * Scratch list for layoutRow; rowViews and rowRects are parallel, so view i is laid out in
     * rect i.
     */
    private List<View> rowViews = new ArrayList<>();
    /**
     * Scratch lists for the recycle methods; removedIndices are removed in reverse so earlier
     * indices stay valid while later ones are removed.
     */
    private List<View> removedViews = new ArrayList<>();
    private List<Integer> removedIndices = new ArrayList<>();
    private List<Rect> rowRects = new ArrayList<>();
    /**
     * Positions placed during the current row or column, so fillSpanPlaceholder does not add the
     * same spanning item twice in one pass.
     */
    private ChildSet childSet = new ChildSet();

    /**
     * Defaults to one column that scrolls on both axes.
     */
    public TableLayoutManager() {

        initLayoutState();
    }

    /**
     * Values are stored as given; a spanCount of 0 would make getRowIndex divide by zero on the
     * first layout.
     */
    public TableLayoutManager(int spanCount, int orientation) {
        this.spanCount = spanCount;
        this.orientation = orientation;
        initLayoutState();
    }

    /**
     * The LayoutState is created once and later cleared with reset() instead of being replaced.
     */
    private void initLayoutState() {
        this.layoutState = new LayoutState();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // WRAP_CONTENT is only a starting value; measureChildWithSpan overwrites width and height
        // with the lookup's sizes before measuring.
        return createLayoutParams();
    }

    public LayoutParams createLayoutParams() {
        return new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        // Only this class's LayoutParams pass, so RecyclerView converts any other params through
        // generateLayoutParams; the cast in getChildLayoutParams relies on this.
        return lp != null && lp instanceof LayoutParams;
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        // Converted params keep the source's margins when it has them and start with span 1 and
        // row and column index -1.
        if (lp instanceof LayoutParams) {
            return (LayoutParams) lp;
        }
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        }
        return new LayoutParams(lp);
    }

    public int getSpanCount() {
        return spanCount;
    }

    /**
     * Rows are dropped and laid out again only when the count changes. Scrapped views and lookup
     * caches are cleared every time.
     */
    public void setSpanCount(int spanCount) {
        if (this.spanCount != spanCount) {
            removeAllRows();
            requestLayout();
        }
        // The new count is stored before the layout that requestLayout schedules, so that pass
        // maps positions with it.
        this.spanCount = spanCount;
        layoutState.reset();
        spanSizeLookup.clearCache();
    }

    /**
     * Needed when the lookup's sizes change without an adapter notification, since cached widths,
     * heights and range sums otherwise stay in use.
     */
    public void invalidateSpanCache() {
        spanSizeLookup.clearCache();
    }

    public SpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }

    /**
     * Takes effect at the next layout; no layout is requested here.
     */
    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation != 2;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation != 1;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Nothing moves when dy is 0 or getChildCount() reports 0.
        if (dy == 0 || getChildCount() == 0) {
            return 0;
        }

        // 更新状态缓存
        layoutState.offsetY = dy;
        layoutState.offsetX = 0;

        // Positive dy means content moves up and new rows are needed below (DIRECTION_BOTTOM);
        // negative dy fills above (DIRECTION_TOP).
        final int direction = dy > 0 ? LayoutState.DIRECTION_BOTTOM : LayoutState.DIRECTION_TOP;
        return scrollByInternal(dy, recycler, state, direction);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (dx == 0 || getChildCount() == 0) {
            return 0;
        }

        // 更新状态缓存
        layoutState.offsetX = dx;
        layoutState.offsetY = 0;

        // Positive dx fills new columns at the right (DIRECTION_END); negative dx fills at the
        // left (DIRECTION_START).
        final int direction = dx > 0 ? LayoutState.DIRECTION_END : LayoutState.DIRECTION_START;
        return scrollByInternal(dx, recycler, state, direction);
    }

    /**
     * Takes the delta for either axis as dx; the direction decides which axis it means. The scroll
     * that can happen is the distance already laid out past the edge (scrollDistance) plus what
     * fill adds with new views.
     */
    private int scrollByInternal(int dx, RecyclerView.Recycler recycler, RecyclerView.State state, int direction) {
        final int absDx = Math.abs(dx);

        updateLayoutStateForDirection(direction, absDx);
        // Lets fill call recycleByLayoutState; onLayoutChildren turns it off so the first fill of
        // a layout recycles nothing.
        layoutState.shouldLayout = true;

        final int freeScroll = layoutState.scrollDistance;
        // Example: 150 px already laid out past the edge plus 320 px of newly filled rows gives
        // consumed 470.
        final int consumed = freeScroll + fill(recycler, state, layoutState);

        if (consumed <= 0) {
            return 0;
        }

        // The request is clamped to what is available with its sign kept, since direction <= 0
        // covers both TOP and START. Example: dx -400 with consumed 250 returns -250; dx 400 with
        // consumed 470 returns 400.
        final int scrolled = absDx > consumed ? (direction <= 0 ? -consumed : consumed) : dx;

        // offsetChildrenHorizontal and offsetChildrenVertical are defined below and shift rows and
        // scrapViews together.
        if (layoutState.isHorizontal()) {
            // Views move opposite to the scroll: scrolling right by 250 shifts every tracked view
            // 250 px left.
            offsetChildrenHorizontal(-scrolled);
        } else {
            offsetChildrenVertical(-scrolled);
        }

        return scrolled;
    }

    /**
     * Horizontal scroll metrics are in columns (offset, extent and range), not pixels, so they
     * stay consistent with one another.
     */
    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        if (getChildCount() == 0 || state.getItemCount() == 0 || spanCount <= 0) {
            return 0;
        }

        View firstVisibleChild = getFirstVisibleChild();
        if (firstVisibleChild == null) {
            return 0;
        }
        // Example: spanCount 4 and first visible child at position 6 gives offset 2.
        return Math.max(0, getPosition(firstVisibleChild) % spanCount);
    }

    // 获取第一个可见元素行
    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        if (getChildCount() == 0 || state.getItemCount() == 0 || spanCount <= 0) {
            return 0;
        }

        // Vertical metrics are counted in rows. Example: spanCount 4 and first visible position 9
        // gives offset 2.
        return Math.max(0, findFirstVisiblePosition() / spanCount);
    }

    // 获取子元素的可见列数
    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        if (getChildCount() == 0 || state.getItemCount() == 0 || spanCount <= 0) {
            return 0;
        }

        final int firstVisiblePosition = findFirstVisiblePosition();
        final int lastVisiblePosition = findLastVisiblePosition();
        if (firstVisiblePosition >= 0 && lastVisiblePosition >= 0) {
            // Example: spanCount 4, first visible 5 (column 1), last visible 11 (column 3) gives
            // an extent of 3 columns.
            return lastVisiblePosition % spanCount - firstVisiblePosition % spanCount + 1;
        }

        return 0;
    }

    // 获取子元素的可见行数
    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        if (getChildCount() == 0 || state.getItemCount() == 0 || spanCount <= 0) {
            return 0;
        }

        final int firstVisiblePosition = findFirstVisiblePosition();
        final int lastVisiblePosition = findLastVisiblePosition();
        if (firstVisiblePosition >= 0 && lastVisiblePosition >= 0) {
            // Example: spanCount 4, first visible 5 (row 1), last visible 14 (row 3) gives an
            // extent of 3 rows.
            return lastVisiblePosition / spanCount - firstVisiblePosition / spanCount + 1;
        }

        return 0;
    }

    // 获取子元素的总列数
    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        if (getChildCount() == 0 || state.getItemCount() == 0 || spanCount <= 0) {
            return 0;
        }

        // The horizontal range is the column count, matching the column units of the offset and
        // extent.
        return spanCount;
    }

    // 获取子元素总行数
    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        if (getChildCount() == 0 || state.getItemCount() == 0 || spanCount <= 0) {
            return 0;
        }

        // A partial last row counts. Example: 10 items with spanCount 4 gives 3.
        return (state.getItemCount() + spanCount - 1) / spanCount;
    }

    /**
     * Replaces the default shift: only views held in rows and in scrapViews move. The row caches
     * are shifted instead of reset so getTop and getBottom stay right without measuring again.
     */
    @Override
    public void offsetChildrenVertical(int dy) {
        int rowsSize = rows.size();
        for (int i = 0; i < rowsSize; i++) {
            Row row = rows.get(i);
            row.offsetCache(0, dy);
            int viewsSize = row.views.size();
            for (int j = 0; j < viewsSize; j++) {
                row.views.get(j).offsetTopAndBottom(dy);
            }
        }

        SparseArray<View> cachedViews = layoutState.scrapViews;
        for (int i = 0; i < cachedViews.size(); i++) {
            cachedViews.valueAt(i).offsetTopAndBottom(dy);
        }
    }

    /**
     * Horizontal counterpart of offsetChildrenVertical, with the same rule that only rows and
     * scrapViews are moved.
     */
    @Override
    public void offsetChildrenHorizontal(int dx) {
        int rowsSize = rows.size();
        for (int i = 0; i < rowsSize; i++) {
            Row row = rows.get(i);
            row.offsetCache(dx, 0);
            int viewsSize = row.views.size();
            for (int j = 0; j < viewsSize; j++) {
                row.views.get(j).offsetLeftAndRight(dx);
            }
        }

        SparseArray<View> cachedViews = layoutState.scrapViews;
        for (int i = 0; i < cachedViews.size(); i++) {
            cachedViews.valueAt(i).offsetLeftAndRight(dx);
        }
    }

    /**
     * Prepares layoutState for one scroll step. It sets the next position to create, the edge to
     * place it against, scrollDistance (how far laid-out content already reaches past the viewport
     * edge) and the remaining span that fill must still cover. Beyond the direction, nothing is
     * set when there are no rows.
     */
    private void updateLayoutStateForDirection(int direction, int offset) {
        layoutState.direction = direction;

        View firstVisible = getFirstVisibleChild();
        View lastVisible = getLastVisibleChild();
        if (firstVisible == null || lastVisible == null) {
            return;
        }

        int firstVisiblePosition = getPosition(firstVisible);
        int lastVisiblePosition = getPosition(lastVisible);

        int viewLeft = getDecoratedLeft(firstVisible);
        int viewTop = getDecoratedTop(firstVisible);

        // Right and bottom come from the lookup's column width and row height, not from the
        // decorated edges, so margins and decorations are left out.
        int viewRight = getViewRight(lastVisible);
        int viewBottom = getViewBottom(lastVisible);

        int scrollDistance = 0;

        switch (direction) {
            case LayoutState.DIRECTION_START:
                // When the first visible cell is in column 0 there is nothing further left;
                // INVALID_POSITION makes hasMoreItems false, so fill places nothing.
                if (getColumnIndex(firstVisiblePosition) == 0) {
                    layoutState.position = LayoutState.INVALID_POSITION;
                } else {
                    layoutState.position = firstVisiblePosition - 1;
                }
                layoutState.left = viewLeft;
                layoutState.top = viewTop;
                // Example: padding 0 and first view left -150 give 150 of free scroll. An offset
                // of 400 then leaves 250 to fill.
                scrollDistance = getPaddingLeft() - viewLeft;
                layoutState.remainingWidth = offset - scrollDistance;
                layoutState.remainingHeight = viewBottom - viewTop;
                break;

            case LayoutState.DIRECTION_TOP:
                // One row above the first visible cell; this is negative when the first visible
                // row is row 0, which hasMoreItems also rejects.
                layoutState.position = firstVisiblePosition - spanCount;
                layoutState.left = viewLeft;
                layoutState.top = viewTop;
                scrollDistance = getPaddingTop() - viewTop;
                // New rows are bounded by the visible columns: layoutRow stops once its width
                // reaches this first-to-last span.
                layoutState.remainingWidth = viewRight - viewLeft;
                layoutState.remainingHeight = offset - scrollDistance;
                break;

            case LayoutState.DIRECTION_END:
                if (getColumnIndex(lastVisiblePosition) == spanCount - 1) {
                    layoutState.position = LayoutState.INVALID_POSITION;
                } else {
                    // The next cell is in the first visible row, one column past the last visible
                    // column. Example: spanCount 10, first visible 23 (row 2), last visible 57
                    // (column 7) gives 2 * 10 + 7 + 1 = 28.
                    layoutState.position = getRowIndex(firstVisiblePosition) * spanCount + getColumnIndex(lastVisiblePosition) + 1;
                }
                layoutState.left = viewRight;
                layoutState.top = viewTop;
                // Example: available width 1000 and last view right 1150 give 150 px that can
                // scroll without new columns.
                scrollDistance = viewRight - getAvailableWidth();
                layoutState.remainingWidth = offset - scrollDistance;
                layoutState.remainingHeight = viewBottom - viewTop;
                break;

            default:
                // The last visible cell is in the row that holds the last item, so there is no row
                // below.
                if (getRowIndex(lastVisiblePosition) == getRowIndex(getItemCount() - 1)) {
                    // 最后一个元素
                    layoutState.position = LayoutState.INVALID_POSITION;
                } else {
                    // The next cell is one row below the last visible row, in the first visible
                    // column. Example: spanCount 10, last visible 57 (row 5), first visible 23
                    // (column 3) gives 6 * 10 + 3 = 63.
                    layoutState.position = (getRowIndex(lastVisiblePosition) + 1) * spanCount + getColumnIndex(firstVisiblePosition);
                }
                layoutState.left = viewLeft;
                layoutState.top = viewBottom;
                // Example: available height 1000 and last row bottom 1080 give 80 px of free
                // scroll.
                scrollDistance = viewBottom - getAvailableHeight();
                layoutState.remainingWidth = viewRight - viewLeft;
                layoutState.remainingHeight = offset - scrollDistance;
                break;
        }

        layoutState.scrollDistance = scrollDistance;
    }

    private int getViewRight(View child) {
        // Uses one column's lookup width even for a view that spans several columns.
        return getDecoratedLeft(child) + getViewWidth(child);
    }

    private int getViewBottom(View child) {
        return getDecoratedTop(child) + getViewHeight(child);
    }

    /**
     * Reads lp.columnIndex, which measureChildWithSpan writes, so it needs a view that has been
     * measured by this class.
     */
    private int getViewWidth(View child) {
        LayoutParams lp = getChildLayoutParams(child);
        return spanSizeLookup.getColumnWidth(lp.columnIndex);
    }

    private int getViewHeight(View child) {
        LayoutParams lp = getChildLayoutParams(child);
        return spanSizeLookup.getRowHeight(lp.rowIndex);
    }

    @Override
    public void scrollToPosition(int position) {
        // With both offsets invalid, the target cell is placed at the padding's top left.
        scrollToPositionWithOffset(position, LinearLayoutManager.INVALID_OFFSET, LinearLayoutManager.INVALID_OFFSET);
    }

    public void scrollToPositionWithOffset(int position, int offsetX, int offsetY) {
        // Negative positions clear the target; positions past the item count are dropped later by
        // updateAnchorFromPending.
        pendingPosition = position < 0 ? RecyclerView.NO_POSITION : position;
        pendingOffsetX = offsetX;
        pendingOffsetY = offsetY;
        requestLayout();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items, every view is recycled and rows are left as they were.
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }

        // A pre-layout with nothing attached has nothing to animate from.
        if (getChildCount() == 0 && state.isPreLayout()) {
            return;
        }

        layoutState.reset();
        // The first fill of a layout must not recycle; shouldLayout false makes
        // recycleByLayoutState return at once.
        layoutState.shouldLayout = false;

        anchorInfo.reset();
        // The anchor is found before the detach below because findAnchorFromChildren reads the
        // current rows and views.
        updateAnchor(recycler, state, anchorInfo);
        recomputeAnchorOffsets(anchorInfo);
        detachAndScrapAttachedViews(recycler);
        // Rows are cleared after the detach, so fill starts from an empty list and rebuilds every
        // row from the anchor downward.
        removeAllRows();
        updateLayoutStateFromAnchor(anchorInfo);
        fill(recycler, state, layoutState);
        // Pulls content back when the filled rows or columns end short of the right or bottom
        // edge.
        recycleOutOfBounds(recycler, state);

        // A pending scroll target survives a pre-layout pass and is cleared after the next one.
        if (!state.isPreLayout()) {
            pendingPosition = RecyclerView.NO_POSITION;
        }
    }

    /**
     * Scrolls by the negative gap between the last visible view and the available edge. Example:
     * available height 1000 and last row bottom 800 give dy -200, so scrollVerticallyBy fills 200
     * px of rows above.
     */
    private void recycleOutOfBounds(RecyclerView.Recycler recycler, RecyclerView.State state) {
        View lastChild = getLastVisibleChild();
        if (lastChild == null) {
            return;
        }

        int right = getViewRight(lastChild);
        int bottom = getViewBottom(lastChild);
        int availableWidth = getAvailableWidth();
        int availableHeight = getAvailableHeight();

        int dx = right - availableWidth;
        int dy = bottom - availableHeight;

        if (dx < 0) {
            scrollHorizontallyBy(dx, recycler, state);
        }

        if (dy < 0) {
            scrollVerticallyBy(dy, recycler, state);
        }
    }

    /**
     * Every adapter change clears the lookup caches, because range sums are keyed by item position
     * and positions shift when items change.
     */
    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsAdded(recyclerView, positionStart, itemCount);
        spanSizeLookup.clearCache();
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        super.onItemsChanged(recyclerView);
        spanSizeLookup.clearCache();
    }

    @Override
    public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        super.onItemsMoved(recyclerView, from, to, itemCount);
        spanSizeLookup.clearCache();
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsRemoved(recyclerView, positionStart, itemCount);
        spanSizeLookup.clearCache();
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount, Object payload) {
        super.onItemsUpdated(recyclerView, positionStart, itemCount, payload);
        spanSizeLookup.clearCache();
    }

    /**
     * Priority order: a pending scroll target, then the current children, then position 0 at the
     * padding's top left.
     */
    private void updateAnchor(RecyclerView.Recycler recycler, RecyclerView.State state, AnchorInfo anchor) {
        // A pending target counts only outside pre-layout, and children are used only when no
        // valid target exists.
        if (updateAnchorFromPending(state, anchor)) {
            return;
        }

        if (findAnchorFromChildren(recycler, state, anchor)) {
            return;
        }

        anchor.position = 0;
        anchor.left = getPaddingLeft();
        anchor.top = getPaddingTop();
    }

    /**
     * The focused child is tried first so that the focused item stays at the anchor;
     * getFocusedChild returns null when no child has focus.
     */
    private boolean findAnchorFromChildren(RecyclerView.Recycler recycler, RecyclerView.State state, AnchorInfo anchor) {
        if (getChildCount() == 0) {
            return false;
        }

        final View referenceChild = getFocusedChild();
        if (referenceChild != null && anchor.isAnchorCandidate(referenceChild, state)) {
            anchor.assignFromReferenceView(referenceChild);
            return true;
        }

        final View anchorView = getFirstVisibleChild();
        if (anchorView != null && anchor.isAnchorCandidate(anchorView, state)) {
            anchor.assignFromView(anchorView);
            return true;
        }

        return false;
    }

    private boolean updateAnchorFromPending(
            RecyclerView.State state,
            AnchorInfo anchor
    ) {
        // During pre-layout the pending target is kept for the real layout pass.
        if (state.isPreLayout() || pendingPosition == RecyclerView.NO_POSITION) {
            return false;
        }

        // An out-of-range target is dropped together with its offsets, so the anchor falls back to
        // the children.
        if (pendingPosition < 0 || pendingPosition >= state.getItemCount()) {
            pendingPosition = RecyclerView.NO_POSITION;
            pendingOffsetX = LinearLayoutManager.INVALID_OFFSET;
            pendingOffsetY = LinearLayoutManager.INVALID_OFFSET;
            return false;
        }

        anchor.position = pendingPosition;

        // Both offsets are needed; if either is INVALID_OFFSET, the target is aligned to the
        // padding corner.
        if (pendingOffsetX == LinearLayoutManager.INVALID_OFFSET || pendingOffsetY == LinearLayoutManager.INVALID_OFFSET) {
            anchor.left = getPaddingLeft();
            anchor.top = getPaddingTop();

        } else {
            anchor.left = getPaddingLeft() + pendingOffsetX;
            anchor.top = getPaddingTop() + pendingOffsetY;
        }

        return true;
    }

    /**
     * Remaining space runs from the anchor to the padded right and bottom edge. Example: width
     * 1080, right padding 0 and anchor left -120 give remainingWidth 1200.
     */
    private void updateLayoutStateFromAnchor(AnchorInfo anchor) {
        layoutState.remainingWidth = getAvailableWidth() - anchor.left;
        layoutState.remainingHeight = getAvailableHeight() - anchor.top;
        layoutState.direction = LayoutState.DIRECTION_BOTTOM;
        layoutState.position = anchor.position;
        layoutState.left = anchor.left;
        layoutState.top = anchor.top;
    }

    /**
     * Moves the anchor up and left one cell at a time, subtracting the lookup width or height,
     * until its edge is at or before 0. Reaching column 0 or row 0 first snaps that coordinate to
     * 0.
     */
    private void recomputeAnchorOffsets(AnchorInfo anchor) {
        if (anchor.position == RecyclerView.NO_POSITION) {
            return;
        }

        int position = anchor.position;

        // Example: anchor in column 3 at left 250 with 200 px columns: 250 - 200 = 50 in column 2,
        // then 50 - 200 = -150 in column 1, where the loop stops.
        while (anchor.left > 0) {
            final int columnIndex = getColumnIndex(position);
            if (columnIndex <= 0) {
                anchor.left = 0;
                break;
            }
            int itemWidth = spanSizeLookup.getColumnWidth(columnIndex - 1);
            anchor.left -= itemWidth;
            position--;
        }

        while (anchor.top > 0) {
            final int rowIndex = getRowIndex(position);
            if (rowIndex <= 0) {
                anchor.top = 0;
                break;
            }
            int height = spanSizeLookup.getRowHeight(rowIndex - 1);
            anchor.top -= height;
            position -= getSpanCount();
        }

        anchor.position = position;
    }

    /**
     * Only the bookkeeping is cleared; views stay attached and scrapViews is untouched, so callers
     * detach or recycle views separately.
     */
    public void removeAllRows() {
        for (Row row : rows) {
            row.clearViews();
        }
        rows.clear();
    }

    // layout
    private int fill(RecyclerView.Recycler recycler, RecyclerView.State state, LayoutState layoutState) {
        int initialRemainingWidth = layoutState.remainingWidth;
        int initialRemainingHeight = layoutState.remainingHeight;

        // first we recycle views scrolled out of bounds
        if (layoutState.scrollDistance != 0) {
            // When the free scroll exceeds the request, remaining is negative and scrollDistance
            // is cut to the request. Example: scrollDistance 150 and offset 100 give remaining -50
            // and scrollDistance 100.
            if (layoutState.isVertical()) {
                if (layoutState.remainingHeight < 0) {
                    layoutState.scrollDistance += layoutState.remainingHeight;
                }
            } else {
                if (layoutState.remainingWidth < 0) {
                    layoutState.scrollDistance += layoutState.remainingWidth;
                }
            }
            recycleByLayoutState(recycler, layoutState);
        }

        int currentRemainingWidth = layoutState.remainingWidth;
        int currentRemainingHeight = layoutState.remainingHeight;

        LayoutResult result = new LayoutResult();
        // TOP/BOTTOM are filled whole rows at a time. START/END are filled a column at a time
        // across the existing rows.
        if (layoutState.isVertical()) {
            // Rows are added until the space is covered or the position leaves the item range,
            // which hasMoreItems checks.
            while (currentRemainingHeight > 0 && layoutState.hasMoreItems(state)) {
                result.reset();
                final int previousPosition = layoutState.position;
                layoutRow(recycler, state, layoutState, result);

                if (result.finished) {
                    break;
                }

                currentRemainingHeight -= result.consumedHeight;
                layoutState.remainingHeight -= result.consumedHeight;
                // Filling upward moves the edge up, so each new row ends where the previous one
                // began.
                layoutState.top += result.consumedHeight * (layoutState.direction <= 0 ? -1 : 1);
                // layoutRow leaves position at the last column it placed, so the next row
                // is computed from the row's start position, plus or minus spanCount.
                layoutState.position = previousPosition + spanCount * (layoutState.direction == LayoutState.DIRECTION_TOP ? -1 : 1);
            }
        } else {
            // Columns are added across the existing rows until the width is covered, the grid edge
            // is reached or layoutColumn reports the end of the items.
            while (currentRemainingWidth > 0 && layoutState.hasMoreItems(state)) {
                result.reset();
                final int previousPosition = layoutState.position;
                layoutColumn(recycler, state, layoutState, result);

                if (result.finished) {
                    break;
                }

                currentRemainingWidth -= result.consumedWidth;
                layoutState.remainingWidth -= result.consumedWidth;
                layoutState.left += result.consumedWidth * (layoutState.direction <= 0 ? -1 : 1);

                // A column at the grid edge ends the loop (column spanCount - 1 going right,
                // column 0 going left), since a step of 1 from there would wrap into another row.
                if (layoutState.isEnd()
                        ? getColumnIndex(previousPosition) == spanCount - 1
                        : getColumnIndex(previousPosition) == 0) {
                    break;
                }

                layoutState.position = previousPosition + (layoutState.direction == LayoutState.DIRECTION_START ? -1 : 1);
            }
        }

        // Example: remainingHeight 250 before and -70 after four 80 px rows gives 320.
        return layoutState.isHorizontal()
                ? initialRemainingWidth - layoutState.remainingWidth
                : initialRemainingHeight - layoutState.remainingHeight;
    }

    /**
     * Places cells left to right from the column of layoutState.position. Each view is measured
     * and its rect computed first, then all are added and laid out, and the new Row goes to the
     * front of rows for TOP and START fills and to the back otherwise.
     */
    private void layoutRow(RecyclerView.Recycler recycler, RecyclerView.State state, LayoutState layoutState, LayoutResult result) {
        int top = layoutState.top;
        int left = layoutState.left;

        int rowIndex = getRowIndex(layoutState.position);
        int columnIndex = getColumnIndex(layoutState.position);

        rowViews.clear();
        rowRects.clear();
        childSet.clear();

        while (columnIndex < spanCount) {
            layoutState.position = getPosition(rowIndex, columnIndex);
            View child = layoutState.getNextView(recycler);
            // Must run before computeDecoratedRect, which reads the span-sized lp width and height
            // through measureChildWithMargins.
            measureChildWithSpan(child);
            rowViews.add(child);

            // Recorded so a span placeholder later in the same row does not bring this item in
            // again.
            childSet.add(layoutState.position);

            Rect rect = rectPool.obtain();
            computeDecoratedRect(child, layoutState, left, top, rect);
            rowRects.add(rect);

            LayoutParams lp = getChildLayoutParams(child);
            if (lp.isSpanStart()) {
                fillSpanPlaceholder(child, rect, childSet, recycler, layoutState);
            }

            int spannedWidth = getSpannedWidth(child);
            int spannedHeight = getSpannedHeight(child);

            left += spannedWidth;

            result.consumedWidth += spannedWidth;
            // The row's height is the tallest cell's spanned height.
            result.consumedHeight = Math.max(result.consumedHeight, spannedHeight);

            // Stops once the row covers the remaining width; during vertical scrolls that width is
            // the visible column span set by updateLayoutStateForDirection.
            if (result.consumedWidth >= layoutState.remainingWidth) {
                break;
            }

            columnIndex++;
        }

        final int childrenCount = rowViews.size();
        Row row = new Row();
        for (int i = 0; i < childrenCount; i++) {
            View child = rowViews.get(i);
            row.addLast(child);
            addView(child);

            Rect rect = rowRects.get(i);
            layoutDecoratedWithMargins(child, rect.left, rect.top, rect.right, rect.bottom);
            // Each rect goes back to the pool right after use, so it is released only once.
            rectPool.recycle(rect);
        }
        rowRects.clear();

        if (layoutState.isStart()) {
            rows.add(0, row);
        } else {
            rows.add(row);
        }
    }

    /**
     * Returns without touching lp when spanCount <= 0, which avoids a division by zero. Otherwise
     * it writes row and column from getPosition(child), clamps spans to at least 1, and sets
     * lp.width and lp.height to the summed lookup sizes. Example with spanCount 4 and position 9:
     * column 1, row 2;
     * columnSpan 2 with 200-wide columns gives width 400.
     */
    private void measureChildWithSpan(View child) {
        if (spanCount <= 0) {
            return;
        }
        LayoutParams lp = getChildLayoutParams(child);

        final int position = getPosition(child);
        lp.columnIndex = position % spanCount;
        lp.rowIndex = position / spanCount;
        lp.rowSpan = lp.rowSpan < 1 ? 1 : lp.rowSpan;
        lp.columnSpan = lp.columnSpan < 1 ? 1 : lp.columnSpan;
        lp.width = spanSizeLookup.getWidthSum(lp.columnIndex, lp.columnSpan, position);
        lp.height = spanSizeLookup.getHeightSum(lp.rowIndex, lp.rowSpan, position);
    }

    /**
     * Places one column from top to bottom over the rows already present, adding each view to its
     * Row at the front (START) or back (END). Unlike layoutRow, each view is added and laid out
     * immediately.
     */
    private void layoutColumn(RecyclerView.Recycler recycler, RecyclerView.State state, LayoutState layoutState, LayoutResult result) {
        int top = layoutState.top;
        int left = layoutState.left;

        int rowIndex = getRowIndex(layoutState.position);
        int columnIndex = getColumnIndex(layoutState.position);

        View topmostView = getFirstVisibleChild();
        View bottommostView = getLastVisibleChild();
        // With no rows, nothing is placed and the result stays at zero.
        if (topmostView == null || bottommostView == null) {
            return;
        }

        childSet.clear();

        int totalItems = getItemCount();
        int evaluatedRow = rowIndex;
        int position;
        while (true) {
            position = getPosition(evaluatedRow, columnIndex);
            // Reaching the item count in a short last row marks the fill as finished.
            if (position >= totalItems) {
                result.finished = true;
                return;
            }

            layoutState.position = position;
            View child = layoutState.getNextView(recycler);
            measureChildWithSpan(child);

            // The offset from the starting row indexes rows directly, which assumes the starting
            // row is rows.get(0); updateAnchorFromDirection and fill keep layoutState.position in
            // the first visible row for horizontal fills.
            Row row = rows.get(evaluatedRow - rowIndex);
            if (layoutState.isStart()) {
                row.addFirst(child);
            } else {
                row.addLast(child);
            }

            childSet.add(position);

            Rect rect = rectPool.obtain();
            computeDecoratedRect(child, layoutState, left, top, rect);
            addView(child);
            layoutDecoratedWithMargins(child, rect.left, rect.top, rect.right, rect.bottom);

            LayoutParams lp = getChildLayoutParams(child);
            if (lp.isSpanStart()) {
                fillSpanPlaceholder(child, rect, childSet, recycler, layoutState);
            }

            rectPool.recycle(rect);

            int spannedWidth = getSpannedWidth(child);
            int spannedHeight = getSpannedHeight(child);

            top += spannedHeight;

            result.consumedHeight += spannedHeight;
            // The column's width is the widest cell's spanned width.
            result.consumedWidth = Math.max(result.consumedWidth, spannedWidth);

            // Stops once the column covers the remaining height, which horizontal scrolls set to
            // the visible row span.
            if (result.consumedHeight >= layoutState.remainingHeight) {
                break;
            }

            evaluatedRow++;
        }
    }

    /**
     * For a cell marked spanStart, this brings in the item at lp.position, which spans over this
     * cell. It is moved back to its own start cell so it covers the spanned area. The view lives
     * in scrapViews, not in any row, so it moves with the offsetChildren methods and is dropped by
     * the scrap checks in the recycle methods. Nothing is placed if the position is out of range, already handled this
     * pass, or findViewByPosition(position) returns a view.
     */
    private boolean fillSpanPlaceholder(
            View child,
            Rect rect,
            ChildSet childSet,
            RecyclerView.Recycler recycler,
            LayoutState layoutState
    ) {
        LayoutParams lp = getChildLayoutParams(child);
        if (!lp.isSpanStart()) {
            return false;
        }

        final int position = lp.getPosition();
        if (position < 0 || position >= getItemCount()) {
            return false;
        }

        if (childSet.contains(position)) {
            return false;
        }

        if (findViewByPosition(position) != null) {
            return false;
        }

        View view = layoutState.getScrapOrObtain(recycler, position);
        if (view == null) {
            return false;
        }

        measureChildWithSpan(view);
        childSet.add(position);
        layoutState.scrapViews.put(position, view);

        // Measured with the span-sized lp, so width and height here cover every cell the item
        // spans.
        measureChildWithMargins(view, 0, 0);
        int width = getWidthWithMargins(view);
        int height = getHeightWithMargins(view);

        LayoutParams scrapLayoutParams = getChildLayoutParams(view);
        int startColumnIndex = scrapLayoutParams.columnIndex;

        int offsetX = 0;
        int offsetY = 0;

        // Example: item starting at column 1 and row 2 over a cell at column 3 and row 3, with 200
        // px columns and 80 px rows: offsetX 400 and offsetY 80, so the view starts 400 px left of
        // and 80 px above this cell.
        for (int i = startColumnIndex; i < lp.columnIndex; i++) {
            offsetX += spanSizeLookup.getColumnWidth(i);
        }

        int startRowIndex = scrapLayoutParams.rowIndex;
        for (int i = startRowIndex; i < lp.rowIndex; i++) {
            offsetY += spanSizeLookup.getRowHeight(i);
        }

        final int l = rect.left - offsetX;
        final int t = rect.top - offsetY;
        addView(view);
        layoutDecoratedWithMargins(view, l, t, l + width, t + height);
        return true;
    }

    /**
     * Backward fills (TOP, START) grow the rect up or left from the edge by the spanned size, so
     * the cell ends at the current edge. Example TOP: top 500 and an 80 px cell give a rect from
     * 420 to 500.
     */
    private void computeDecoratedRect(View child, LayoutState layoutState, int left, int top, Rect rect) {
        measureChildWithMargins(child, 0, 0);
        int width = getWidthWithMargins(child);
        int height = getHeightWithMargins(child);

        int spannedWidth = getSpannedWidth(child);
        int spannedHeight = getSpannedHeight(child);

        if (layoutState.direction == LayoutState.DIRECTION_TOP) {
            rect.set(left, top - spannedHeight, left + width, top - spannedHeight + height);

        } else if (layoutState.direction == LayoutState.DIRECTION_BOTTOM) {
            rect.set(left, top, left + width, top + height);

        } else if (layoutState.direction == LayoutState.DIRECTION_START) {
            rect.set(left - spannedWidth, top, left - spannedWidth + width, top + height);

        } else {
            rect.set(left, top, left + width, top + height);
        }
    }

    /**
     * The cast relies on checkLayoutParams accepting only this class's LayoutParams.
     */
    private LayoutParams getChildLayoutParams(View child) {
        return (LayoutParams) child.getLayoutParams();
    }

    /**
     * Reads the first view of the top row; NO_POSITION when there are no rows.
     */
    public int findFirstVisiblePosition() {
        if (rows.isEmpty()) {
            return RecyclerView.NO_POSITION;
        }

        return rows.get(0).getFirstPosition();
    }

    /**
     * Reads the last view of the bottom row; NO_POSITION when there are no rows.
     */
    public int findLastVisiblePosition() {
        if (rows.isEmpty()) {
            return RecyclerView.NO_POSITION;
        }

        return rows.get(rows.size() - 1).getLastPosition();
    }

    public View getFirstVisibleChild() {
        if (rows.isEmpty()) {
            return null;
        }

        return rows.get(0).getFirstView();
    }

    public View getLastVisibleChild() {
        if (rows.isEmpty()) {
            return null;
        }

        return rows.get(rows.size() - 1).getLastView();
    }

    /**
     * Checks scrapViews first, then maps the position to a row and column relative to the first
     * visible item. This assumes every row's views begin at the first visible item's column.
     * Example with spanCount 10 and first visible 23: position 45 maps to row offset 2 and column
     * offset 2. Any mismatch falls back to super.findViewByPosition(position).
     */
    @Override
    public View findViewByPosition(int position) {
        if (getChildCount() == 0) {
            return null;
        }

        View cached = layoutState.scrapViews.get(position);
        if (cached != null && getPosition(cached) == position) {
            return cached;
        }

        View firstVisible = getFirstVisibleChild();
        View lastVisible = getLastVisibleChild();

        if (firstVisible == null || lastVisible == null) {
            return null;
        }

        int firstVisiblePosition = getPosition(firstVisible);
        int lastVisiblePosition = getPosition(lastVisible);
        if (position < firstVisiblePosition || position > lastVisiblePosition) {
            return super.findViewByPosition(position);
        }

        int rowIndex = getRowIndex(position) - getRowIndex(firstVisiblePosition);
        int columnIndex = getColumnIndex(position) - getColumnIndex(firstVisiblePosition);

        if (rowIndex < 0 || rowIndex >= rows.size()) {
            return super.findViewByPosition(position);
        }

        if (columnIndex < 0) {
            return super.findViewByPosition(position);
        }

        Row row = rows.get(rowIndex);
        if (columnIndex >= row.views.size()) {
            return super.findViewByPosition(position);
        }

        View view = row.views.get(columnIndex);
        if (getPosition(view) == position) {
            return view;
        }

        return super.findViewByPosition(position);
    }

    /**
     * Recycles at the edge opposite the scroll: scrolling toward the start or top frees space at
     * the end or bottom, and the reverse. It does nothing during onLayoutChildren because
     * shouldLayout is false there.
     */
    private void recycleByLayoutState(RecyclerView.Recycler recycler, LayoutState layoutState) {
        if (getChildCount() == 0 || !layoutState.shouldLayout) {
            return;
        }

        if (layoutState.direction == LayoutState.DIRECTION_START) {
            recycleFromEnd(recycler, layoutState.scrollDistance);

        } else if (layoutState.direction == LayoutState.DIRECTION_TOP) {
            recycleBottomRows(recycler, layoutState.scrollDistance);

        } else if (layoutState.direction == LayoutState.DIRECTION_END) {
            recycleFromStart(recycler, layoutState.scrollDistance);

        } else {
            recycleTopRows(recycler, layoutState.scrollDistance);
        }
    }

    /**
     * 从第一个可见元素开始
     *
     * @param recycler  回收池
     * @param scrolled  滚动距离
     */
    private void recycleFromStart(RecyclerView.Recycler recycler, int scrolled) {
        // The cut line is scrolled px from x = 0, in parent coordinates. Only the leading views of
        // each row before that line are checked.
        if (scrolled < 0) {
            return;
        }

        if (getChildCount() == 0) {
            return;
        }

        View firstVisible = getFirstVisibleChild();
        View lastVisible = getLastVisibleChild();
        removedViews.clear();

        if (firstVisible == null || lastVisible == null) {
            return;
        }

        // 处理多出来的缓存元素
        removedIndices.clear();
        SparseArray<View> cachedViews = layoutState.scrapViews;
        for (int i = 0; i < cachedViews.size(); i++) {
            View view = cachedViews.valueAt(i);
            int right = getDecoratedRight(view);
            // Scrapped span views that end wholly left of the line are recycled.
            if (right < scrolled) {
                removedViews.add(view);
                removedIndices.add(i);
            }
        }
        for (int i = removedIndices.size() - 1; i >= 0; i--) {
            cachedViews.removeAt(removedIndices.get(i));
        }

        // 处理界外元素
        int rowsSize = rows.size();
        for (int i = 0; i < rowsSize; i++) {
            Row row = rows.get(i);
            removedIndices.clear();

            // 找到排列在[0, scrolled)的元素
            int viewsSize = row.views.size();
            for (int j = 0; j < viewsSize; j++) {
                View child = row.views.get(j);
                if (getDecoratedLeft(child) >= scrolled) {
                    break;
                }

                // 移出的元素
                int right = getViewRight(child);
                // A cell whose column ends before the line but whose decorated right reaches past
                // it is still partly visible, so it moves to scrapViews instead of being recycled.
                if (right < scrolled) {
                    int decoratedRight = getDecoratedRight(child);
                    if (decoratedRight > scrolled) {
                        cacheView(child);

                    } else {
                        removedViews.add(child);
                    }
                    row.resetCache();
                    removedIndices.add(j);
                }
            }

            // 从缓存中移出
            for (int j = removedIndices.size() - 1; j >= 0; j--) {
                // Removed in reverse index order so the indices still to be removed stay valid.
                row.views.remove(removedIndices.get(j).intValue());
            }
        }
        removedIndices.clear();

        recycleViews(recycler, removedViews);
        removedViews.clear();
    }

    /**
     * Mirrors recycleFromStart at the right edge. Example: available width 1000 and scrolled 150
     * put the line at 850, and views whose left is at or past it are recycled from the end of each
     * row.
     */
    private void recycleFromEnd(RecyclerView.Recycler recycler, int scrolled) {
        if (scrolled < 0) {
            return;
        }

        if (getChildCount() == 0) {
            return;
        }

        View firstVisible = getFirstVisibleChild();
        View lastVisible = getLastVisibleChild();

        if (firstVisible == null || lastVisible == null) {
            return;
        }

        int resolvedScroll = getAvailableWidth() - scrolled;
        removedViews.clear();
        removedIndices.clear();

        // 处理多出来的缓存元素
        SparseArray<View> cachedViews = layoutState.scrapViews;
        for (int i = 0; i < cachedViews.size(); i++) {
            View view = cachedViews.valueAt(i);
            int start = getDecoratedLeft(view);
            if (start >= resolvedScroll) {
                removedViews.add(view);
                removedIndices.add(i);
            }
        }
        for (int i = removedIndices.size() - 1; i >= 0; i--) {
            cachedViews.removeAt(removedIndices.get(i));
        }

        // 处理界外元素
        int rowsSize = rows.size();

        for (int i = rowsSize - 1; i >= 0; i--) {
            Row row = rows.get(i);
            removedIndices.clear();

            ArrayList<View> views = row.views;
            if (views.isEmpty()) {
                // Rows left with no views are dropped here, since Row.getTop and getBottom read
                // views.get(0).
                rows.remove(i);
                continue;
            }

            for (int j = views.size() - 1; j >= 0; j--) {
                View view = views.get(j);
                int start = getDecoratedLeft(view);

                if (start < resolvedScroll) {
                    break;
                }

                removedViews.add(view);
                row.resetCache();
                views.remove(j);
            }
        }
        removedIndices.clear();

        recycleViews(recycler, removedViews);
        removedViews.clear();
    }

    /**
     * Recycles rows from the top while their top is above the scrolled line; scrapped span views
     * are dropped once their bottom is at or above it.
     */
    private void recycleTopRows(RecyclerView.Recycler recycler, int scrolled) {
        if (scrolled < 0) {
            return;
        }

        removedViews.clear();
        removedIndices.clear();

        // 处理多出来的缓存元素
        SparseArray<View> cachedViews = layoutState.scrapViews;
        for (int i = 0; i < cachedViews.size(); i++) {
            View view = cachedViews.valueAt(i);
            int bottom = getDecoratedBottom(view);
            if (bottom <= scrolled) {
                removedViews.add(view);
                removedIndices.add(i);
            }
        }

        for (int i = removedIndices.size() - 1; i >= 0; i--) {
            cachedViews.removeAt(removedIndices.get(i));
        }
        removedIndices.clear();

        // 找到top值小于scrolled的rows
        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            if (row.getTop() >= scrolled) {
                break;
            }

            int bottom = row.getBottom();
            // A row is removed only when it lies wholly above scrolled. Its children whose decorated
            // bottom is still past scrolled are kept in scrapViews.
            if (bottom < scrolled) {
                int viewsSize = row.views.size();
                for (int j = 0; j < viewsSize; j++) {
                    View child = row.views.get(j);
                    int decoratedBottom = getDecoratedBottom(child);

                    // 仍部分可见的元素先缓存，其余回收
                    if (decoratedBottom > scrolled) {
                        cacheView(child);
                    } else {
                        removedViews.add(child);
                    }
                }
                row.resetCache();
                removedIndices.add(i);
            }
        }

        for (int i = removedIndices.size() - 1; i >= 0; i--) {
            rows.remove(removedIndices.get(i).intValue());
        }

        recycleViews(recycler, removedViews);
        removedViews.clear();
    }

    /**
     * Recycles whole rows from the bottom while their top is at or below the line. Example:
     * available height 1000 and scrolled 200 put the line at 800.
     */
    private void recycleBottomRows(RecyclerView.Recycler recycler, int scrolled) {
        if (scrolled < 0) {
            return;
        }

        int availableHeight = getAvailableHeight();
        int resolvedScroll = availableHeight - scrolled;
        removedViews.clear();
        removedIndices.clear();

        // 处理多出来的缓存元素
        SparseArray<View> cachedViews = layoutState.scrapViews;
        for (int i = 0; i < cachedViews.size(); i++) {
            View view = cachedViews.valueAt(i);
            int top = getDecoratedTop(view);
            if (top >= resolvedScroll) {
                removedViews.add(view);
                removedIndices.add(i);
            }
        }
        for (int i = removedIndices.size() - 1; i >= 0; i--) {
            cachedViews.removeAt(removedIndices.get(i));
        }
        removedIndices.clear();

        // 处理界外元素
        for (int i = rows.size() - 1; i >= 0; i--) {
            Row row = rows.get(i);
            int top = row.getTop();
            if (top < resolvedScroll) {
                break;
            }

            removedViews.addAll(row.views);
            row.clearViews();
            rows.remove(i);
        }

        recycleViews(recycler, removedViews);
        removedViews.clear();
    }

    /**
     * removeAndRecycleView detaches each view and returns it to the recycler's pool; the list is
     * emptied afterwards.
     */
    private void recycleViews(RecyclerView.Recycler recycler, List<View> views) {
        if (views.isEmpty()) {
            return;
        }

        for (int i = 0; i < views.size(); i++) {
            View child = views.get(i);
            removeAndRecycleView(child, recycler);
        }

        views.clear();
    }

    /**
     * Keyed by getPosition(view); a second view with the same key replaces the first in the map.
     */
    private void cacheView(View view) {
        layoutState.scrapViews.put(getPosition(view), view);
    }

    /**
     * A spanning cell adds only its own row's height plus top margin and decoration, so the next
     * row starts one row down and the covered cells below get placeholders. Example: rowSpan 2
     * with 80 px rows gives 80, though the view is 160 tall.
     */
    private int getSpannedHeight(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (lp.rowSpan > 1) {
            return lp.topMargin + getTopDecorationHeight(child) + getViewHeight(child);
        }
        return getHeightWithMargins(child);
    }

    /**
     * Width counterpart of getSpannedHeight. Example: columnSpan 3 with 200 px columns advances by
     * 200 px plus left margin and decoration.
     */
    private int getSpannedWidth(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (lp.columnSpan > 1) {
            return lp.leftMargin + getLeftDecorationWidth(child) + getViewWidth(child);
        }
        return getWidthWithMargins(child);
    }

    /**
     * Decorated measured size plus both margins: the full slot a non-spanning cell takes.
     */
    private int getWidthWithMargins(View child) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredWidth(child) + params.leftMargin + params.rightMargin;
    }

    private int getHeightWithMargins(View child) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin;
    }

    /**
     * The padded right and bottom edges in parent coordinates, not the content size. Example:
     * width 1080 with right padding 16 gives 1064.
     */
    private int getAvailableWidth() {
        return getWidth() - getPaddingRight();
    }

    private int getAvailableHeight() {
        return getHeight() - getPaddingBottom();
    }

    /**
     * Example with spanCount 4: position 9 is row 2 and column 1, and getPosition(2, 1) gives 9
     * back.
     */
    private int getRowIndex(int position) {
        return position / spanCount;
    }

    private int getColumnIndex(int position) {
        return position % spanCount;
    }

    private int getPosition(int rowIndex, int columnIndex) {
        return rowIndex * spanCount + columnIndex;
    }

    /**
     * Span data is set through the public setters; rowIndex and columnIndex are rewritten by
     * measureChildWithSpan on each measure, and rowSpan and columnSpan below 1 are raised to 1
     * there.
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {
        int columnSpan = 1;
        int rowSpan = 1;
        int rowIndex = -1;
        int columnIndex = -1;
        int position = -1;
        /**
         * When set, the cell is covered by a spanning item, and position holds that item's adapter
         * position for fillSpanPlaceholder.
         */
        boolean spanStart;

        public LayoutParams() {
            super(WRAP_CONTENT, WRAP_CONTENT);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public void setColumnSpan(int columnSpan) {
            this.columnSpan = columnSpan;
        }

        public void setRowSpan(int rowSpan) {
            this.rowSpan = rowSpan;
        }

        public boolean isSpanStart() {
            return spanStart;
        }

        public void setSpanStart(boolean spanStart) {
            this.spanStart = spanStart;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Holds one grid row's views left to right. Edge caches use Integer.MIN_VALUE as not computed,
     * are shifted by offsetCache while scrolling and are reset when views are removed.
     */
    private class Row {
        ArrayList<View> views = new ArrayList<>();

        int cachedTop = Integer.MIN_VALUE;
        int cachedBottom = Integer.MIN_VALUE;

        int cachedLeft = Integer.MIN_VALUE;
        int cachedRight = Integer.MIN_VALUE;

        public int getTop() {
            if (cachedTop != Integer.MIN_VALUE) {
                return cachedTop;
            }

            computeTop();
            return cachedTop;
        }

        /**
         * Needs at least one view; views.get(0) throws on an empty row.
         */
        void computeTop() {
            View firstChild = views.get(0);
            cachedTop = getDecoratedTop(firstChild);
        }

        public int getBottom() {
            if (cachedBottom != Integer.MIN_VALUE) {
                return cachedBottom;
            }

            computeBottom();
            return cachedBottom;
        }

        /**
         * Bottom is the last view's top plus its row's lookup height, so margins are left out.
         */
        void computeBottom() {
            View lastChild = views.get(views.size() - 1);
            cachedBottom = getViewBottom(lastChild);
        }

        /**
         * Adding at the front changes the left edge; the right edge changes too only when this is
         * the first view.
         */
        void addFirst(View view) {
            views.add(0, view);
            cachedLeft = Integer.MIN_VALUE;

            if (views.size() == 1) {
                cachedRight = Integer.MIN_VALUE;
            }
        }

        void addLast(View view) {
            views.add(view);
            cachedRight = Integer.MIN_VALUE;

            if (views.size() == 1) {
                cachedLeft = Integer.MIN_VALUE;
            }
        }

        void clearViews() {
            views.clear();
            resetCache();
        }

        void resetCache() {
            cachedLeft = Integer.MIN_VALUE;
            cachedRight = Integer.MIN_VALUE;

            cachedTop = Integer.MIN_VALUE;
            cachedBottom = Integer.MIN_VALUE;
        }

        /**
         * Only known values move, so the MIN_VALUE marker is never shifted into a real coordinate.
         */
        void offsetCache(int offsetX, int offsetY) {
            if (cachedLeft != Integer.MIN_VALUE) {
                cachedLeft += offsetX;
            }

            if (cachedRight != Integer.MIN_VALUE) {
                cachedRight += offsetX;
            }

            if (cachedTop != Integer.MIN_VALUE) {
                cachedTop += offsetY;
            }

            if (cachedBottom != Integer.MIN_VALUE) {
                cachedBottom += offsetY;
            }
        }

        View getFirstView() {
            if (views.isEmpty()) {
                return null;
            }

            return views.get(0);
        }

        int getFirstPosition() {
            View view = getFirstView();
            if (view == null) {
                return RecyclerView.NO_POSITION;
            }

            return getPosition(view);
        }

        View getLastView() {
            if (views.isEmpty()) {
                return null;
            }

            return views.get(views.size() - 1);
        }

        int getLastPosition() {
            View view = getLastView();
            if (view == null) {
                return RecyclerView.NO_POSITION;
            }

            return getPosition(view);
        }
    }

    /**
     * Negative directions fill toward the start or top and positive ones toward the end or bottom;
     * code tests direction <= 0 to choose the sign of each step.
     */
    private static class LayoutState {
        static final int DIRECTION_START = -2;
        static final int DIRECTION_TOP = -1;
        static final int DIRECTION_END = 1;
        static final int DIRECTION_BOTTOM = 2;

        /**
         * Equals NO_POSITION (-1), which hasMoreItems rejects, ending a fill at once.
         */
        static final int INVALID_POSITION = RecyclerView.NO_POSITION;

        boolean shouldLayout = true;

        int position;
        int left;
        int top;

        int offsetX;
        int offsetY;

        /**
         * Pixels that laid-out content already reaches past the viewport edge in the scroll
         * direction; also the distance recycling treats as scrolled away.
         */
        int scrollDistance;

        /**
         * Space still to cover on each axis; negative once fill passes it.
         */
        int remainingWidth;
        int remainingHeight;

        int direction;

        /**
         * Keyed by adapter position; holds spanning items brought in as placeholders and partly
         * visible cells cut from rows.
         */
        SparseArray<View> scrapViews = new SparseArray<>();

        private boolean isVertical() {
            return direction == DIRECTION_TOP
                    || direction == DIRECTION_BOTTOM;
        }

        private boolean isHorizontal() {
            return !isVertical();
        }

        private boolean isStart() {
            return direction == DIRECTION_START
                    || direction == DIRECTION_TOP;
        }

        private boolean isEnd() {
            return !isStart();
        }

        private boolean hasMoreItems(RecyclerView.State state) {
            return position >= 0 && position < state.getItemCount();
        }

        /**
         * position, remaining sizes and shouldLayout are left as they are; callers set them before
         * each fill.
         */
        private void reset() {
            left = 0;
            top = 0;

            offsetX = 0;
            offsetY = 0;

            direction = DIRECTION_BOTTOM;
            scrollDistance = 0;

            scrapViews.clear();
        }

        private View getNextView(RecyclerView.Recycler recycler) {
            return getScrapOrObtain(recycler, position);
        }

        /**
         * A scrapped view for this position is taken out of scrapViews, so the caller owns it.
         * Otherwise it comes from recycler.getViewForPosition(position).
         */
        private View getScrapOrObtain(RecyclerView.Recycler recycler, int position) {
            // A scrapped view for the position is handed back before the recycler is asked, so the
            // same view is not attached twice.
            if (scrapViews.size() > 0) {
                int index = scrapViews.indexOfKey(position);

                if (index >= 0) {
                    View view = scrapViews.valueAt(index);
                    scrapViews.removeAt(index);
                    return view;
                }
            }

            return recycler.getViewForPosition(position);
        }
    }

    /**
     * Reset before every row or column, so each field describes one step of fill.
     */
    private static class LayoutResult {
        int consumedWidth;
        int consumedHeight;
        /**
         * Set only by layoutColumn, when a column runs past the last item.
         */
        boolean finished;

        private void reset() {
            consumedWidth = 0;
            consumedHeight = 0;
            finished = false;
        }
    }

    /**
     * Keeps up to 10 released Rects; SimplePool throws if an instance already pooled is released
     * again, so each Rect is released once.
     */
    private static class RectPool {

        private Pools.SimplePool<Rect> pool = new Pools.SimplePool<>(10);

        public Rect obtain() {
            Rect rect = pool.acquire();
            if (rect == null) {
                return new Rect();
            }

            // A reused Rect is emptied so no old bounds remain.
            rect.setEmpty();
            return rect;
        }

        public void recycle(Rect rect) {
            pool.release(rect);
        }
    }

    /**
     * An int set built on SparseArray; contains compares the stored value with PRESENT by
     * identity.
     */
    private static class ChildSet {

        private static final Object PRESENT = new Object();

        private SparseArray<Object> entries = new SparseArray<>();

        public void clear() {
            entries.clear();
        }

        public void add(int position) {
            entries.put(position, PRESENT);
        }

        public boolean contains(int position) {
            return entries.get(position) == PRESENT;
        }

    }

    /**
     * Starts, and is reset to, NO_POSITION with INVALID_OFFSET on both axes.
     */
    private class AnchorInfo {

        int position;
        int left;
        int top;

        public AnchorInfo() {
            reset();
        }

        void reset() {
            this.position = RecyclerView.NO_POSITION;
            this.left = LinearLayoutManager.INVALID_OFFSET;
            this.top = LinearLayoutManager.INVALID_OFFSET;
        }

        /**
         * 当前元素是否可以作为锚点
         *
         * @param child 子元素
         * @param state Layout状态
         * @return 是否可以作为锚点
         */
        private boolean isAnchorCandidate(View child, RecyclerView.State state) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Removed items and views with no layout position are not used as anchors.
            return !params.isItemRemoved() && params.getViewLayoutPosition() >= 0;
        }

        // 根据View赋值锚点信息
        private void assignFromView(View child) {
            LayoutParams lp = getChildLayoutParams(child);

            int totalItems = getItemCount();
            int columnIndex = lp.columnIndex;
            int rowIndex = lp.rowIndex;

            int maxRowIndex = getRowIndex(totalItems);
            int maxColumnIndex = getSpanCount();

            this.left = getDecoratedLeft(child);
            this.top = getDecoratedTop(child);

            if (columnIndex >= maxColumnIndex) {
                columnIndex = maxColumnIndex - 1;
                left = 0;
            }

            if (rowIndex >= maxRowIndex) {
                rowIndex = maxRowIndex - 1;
                top = 0;
            }

            this.position = Math.min(totalItems, getPosition(rowIndex, columnIndex));
        }

        private void assignFromReferenceView(View referenceChild) {
            assignFromView(referenceChild);
        }

    }

    /**
     * Subclasses give getItemWidth and getItemHeight; getColumnWidth passes them a column index
     * and getRowHeight a row index. The sizes are cached per column, per row and, for span sums,
     * per starting item position, with -1 read as missing, so a size of -1 is asked for again on
     * each use.
     */
    public static abstract class SpanSizeLookup {
        private SparseIntArray itemWidthCache = new SparseIntArray();
        private SparseIntArray itemHeightCache = new SparseIntArray();

        private SparseIntArray widthRangeCache = new SparseIntArray();
        private SparseIntArray heightRangeCache = new SparseIntArray();

        /**
         * Nothing in the class sets this to false, so the cached paths are the ones that run.
         */
        private boolean cachingEnabled = true;

        public abstract int getItemWidth(int position);

        public abstract int getItemHeight(int position);

        /**
         * Sums count columns from index. Single columns use the per-column cache, and sums go into
         * widthRangeCache under startPosition. Example: column 1 with span 3 and 200 px columns
         * gives 600, and that value is returned for the same position until clearCache, even if
         * its span changes.
         */
        int getWidthSum(int index, int count, int startPosition) {
            if (!cachingEnabled) {
                int sum = 0;
                int end = index + count;
                for (int i = index; i < end; i++) {
                    sum += getItemWidth(i);
                }
                return sum;
            }

            if (count == 1) {
                return getColumnWidth(index);
            }

            int cached = widthRangeCache.get(startPosition, -1);
            if (cached != -1) {
                return cached;
            }

            int sum = 0;
            int end = index + count;
            for (int i = index; i < end; i++) {
                sum += getColumnWidth(i);
            }
            widthRangeCache.put(startPosition, sum);

            return sum;
        }

        /**
         * Height counterpart of getWidthSum, summing count rows from index with the per-row cache
         * and heightRangeCache.
         */
        int getHeightSum(int index, int count, int startPosition) {
            if (!cachingEnabled) {
                int sum = 0;
                int end = index + count;
                for (int i = index; i < end; i++) {
                    sum += getItemHeight(i);
                }
                return sum;
            }

            if (count == 1) {
                return getRowHeight(index);
            }

            int cached = heightRangeCache.get(startPosition, -1);
            if (cached != -1) {
                return cached;
            }

            int sum = 0;
            int end = index + count;
            for (int i = index; i < end; i++) {
                sum += getRowHeight(i);
            }
            heightRangeCache.put(startPosition, sum);

            return sum;
        }

        /**
         * Results are cached per row until clearCache.
         */
        int getRowHeight(int rowIndex) {
            if (!cachingEnabled) {
                return getItemHeight(rowIndex);
            }

            int cached = itemHeightCache.get(rowIndex, -1);
            if (cached != -1) {
                return cached;
            }

            int height = getItemHeight(rowIndex);
            itemHeightCache.put(rowIndex, height);
            return height;
        }

        /**
         * Results are cached per column until clearCache.
         */
        int getColumnWidth(int columnIndex) {
            if (!cachingEnabled) {
                return getItemWidth(columnIndex);
            }

            int cached = itemWidthCache.get(columnIndex, -1);
            if (cached != -1) {
                return cached;
            }

            int width = getItemWidth(columnIndex);
            itemWidthCache.put(columnIndex, width);
            return width;
        }

        /**
         * Empties all four caches, so every size is asked of the subclass again.
         */
        void clearCache() {
            itemWidthCache.clear();
            itemHeightCache.clear();

            widthRangeCache.clear();
            heightRangeCache.clear();
        }

    }

    /**
     * Fixed sizes in pixels: every column is 200 wide and every row 80 tall.
     */
    private static class DefaultSpanSizeLookup extends SpanSizeLookup {

        @Override
        public int getItemWidth(int position) {
            return 200;
        }

        @Override
        public int getItemHeight(int position) {
            return 80;
        }

    }
}
