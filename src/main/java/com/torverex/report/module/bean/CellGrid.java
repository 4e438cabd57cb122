/*
 * Stores report cells as a list of rows that may differ in length, with table metrics alongside;
 * getCell checks both indexes against the actual sizes and returns null instead of throwing.
 */
package com.torverex.report.module.bean;

import java.util.ArrayList;
import java.util.List;

public class CellGrid {
    private TableMetrics metrics;
    private List<List<ReportCell>> rows = new ArrayList<>();

    public List<List<ReportCell>> getRows() {
        return rows;
    }

    public List<ReportCell> getRow(int idx) {
        return rows.get(idx);
    }

    public ReportCell getCell(int row, int col) {
        if (row < 0 || col < 0 || row >= rows.size()) {
            return null;
        }

        List<ReportCell> rowList = rows.get(row);

        if (col >= rowList.size()) {
            return null;
        }

        return rowList.get(col);
    }

    public ReportCell getCellByIndex(int indexInPage) {
        if (indexInPage < 0 || metrics == null) {
            return null;
        }

        // Index 13 with 5 columns gives row 2, column 3; a column count of 0 makes the division
        // throw ArithmeticException.
        int column = metrics.getColumnCount();
        int row = indexInPage / column;
        column = indexInPage % column;

        return getCell(row, column);
    }

    public TableMetrics getMetrics() {
        return metrics;
    }

    public void setMetrics(TableMetrics metrics) {
        this.metrics = metrics;
    }
}
