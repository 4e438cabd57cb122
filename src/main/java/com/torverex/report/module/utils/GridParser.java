/*
 * Streams a JSON array of rows, each an array of cells, into a CellGrid with fastjson's
 * JSONReader. Each cell is read by a ReportParser that shares the same reader. After reading,
 * mergeSpans points every cell covered by a span at the cell that owns it. The reader is closed at
 * the end of parse, so each instance parses once.
 */
package com.torverex.report.module.utils;

import com.alibaba.fastjson.JSONReader;
import com.alibaba.fastjson.parser.JSONScanner;
import com.torverex.base.IFLogger;
import com.torverex.report.module.bean.CellGrid;
import com.torverex.report.module.bean.ReportCell;

import java.util.ArrayList;
import java.util.List;

public class GridParser extends ParserBase {


    private JSONReader reader;
    private CellGrid table = new CellGrid();
    private ReportParser rowParser;

    /**
     * The same reader goes to ParserBase and to the row parser, so all of them consume one token
     * stream in order.
     */
    public GridParser(String json) {
        reader = new JSONReader(new JSONScanner(json));
        setReader(reader);
        rowParser = new ReportParser(reader);
    }

    /**
     * Any read error is logged and gives null, and the reader is closed in both cases; span
     * merging runs only after a full read.
     */
    public CellGrid parse() {
        try {
            parseRows();
        } catch (Exception e) {
            IFLogger.error("Gird 解析失败", e);
            return null;
        } finally {
            reader.close();
        }
        mergeSpans();
        return table;
    }

    private void parseRows() {
        reader.startArray();
        while (reader.hasNext()) {
            parseRow();
        }
        reader.endArray();
    }

    private void parseRow() {
        reader.startArray();
        List<ReportCell> cells = new ArrayList<>();
        table.getRows().add(cells);
        while (reader.hasNext()) {
            ReportCell cell = rowParser.parseCell();
            cells.add(cell);
        }
        reader.endArray();
    }

    /**
     * The width comes from the first row, so every row is assumed to be that wide; an empty grid
     * skips the loops.
     */
    private void mergeSpans() {
        List<List<ReportCell>> rows = table.getRows();
        int rowCount = rows.size();
        int colCount = 0;
        if (rowCount > 0) {
            colCount = rows.get(0).size();
        }
        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < colCount; col++) {
                ReportCell cell = table.getCell(row, col);
                if (cell != null) {
                    mergeCell(cell);
                }
            }
        }
    }

    /**
     * Example: a cell at row 1, column 2 with rowSpan 2 and colSpan 3 marks rows 1 to 2 and
     * columns 2 to 4, six cells, and that includes itself as its own parent.
     */
    private void mergeCell(ReportCell cell) {
        if (cell.getRowSpan() == 1 && cell.getColSpan() == 1) {
            return;
        }

        for (int r = cell.getRow(); r < cell.getRow() + cell.getRowSpan(); r++) {
            for (int c = cell.getCol(); c < cell.getCol() + cell.getColSpan(); c++) {
                ReportCell childCell = table.getCell(r, c);
                if (childCell != null) {
                    childCell.setParentCell(cell);
                }
            }
        }
    }

}
