/*
 * Draws sticky header cells over a table whose TableLayoutManager places cells row by row, so a
 * position is row * colCount + column. onDrawOver takes the header rows from
 * TableHeaderPositionCalculator. For each visible column it then stacks those rows' header views
 * from TableHeaderViewCache, storing each rect in mHeaderRect and each drawn position in
 * renderHeaders. findHeaderViewUnder and getStickyHeight read what the last draw stored.
 */
package com.torverex.bi.table.sticky

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View
import com.torverex.base.widget.TableLayoutManager
import com.torverex.bi.table.R
import com.torverex.bi.table.bean.Border
import com.torverex.bi.table.holder.CellHolder
import kotlin.math.max

class StickyTableHeadersDecoration(adapter: StickyTableHeaderAdapter<CellHolder>) :
    RecyclerView.ItemDecoration() {

    /**
     * Largest headerRect.bottom seen in the current pass.
     */
    private var mTotalStickyHeaderHeight = 0
    /**
     * Rects are keyed by adapter position and reused across passes; entries are only overwritten,
     * never removed.
     */
    private val mHeaderRect = SparseArray<Rect>()
    private val paint = Paint().apply {
        style = Paint.Style.STROKE
    }

    private var mHeaderProvider = TableHeaderViewCache(adapter)
    private var mHeaderPositionCalculator = TableHeaderPositionCalculator(adapter)
    /**
     * headerRows holds row indices from the calculator; renderHeaders holds the positions actually
     * drawn, in draw order, for hit testing.
     */
    private val headerRows = mutableListOf<Int>()
    private val renderHeaders = mutableListOf<Int>()

    override fun onDrawOver(
        canvas: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Returning here leaves the previous pass's height and renderHeaders in place.
        if (parent.childCount <= 0 || state.itemCount <= 0) return
        val tableLayoutManager = parent.layoutManager as TableLayoutManager
        val colCount = tableLayoutManager.getSpanCount()
        // Set before getStickyHeaderRows runs.
        mHeaderPositionCalculator.colCount = colCount

        val firstVisibleItemPos: Int =
            tableLayoutManager.findFirstVisiblePosition()
        val lastVisibleItemPos: Int =
            tableLayoutManager.findLastVisiblePosition()

        if(firstVisibleItemPos == -1 || lastVisibleItemPos == -1) return

        // With colCount 4, first position 9 and last position 22, firstVisibleRow is 2 and columns
        // 1 to 2 are drawn.
        val firstVisibleRow = firstVisibleItemPos / colCount
        var firstVisibleColumn = firstVisibleItemPos % colCount
        val lastVisibleColumn = lastVisibleItemPos % colCount
        mTotalStickyHeaderHeight = 0

        headerRows.clear()
        renderHeaders.clear()
        mHeaderPositionCalculator.getStickyHeaderRows(
            firstVisibleItemPos,
            lastVisibleItemPos,
            headerRows
        )
        // If the first visible column lies right of the last one, nothing is drawn and the height
        // stays 0. For example, positions 11 and 22 at colCount 4 give columns 3 and 2.
        if (firstVisibleColumn > lastVisibleColumn) return
        while (true) {
            // The first visible row's cell in this column anchors initHeaderBounds; the !!
            // requires it to be laid out.
            val firstView =
                tableLayoutManager.findViewByPosition(firstVisibleRow * colCount + firstVisibleColumn)
            // Each header is clipped from the previous one's bottom, so stacked header rows in a
            // column never paint over one another.
            var bottom = 0
            for (headerRow in headerRows) {
                // Header row 0 in column 1 with colCount 4 gives position 1.
                val headerPos = headerRow * colCount + firstVisibleColumn
                renderHeaders.add(headerPos)

                val header = mHeaderProvider.getHeader(parent, headerPos)
                var headerRect = mHeaderRect[headerPos]
                if (headerRect == null) {
                    headerRect = Rect()
                    mHeaderRect.put(headerPos, headerRect)
                }
                mHeaderPositionCalculator.initHeaderBounds(
                    headerRect,
                    parent,
                    firstView!!,
                    header.itemView,
                    bottom,
                    headerPos
                )

                canvas.save()
                canvas.clipRect(
                    headerRect.left, bottom,
                    headerRect.right, headerRect.bottom
                )
                // Translating moves the header view's drawing to its rect. save and restore keep
                // the clip and translation from leaking into the next header.
                canvas.translate(headerRect.left.toFloat(), headerRect.top.toFloat())
                header.itemView.draw(canvas)
                drawHeaderBorder(canvas, header.itemView)
                canvas.restore()

                bottom = headerRect.bottom
                mTotalStickyHeaderHeight =
                    max(mTotalStickyHeaderHeight, bottom)
            }
            // Columns run inclusively from the first visible column to the last.
            if (firstVisibleColumn == lastVisibleColumn) break
            firstVisibleColumn += 1
        }
    }

    /**
     * The border comes from the tag that TextHolder.onBind sets, and views without it get none.
     * The right edge is pulled in by one pixel.
     */
    private fun drawHeaderBorder(canvas: Canvas, view: View) {
        val border = view.getTag(R.id.fr_bi_table_tag_border) as? Border
        if (border != null) {
            paint.color = border.color
            paint.strokeWidth = border.width
            val left: Float = view.left.toFloat()
            val top: Float = view.top.toFloat()
            val right: Float = view.right.toFloat() - 1
            val bottom: Float = view.bottom.toFloat()
            canvas.drawRect(left, top, right, bottom, paint)
        }
    }

    /**
     * The value comes from the last onDrawOver that passed its early checks; it is 0 before any draw
     * and after invalidateHeaders.
     */
    fun getStickyHeight(): Int {
        return mTotalStickyHeaderHeight
    }

    fun findHeaderViewUnder(parent: RecyclerView, x: Float, y: Float, bounds: Rect): CellHolder? {
        // Only headers drawn in the last onDrawOver are tested, in draw order. The first rect that
        // holds the point wins and is copied into bounds.
        for (header in renderHeaders) {
            // Every position in renderHeaders got a rect in the same pass, so this lookup finds
            // one.
            val r = mHeaderRect[header]
            if (r.contains(x.toInt(), y.toInt())) {
                bounds.set(r)
                return mHeaderProvider.getHeader(parent, header)
            }
        }
        return null
    }

    /**
     * Cached header views are dropped, but the stored rects and the rendered list stay until the
     * next onDrawOver.
     */
    fun invalidateHeaders() {
        mTotalStickyHeaderHeight = 0
        mHeaderProvider.invalidate()
    }
}
