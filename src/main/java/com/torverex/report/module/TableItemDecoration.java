/*
 * Draws cell borders over a RecyclerView laid out by TableLayoutManager. onDrawOver clips to the
 * padded area, maps each visible child's layout position to a cell index through CellIndexer,
 * builds a BorderLineSet from that cell's BorderSet and caches it by index while no item animation
 * runs. A cached set is redrawn at the child's current edges through drawCell. Cached sets keep
 * the segments built from earlier borders and sizes until clearCache empties the cache.
 */
package com.torverex.report.module;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.torverex.base.widget.TableLayoutManager;
import com.torverex.report.module.bean.BorderSet;
import com.torverex.report.module.bean.CellGrid;
import com.torverex.report.module.bean.ReportCell;
import com.torverex.report.module.utils.CellIndexer;

public class TableItemDecoration extends RecyclerView.ItemDecoration {

  private CellGrid model;
  private CellIndexer indexer;
  /**
   * Built border sets keyed by cell index, with an initial capacity of 128.
   */
  private SparseArray<BorderLineSet> cellCache = new SparseArray<>(128);
  /**
   * Reused on every frame to hold the canvas clip bounds, so no Rect is allocated per draw.
   */
  private Rect clipRect = new Rect();

  public TableItemDecoration(CellGrid model, CellIndexer indexer) {
    this.model = model;
    this.indexer = indexer;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    if (!(parent.getLayoutManager() instanceof TableLayoutManager)) {
      return;
    }
    // Zero offsets mean borders are drawn over the cells and add no spacing between them.
    outRect.set(0, 0, 0, 0);
  }

  @Override
  public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    // Nothing is drawn during the pre-layout pass.
    if (state.isPreLayout()) {
      return;
    }
    if (parent.getChildCount() == 0) {
      return;
    }
    if (!(parent.getLayoutManager() instanceof TableLayoutManager)) {
      return;
    }
    if (this.model == null || this.model.getMetrics() == null) {
      return;
    }
    int columnCount = this.model.getMetrics().getColumnCount();
    if (this.model.getMetrics().getRowCount() == 0 ||
        columnCount == 0) {
      return;
    }
    // An empty clip means nothing is visible, so no borders are built.
    c.getClipBounds(this.clipRect);
    if (this.clipRect.width() == 0 ||this.clipRect.height() == 0) {
      return;
    }
    int parentLeft = parent.getPaddingLeft();
    int parentRight = parent.getWidth() - parent.getPaddingRight();

    int parentTop = parent.getPaddingTop();
    int parentBottom = parent.getHeight() - parent.getPaddingBottom();
    c.save();
    // 裁剪线绘制区域
    this.clipRect.left = Math.max(parentLeft, this.clipRect.left);
    this.clipRect.top = Math.max(parentTop, this.clipRect.top);
    this.clipRect.right = Math.min(parentRight, this.clipRect.right);
    this.clipRect.bottom = Math.min(parentBottom, this.clipRect.bottom);
    c.clipRect(this.clipRect);
    // Only the horizontal scale is read, and it serves as the zoom for lines in both directions.
    float zoom = parent.getScaleX();
    int childCount = parent.getChildCount();
    // isAnimating is true while item animations run; during them sets are built and drawn but not
    // cached.
    boolean fling = parent.isAnimating();
    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);
      if (child == null) {
        return;
      }
      TableLayoutManager.LayoutParams lp =
          (TableLayoutManager.LayoutParams) child.getLayoutParams();
      // Children that begin a span are skipped here.
      if (lp.isSpanStart()) {
        // 跨行头部 不需要再绘制边框
        continue;
      }
      int flatIndex = lp.getViewLayoutPosition();
      final int left = child.getLeft();
      final int top = child.getTop();
      final int right = child.getRight();
      final int bottom = child.getBottom();
      int index = indexer.toIndex(flatIndex, columnCount);
      // On a cache hit the set is drawn at this child's current edges, so it follows the cell
      // after scrolling or view reuse.
      BorderLineSet lines = cellCache.get(index);
      if (lines != null) {
        lines.drawCell(c, top, left, right, bottom, zoom);
        continue;
      }
      ReportCell cell = this.model.getCellByIndex(index);
      // Missing cells and covered cells get no borders.
      if (cell == null || cell.isCovered()) {
        continue;
      }
      lines = new BorderLineSet();
      BorderSet borderSet = cell.getBorders();
      if (borderSet == null) {
        continue;
      }
      // The left side runs from (left, top) to (left, bottom); the other sides below use their
      // matching edges of the child.
      com.torverex.report.module.bean.BorderLine[] borderLines = borderSet.getLeft();
      if (borderLines != null) {
        lines.addLeftBorders(borderLines,
            left, top, left, bottom, cell, this.model);
      }
      borderLines = borderSet.getTop();
      if (borderLines != null) {
        lines.addTopBorders(borderLines,
            left, top, right, top, cell, this.model);
      }
      borderLines = borderSet.getRight();
      if (borderLines != null) {
        lines.addRightBorders(borderLines,
            right, top, right, bottom, cell, this.model);
      }
      borderLines = borderSet.getBottom();
      if (borderLines != null) {
        lines.addBottomBorders(borderLines,
            left, bottom, right, bottom, cell, this.model);
      }
      // A newly built set is drawn first at the coordinates it was built with.
      lines.draw(c, zoom);
      // 只有在未滚动情况下才缓存单元格
      if (!fling) {
        cellCache.put(index, lines);
      }
    }
    // Restores the clip that was saved before the loop.
    c.restore();
  }

  /**
   * Drops every cached set, so the next draw rebuilds borders from the current cells and metrics.
   */
  public void clearCache() {
    this.cellCache.clear();
  }
}
