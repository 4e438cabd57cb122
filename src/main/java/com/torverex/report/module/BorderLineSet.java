/*
 * Groups the border segments of one cell by side. Each add method turns an array of border beans
 * into BorderLine objects: one entry spans the whole side, while several entries are split by the
 * rows or columns each one spans, using sizes from the grid metrics. draw paints the segments
 * where they were built; drawCell paints them again anchored at the given cell edges, so a built
 * set can be reused when the cell appears at a new position.
 */
package com.torverex.report.module;

import android.graphics.Canvas;

import com.torverex.report.module.bean.CellGrid;
import com.torverex.report.module.bean.ReportCell;

import java.util.ArrayList;
import java.util.List;

public class BorderLineSet {

  /**
   * Each list holds the segments of one side; the add methods append to them and nothing in this
   * class removes entries.
   */
  private ArrayList<BorderLine> leftBorders = new ArrayList<>();
  private ArrayList<BorderLine> topBorders = new ArrayList<>();
  private ArrayList<BorderLine> rightBorders = new ArrayList<>();
  private ArrayList<BorderLine> bottomBorders = new ArrayList<>();

  /**
   * Sides are drawn left, top, right, bottom, so where lines meet the later side paints over the
   * earlier one.
   */
  public void draw(Canvas canvas, float zoom) {
    if (this.leftBorders != null) {
      drawLines(this.leftBorders, canvas, zoom);
    }
    if (this.topBorders != null) {
      drawLines(this.topBorders, canvas, zoom);
    }
    if (this.rightBorders != null) {
      drawLines(this.rightBorders, canvas, zoom);
    }
    if (this.bottomBorders != null) {
      drawLines(this.bottomBorders, canvas, zoom);
    }
  }

  private void drawLines(ArrayList<BorderLine> lines, Canvas canvas, float zoom) {
    for (int i = 0, count = lines.size(); i < count; i++) {
      BorderLine borderLine = lines.get(i);
      borderLine.draw(canvas, zoom);
    }
  }

  /**
   * The parameters come in the order top, left, right, bottom. Left and top segments are anchored
   * at (left, top), right ones at (right, top) and bottom ones at (left, bottom), and each segment
   * then adds its own offset along the edge.
   */
  public void drawCell(Canvas canvas, int top, int left, int right, int bottom, float zoom) {
    if (this.leftBorders != null) {
      drawLinesAt(this.leftBorders, canvas, left, top, zoom);
    }
    if (this.topBorders != null) {
      drawLinesAt(this.topBorders, canvas, left, top, zoom);
    }
    if (this.rightBorders != null) {
      drawLinesAt(this.rightBorders, canvas, right, top, zoom);
    }
    if (this.bottomBorders != null) {
      drawLinesAt(this.bottomBorders, canvas, left, bottom, zoom);
    }
  }

  private void drawLinesAt(ArrayList<BorderLine> lines, Canvas canvas, float x, float y, float zoom) {
    // An empty side returns straight away.
    if (lines.size() <= 0) {
      return;
    }
    for (int i = 0, count = lines.size(); i < count; i++) {
      BorderLine borderLine = lines.get(i);
      borderLine.drawAt(canvas, x, y, zoom);
    }
  }

  /**
   * With one entry the line uses the given coordinates as they are; with several entries right and
   * bottom are ignored and the length comes from the spanned row heights.
   */
  public void addLeftBorders(com.torverex.report.module.bean.BorderLine[] borderLines,
                             float left, float top, float right, float bottom,
                             ReportCell cell, CellGrid grid) {
    if (borderLines.length == 1) {
      this.leftBorders.add(new BorderLine(borderLines[0], left, top, right, bottom, 0, 0));
    } else {
      fillVerticalSegments(this.leftBorders, borderLines, left, top, cell, grid);
    }
  }

