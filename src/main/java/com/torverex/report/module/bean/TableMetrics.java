/*
 * Holds the sizing of a report table: row heights, column widths, row and column counts, and the
 * counts and width and height of frozen rows and columns. CellGrid.getCellByIndex reads the column
 * count to split flat indexes into row and column. Nothing keeps the counts equal to the list
 * sizes.
 */
package com.torverex.report.module.bean;

import com.torverex.base.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

public class TableMetrics {
    /**
     * The setters store the caller's list itself, so later changes to that list show up here and
     * in equals.
     */
    private List<Integer> rowHeights = new ArrayList<>();
    private List<Integer> columnWidths = new ArrayList<>();
    private int rowCount;
    private int columnCount;
    private int frozenColumnCount;
    private int frozenRowCount;
    private int frozenWidth;
    private int frozenHeight;

    public List<Integer> getRowHeights() {
        return rowHeights;
    }

    public void setRowHeights(List<Integer> rowHeights) {
        this.rowHeights = rowHeights;
    }

    public List<Integer> getColumnWidths() {
        return columnWidths;
    }

    public void setColumnWidths(List<Integer> columnWidths) {
        this.columnWidths = columnWidths;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int generalRowCount) {
        this.rowCount = generalRowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int generalColumnCount) {
        this.columnCount = generalColumnCount;
    }

    public int getFrozenColumnCount() {
        return frozenColumnCount;
    }

    public void setFrozenColumnCount(int frozenColumnCount) {
        this.frozenColumnCount = frozenColumnCount;
    }

    public int getFrozenRowCount() {
        return frozenRowCount;
    }

    public void setFrozenRowCount(int frozenRowCount) {
        this.frozenRowCount = frozenRowCount;
    }

    public int getFrozenWidth() {
        return frozenWidth;
    }

    public void setFrozenWidth(int frozenWidth) {
        this.frozenWidth = frozenWidth;
    }

    public int getFrozenHeight() {
        return frozenHeight;
    }

    public void setFrozenHeight(int frozenHeight) {
        this.frozenHeight = frozenHeight;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof keeps subclass instances from comparing equal to a plain
        // TableMetrics.
        if (o == null || getClass() != o.getClass()) return false;
        TableMetrics that = (TableMetrics) o;
        // Equality ignores frozenWidth and frozenHeight, so metrics that differ only in these
        // compare equal. hashCode uses the same fields, which keeps the two consistent.
        return rowCount == that.rowCount && columnCount == that.columnCount && frozenColumnCount == that.frozenColumnCount && frozenRowCount == that.frozenRowCount && ObjectUtil.equalsNullSafe(rowHeights, that.rowHeights) && ObjectUtil.equalsNullSafe(columnWidths, that.columnWidths);
    }

    @Override
    public int hashCode() {
        // Both lists feed the hash, so metrics used as a map key must not have their lists changed
        // while stored.
        return ObjectUtil.hashOf(rowHeights, columnWidths, rowCount, columnCount, frozenColumnCount, frozenRowCount);
    }
}
