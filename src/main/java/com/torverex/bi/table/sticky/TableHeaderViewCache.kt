/*
 * Keeps measured header view holders keyed by adapter position, borrowing and returning them
 * through the shared recycled view pool. getHeader reuses a cached holder or takes a TYPE_CELL one
 * from the pool, creating one when the pool is empty, then binds it, caches it and sizes it to its
 * cell. invalidate hands every cached holder back to the pool and empties the cache.
 */
package com.torverex.bi.table.sticky

import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View
import com.torverex.base.widget.TableLayoutManager
import com.torverex.bi.table.TableAdapter
import com.torverex.bi.table.cell.GlobalRecycledViewPool
import com.torverex.bi.table.holder.CellHolder

class TableHeaderViewCache(private val adapter: StickyTableHeaderAdapter<CellHolder>) {

    private val headerViewHolders = SparseArray<CellHolder>()

    fun invalidate() {
        for (i in 0 until headerViewHolders.size()) {
            val viewHolder = headerViewHolders.valueAt(i)
            GlobalRecycledViewPool.viewPool.putRecycledView(viewHolder)
        }
        headerViewHolders.clear()
    }

    fun getHeader(parent: RecyclerView, position: Int): CellHolder {
        // A hit is returned without rebinding, so its contents stay as they are until invalidate.
        var viewHolder = headerViewHolders.get(position)
        if (viewHolder != null) {
            return viewHolder
        }

        viewHolder = GlobalRecycledViewPool.viewPool.getRecycledView(TableAdapter.TYPE_CELL) as? CellHolder
        if (viewHolder == null) {
            viewHolder = adapter.onCreateHeaderViewHolder(parent)

            //设置itemType，1 为 CellHolder
            GlobalRecycledViewPool.itemTypeField.set(viewHolder, TableAdapter.TYPE_CELL)
        }
        adapter.onBindHeaderViewHolder(viewHolder, position)
        headerViewHolders.put(position, viewHolder)

        val header = viewHolder.itemView
        val layoutManager = parent.layoutManager as TableLayoutManager
        val spanSizeLookup = layoutManager.getSpanSizeLookup()
        // A span count of 4 and position 10 give column 2 for the width and row 2 for the height.
        val width = spanSizeLookup.getItemWidth(position % layoutManager.getSpanCount())
        val height = spanSizeLookup.getItemHeight(position / layoutManager.getSpanCount())

        val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)

        header.measure(widthSpec, heightSpec)
        // The exact specs fix the size; layout at the origin makes it take effect.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight())

        return viewHolder
    }
}
