/*
 * Works out which header rows stay pinned at a table's top and where each is drawn. Positions are
 * flat adapter indexes, colCount per row, so adding colCount steps one row down the same column
 * and dividing by it gives the row. Lower adapter layers are outer headers. getStickyHeaderRows
 * fills a caller's list of row indexes, and initHeaderBounds stacks a header under the previous
 * one and pushes it up when the next header of the same or an outer layer reaches it.
 */
package com.torverex.bi.table.sticky

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.torverex.base.widget.TableLayoutManager

class TableHeaderPositionCalculator(private val adapter: StickyTableHeaderAdapter<*>) {

    /**
     * Must be set before use; the default of 1 treats every position as its own row.
     */
    var colCount: Int = 1

    /**
     * Climbs the column from position: with colCount 3 and position 7 it checks 7, 4 and 1, and
     * falls back to position if no layer matches.
     */
    private fun getFirstHeaderPosition(position: Int, layer: Int): Int {
        var i = position
        while (i >= 0) {
            val curLayer = adapter.getLayer(i)
            if (curLayer == layer) {
                return i
            }
            i -= colCount
        }
        return position
    }

    /**
     * Adds each row whose next row is strictly deeper, stopping at a same-or-shallower layer or
     * past end; the deepest row reached is not added.
     */
    private fun addAllClosestParentNode(position: Int, end: Int, headers: MutableList<Int>) {
        var curPosition = position
        var curLayer = adapter.getLayer(curPosition)
        var i = curPosition + colCount
        while (i <= end) {
            val layer = adapter.getLayer(i)
            if (layer <= curLayer) {
                return
            }
            headers.add(curPosition / colCount)
            curPosition = i
            curLayer = layer
            i += colCount
        }
    }

    fun getStickyHeaderRows(start: Int, end: Int, headers: MutableList<Int>) {
        var curPosition = start
        val adapterItemCount = adapter.getItemCount()
        var currentLayerLevel = adapter.getLayer(curPosition)
        // The bound is re-read on every pass, since the layer level changes inside the loop
        var i = 0
        while (i <= currentLayerLevel) {
            headers.add(getFirstHeaderPosition(curPosition, i) / colCount)
            curPosition += colCount
            if (curPosition >= adapterItemCount) {
                return
            }
            currentLayerLevel = adapter.getLayer(curPosition)
            // The next row is back at layer i, so the rows collected so far are enough.
            if (currentLayerLevel == i) {
                return
            }
            if (currentLayerLevel <= i + 1) {
                addAllClosestParentNode(curPosition, end, headers)
                return
            }
            i++
        }
    }

    fun initHeaderBounds(bounds: Rect, parent: RecyclerView, firstView: View, header: View, lastHeaderBottom: Int, headerPosition: Int) {
        bounds.set(firstView.left, lastHeaderBottom, firstView.left + header.width, lastHeaderBottom + header.height)

        val adapterItemCount = adapter.getItemCount()
        if (headerPosition + colCount >= adapterItemCount) {
            return
        }
        val nextView = getNextHeaderUnObscuredByHeader(parent, headerPosition)
        if (nextView != null) {
            // Only shifts upward: a next top of 40 and a bottom of 60 give an offset of -20.
            val offset = Math.min(nextView.top - bounds.bottom, 0)
            bounds.offset(0, offset)
        }
    }

    private fun getNextHeaderUnObscuredByHeader(view: RecyclerView, position: Int): View? {
        var p = position
        p += colCount
        val layoutManager = view.layoutManager as TableLayoutManager
        val last = layoutManager.findLastVisiblePosition()
        val layerLevel = adapter.getLayer(position)
        for (i in p..last step colCount) {
            if (adapter.getLayer(i) <= layerLevel) {
                return layoutManager.findViewByPosition(i)
            }
        }
        return null
    }
}
