/*
 * Feeds a rectangular window of a CellGrid into a RecyclerView as a flat, row-major list. Position
 * p maps to grid row rowStart + p / colCount and column colStart + p % colCount, and getPosition
 * inverts that mapping. Binding sets span, padding and background on ordinary cells. Placeholders
 * of type 1 instead get 1 by 1 params that carry the position of the cell covering them.
 * onAttachedToRecyclerView must first run on a PageRecyclerView, whose cache extension takes
 * recycled holders and supplies views to refreshCell.
 */
package com.torverex.report.module;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torverex.base.widget.TableLayoutManager;
import com.torverex.report.R;
import com.torverex.report.module.bean.CellGrid;
import com.torverex.report.module.bean.ReportCell;
import com.torverex.report.module.holder.CellHolder;
import com.torverex.report.module.utils.CellFactory;
import com.torverex.report.module.utils.PageRecyclerView;

public class ReportAdapter extends RecyclerView.Adapter<CellHolder> {
    /**
     * Rows are read with absolute row and column numbers, so the adapter's window must lie inside
     * this grid.
     */
    private CellGrid grid;
    private int rowStart;
    private int rowCount;
    private int colStart;
    private int colCount;
    /**
     * Set once in the constructor as rowCount * colCount, so 3 rows by 4 columns give 12 items;
     * nothing shown here updates it later.
     */
    private int itemCount;
    private int reactTag;

    /**
     * Set only in onAttachedToRecyclerView, and refreshCell uses it without a null check.
     */
    private PageRecyclerView pageView;


    public ReportAdapter(int rowStart, int columnStart, int rowCount, int columnCount, CellGrid grid, int reactTag) {
        this.grid = grid;
        this.rowStart = rowStart;
        this.colStart = columnStart;
        this.rowCount = rowCount;
        this.colCount = columnCount;
        this.itemCount = this.rowCount * this.colCount;
        this.reactTag = reactTag;
    }

    // Holder of a cell covered by a merged cell; it draws no content of its own.
    public static class EmptyHolder extends CellHolder {
        public EmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(ReportCell cell) {
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast throws ClassCastException if this adapter is set on any RecyclerView other than
        // a PageRecyclerView.
        this.pageView = (PageRecyclerView) recyclerView;
    }

    @Override
    public void onViewRecycled(CellHolder holder) {
        releaseHolder(holder);
    }

    @Override
    public void onBindViewHolder(CellHolder holder, int pos) {
        bindHolder(holder, pos);
    }

    public void releaseHolder(CellHolder holder) {
        // Runs the base recycle step first and then hands the holder to the page's cache
        // extension; before attachment pageView is null and only the base step runs.
        super.onViewRecycled(holder);
        if (pageView != null) {
            pageView.getReportCacheExtension().recycleView(holder);
        }
    }

    /**
     * Refreshes the view of a single cell if it lies inside this adapter's range.
     *
     * @return false when the cell is outside this adapter
     */
    public boolean refreshCell(ReportCell cell) {
        // With rowStart 10, colStart 2 and colCount 4, cell (12, 5) gives position 2 * 4 + 3 = 11;
        // a cell outside the window gives NO_POSITION and nothing is touched.
        int pos = getPosition(cell.getRow(), cell.getCol());
        if (pos == RecyclerView.NO_POSITION) {
            return false;
        }
        attachCellView(cell, pos);
        notifyItemChanged(pos);
        return true;
    }

    private void attachCellView(ReportCell cell, int pos) {
        int type = cell.getAdapterType();
        // Takes a view of the cell's type for this position from the cache extension and attaches
        // it only when it has no parent, so a view already in the layout is not added twice.
        View view = pageView.getReportCacheExtension().getViewForPositionAndType(null, pos, type);
        if (view != null && view.getParent() == null) {
            pageView.getLayoutManager().attachView(view);
        }
    }

    @Override
    public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CellHolder createHolder(ViewGroup parent, int viewType) {
        return CellFactory.createCellView(parent.getContext(), viewType);
    }

    public void bindHolder(CellHolder holder, int position) {
        // With zero columns getCellAt would divide by zero, so binding stops here.
        if (colCount == 0) {
            return;
        }

        holder.setReactTag(reactTag);
        ReportCell cell = getCellAt(position);

        if (cell == null) {
            return;
        }

        holder.itemView.setTag(R.id.view_tag_cell, cell);

        // view type 1 is a placeholder that points at its parent cell
        if (holder.getItemViewType() == 1) {
            // The cast assumes holders created for type 1 are EmptyHolder; any other holder class
            // throws here.
            applyMergedLayout((EmptyHolder) holder, cell);
        } else {
            applyCellLayout(holder, cell);
        }
    }

    private void applyCellLayout(CellHolder holder, ReportCell cell) {
        TableLayoutManager.LayoutParams lp = (TableLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        // A freshly created view may have no params yet, while a recycled one reuses its own.
        if (lp == null) {
            lp = new TableLayoutManager.LayoutParams();
        }
        int colSpan = cell.getColSpan();
        int rowSpan = cell.getRowSpan();
        lp.setColumnSpan(colSpan);
        lp.setRowSpan(rowSpan);
        holder.itemView.setLayoutParams(lp);
        holder.itemView.setBackground(cell.getBackground());
        int paddingL = cell.getPaddingLeft();
        int paddingR = cell.getPaddingRight();
        int paddingT = cell.getPaddingTop();
        int paddingB = cell.getPaddingBottom();
        holder.itemView.setPadding(paddingL, paddingT, paddingR, paddingB);
        holder.bindCell(grid, cell);
    }

    private void applyMergedLayout(EmptyHolder holder, ReportCell cell) {
        ReportCell pCell = cell.getParentCell();
        // When the parent is missing or is itself covered, the holder keeps whatever layout params
        // it already had.
        if (pCell != null && !pCell.isCovered()) {
            TableLayoutManager.LayoutParams plp = new TableLayoutManager.LayoutParams();
            plp.setColumnSpan(1);
            plp.setRowSpan(1);
            plp.setSpanStart(true);
            // A parent outside this adapter's window yields NO_POSITION here.
            plp.setPosition(getPosition(pCell.getRow(), pCell.getCol()));
            holder.itemView.setLayoutParams(plp);
        }
    }


    @Override
    public int getItemViewType(int position) {
        ReportCell cell = getCellAt(position);
        // This has no colCount guard, but with zero columns itemCount is zero and RecyclerView
        // asks for no positions.
        return cell.getAdapterType();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id names a slot in the window, not a particular cell.
        return position;
    }

    private ReportCell getCellAt(int pos) {
        int colIndex = pos % colCount;
        int rowIndex = pos / colCount;
        int row = rowIndex + rowStart;
        int col = colIndex + colStart;
        // Unlike CellGrid.getCell, this indexes the lists directly and throws
        // IndexOutOfBoundsException when the window reaches past the grid.
        return grid.getRow(row).get(col);
    }

    private int getPosition(int row, int column) {
        // Ranges are half-open: rows from rowStart up to but not including rowStart + rowCount,
        // and columns the same way.
        if (row < rowStart || row >= rowStart + rowCount || column < colStart || column >= colStart + colCount) {
            return RecyclerView.NO_POSITION;
        }
        return (row - rowStart) * colCount + (column - colStart);
    }
}