  public void addRightBorders(com.torverex.report.module.bean.BorderLine[] borderLines,
                              float left, float top, float right, float bottom,
                              ReportCell cell, CellGrid grid) {
    if (borderLines.length == 1) {
      this.rightBorders.add(new BorderLine(borderLines[0], left, top, right, bottom, 0, 0));
    } else {
      fillVerticalSegments(this.rightBorders, borderLines, left, top, cell, grid);
    }
  }

  // 按每段所跨的行数拆分竖直边框
  private void fillVerticalSegments(List<BorderLine> targetBorders,
                                    com.torverex.report.module.bean.BorderLine[] borderLines,
                                    float left, float top, ReportCell cell, CellGrid grid) {
    // Each segment covers getSpan() entries starting where the previous segment ended. Starting
    // at index 2 with heights [1, 2] and sizes 20, 30, 40, this gives a 20 px segment at offset 0
    // and a 70 px segment at offset 20.
    int row = cell.getRow();
    // Precondition: the cell's row plus the sum of all spans must stay within this list, or get
    // throws IndexOutOfBoundsException.
    List<Integer> rowHeights = grid.getMetrics().getRowHeights();
    float topOffset = 0;
    for (int i = 0; i < borderLines.length; i++) {
      com.torverex.report.module.bean.BorderLine line = borderLines[i];
      int segmentHeight = line.getSpan();
      double segmentSize = 0;
      for (int j = 0; j < segmentHeight; j++) {
        segmentSize += rowHeights.get(row + j);
      }
      // The segment stays at x = left and stores topOffset as its y offset, so drawAt puts it at
      // the right depth below the cell's top edge.
      targetBorders.add(new BorderLine(line, left, top + topOffset, left, top + topOffset + (float) segmentSize, 0, topOffset));
      // The next segment starts in the row after the last one this segment covered.
      row += line.getSpan();
      topOffset += segmentSize;
    }
  }

  public void addTopBorders(com.torverex.report.module.bean.BorderLine[] borderLines,
                            float left, float top, float right, float bottom,
                            ReportCell cell, CellGrid grid) {
    if (borderLines.length == 1) {
      this.topBorders.add(new BorderLine(borderLines[0], left, top, right, bottom, 0, 0));
    } else {
      // With several entries the length comes from the spanned column widths instead of left and
      // right.
      fillHorizontalSegments(this.topBorders, borderLines, left, top, cell, grid);
    }
  }

  public void addBottomBorders(com.torverex.report.module.bean.BorderLine[] borderLines,
                               float left, float top, float right, float bottom,
                               ReportCell cell, CellGrid grid) {
    if (borderLines.length == 1) {
      this.bottomBorders.add(new BorderLine(borderLines[0], left, top, right, bottom, 0, 0));
    } else {
      fillHorizontalSegments(this.bottomBorders, borderLines, left, top, cell, grid);
    }
  }

  // 按每段所跨的列数拆分水平边框
  private void fillHorizontalSegments(List<BorderLine> targetBorders,
                                      com.torverex.report.module.bean.BorderLine[] borderLines,
                                      float left, float top,
                                      ReportCell cell, CellGrid grid) {
    // Same splitting as the vertical case, but it walks the column widths starting at
    // the cell's column.
    int col = cell.getCol();
    // Precondition: the cell's column plus the sum of all spans must stay within this list.
    List<Integer> columnWidths = grid.getMetrics().getColumnWidths();
    float leftOffset = 0;
    for (int i = 0; i < borderLines.length; i++) {
      com.torverex.report.module.bean.BorderLine line = borderLines[i];
      int segmentWidth = line.getSpan();
      double segmentSize = 0;
      for (int j = 0; j < segmentWidth; j++) {
        segmentSize += columnWidths.get(col + j);
      }
      // The segment stays at y = top and stores leftOffset as its x offset for drawAt.
      targetBorders.add(new BorderLine(line, left + leftOffset, top, left + leftOffset + (float) segmentSize, top, leftOffset, 0));
      col += line.getSpan();
      leftOffset += segmentSize;
    }
  }
}
