/*
 * A process-wide RecyclerView pool that is pre-filled with spacer and text-cell holders, so tables
 * can take holders without building them. The limits for both view types are set once, when the
 * object is first used. initCache then creates 50 spacer holders and inflates 500 cell layouts. It
 * writes each holder's view type by reflection before putting it in the pool. clearCache empties
 * the pool.
 */
package com.torverex.bi.table.cell

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.torverex.bi.table.R
import com.torverex.bi.table.TableAdapter
import com.torverex.bi.table.holder.SpaceHolder
import com.torverex.bi.table.holder.TextHolder
import java.lang.reflect.Field

object GlobalRecycledViewPool {
    val viewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool()

    // ViewHolder's item view type field, written directly so pre-built holders go to the right pool slot
    private val itemTypeFieldDelegate: Lazy<Field> = lazy {
        RecyclerView.ViewHolder::class.java.getDeclaredField("mItemViewType").apply {
            isAccessible = true
        }
    }

    /**
     * These limits must be in place before initCache runs. The 50 spacers and 500 cells stay under
     * the 100 and 1000 caps, so no pre-built holder is dropped.
     */
    init {
        viewPool.setMaxRecycledViews(TableAdapter.TYPE_SPACE, 100)
        viewPool.setMaxRecycledViews(TableAdapter.TYPE_CELL, 1000)
    }

    fun initCache(context: Context) {
        val inflater = LayoutInflater.from(context)


        repeat(50) {
            val holder = SpaceHolder(context)
            // The pool files a holder under its item view type. A holder built outside an adapter
            // has no type of its own, so the type is set first to land it in the TYPE_SPACE slot.
            itemTypeField[holder] = TableAdapter.TYPE_SPACE
            viewPool.putRecycledView(holder)
        }

        repeat(500) {
            val parent = inflater.inflate(R.layout.fr_bi_table_cell_view, null) as ViewGroup
            val holder = TextHolder(parent)
            itemTypeField[holder] = TableAdapter.TYPE_CELL
            viewPool.putRecycledView(holder)
        }

    }

    fun clearCache() {
        viewPool.clear()
    }

    val itemTypeField: Field
        get() {
            return itemTypeFieldDelegate.value
        }
}
