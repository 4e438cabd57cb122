package com.torverex.report.module.bean;

import com.torverex.base.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Size and spacing figures for a table. The setters keep the lists as given.
 */
public class TableMetrics {
    private List<Integer> columnWidths = new ArrayList<>();
    private List<Integer> rowHeights = new ArrayList<>();
    private int rowHeight;
    private int columnCount;
    private int rowCount;
    private int marginLeft;
    private int marginTop;
    private int borderWidth;

    public List<Integer> getColumnWidths() {
        return columnWidths;
    }

    public void setColumnWidths(List<Integer> columnWidths) {
        this.columnWidths = columnWidths;
    }

    public List<Integer> getRowHeights() {
        return rowHeights;
    }

    public void setRowHeights(List<Integer> rowHeights) {
        this.rowHeights = rowHeights;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    /**
     * CellGrid.getCellByIndex divides by this, so it must be nonzero once metrics are set.
     */
    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int generalColumnCount) {
        this.columnCount = generalColumnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int generalRowCount) {
        this.rowCount = generalRowCount;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TableMetrics that = (TableMetrics) o;
        // Equality ignores marginTop and borderWidth, so metrics that differ only in these compare
        // equal. hashCode uses the same fields, which keeps the two consistent.
        return rowHeight == that.rowHeight && columnCount == that.columnCount && rowCount == that.rowCount && marginLeft == that.marginLeft && ObjectUtil.equalsNullSafe(columnWidths, that.columnWidths) && ObjectUtil.equalsNullSafe(rowHeights, that.rowHeights);
    }

    @Override
    public int hashCode() {
        return ObjectUtil.hashOf(columnWidths, rowHeights, rowHeight, columnCount, rowCount, marginLeft);
    }
}
