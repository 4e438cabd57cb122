/*
 * Maps positions inside a block with a given row and column offset into a larger row-major grid.
 */
package com.torverex.report.module.utils;

public class CellIndexer {

    private int rowOffset;
    private int columnOffset;
    private int columnCount;
    private int rowCount;

    public CellIndexer(int rowOffset, int columnOffset, int rowCount, int columnCount) {
        this.rowOffset = rowOffset;
        this.columnOffset = columnOffset;
        this.rowCount = rowCount;
        this.columnCount = columnCount;
    }

    /**
     * Example: offsets row 2 and column 1, three columns, position 4 and count 10 give x 2, y 3
     * and index 32; a column count of zero throws.
     */
    public int toIndex(int position, int count) {
        int x = this.columnOffset + position % this.columnCount;
        int y = this.rowOffset + position / this.columnCount;
        return x + y * count;
    }

    public int shiftColumn(int col) {
        return this.columnOffset + col;
    }

    public int shiftRow(int row) {
        return this.rowOffset + row;
    }
}
