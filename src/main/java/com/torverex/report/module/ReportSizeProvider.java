/*
 * Gives a TableLayoutManager the size of each cell. It maps an adapter position through a
 * CellIndexer to a row or column index and reads that entry from the shared height and width
 * lists.
 */
package com.torverex.report.module;

import com.torverex.base.widget.TableLayoutManager;
import com.torverex.report.module.utils.CellIndexer;

import java.util.List;

public class ReportSizeProvider extends TableLayoutManager.SpanSizeLookup {

    private List<Integer> widths;
    private List<Integer> heights;
    private CellIndexer cellRange;

    public ReportSizeProvider(List<Integer> widths, List<Integer> heights, CellIndexer cellRange) {
        this.widths = widths;
        this.heights = heights;
        this.cellRange = cellRange;
    }

    /**
     * With no lists or range, every size lookup returns 0.
     */
    public ReportSizeProvider() {
    }

    @Override
    public int getItemHeight(int position) {
        if (heights == null || heights.size() == 0) {
            return 0;
        }
        if (cellRange != null) {
            // The shifted index is used directly on the list, so it must fall within heights'
            // size. The same holds for widths below.
            int rowIndex = cellRange.shiftRow(position);
            return heights.get(rowIndex);
        }
        return 0;
    }

    @Override
    public int getItemWidth(int position) {
        if (widths == null || widths.size() == 0) {
            return 0;
        }
        if (cellRange != null) {
            int columnIndex = cellRange.shiftColumn(position);
            return widths.get(columnIndex);
        }
        return 0;
    }
}
