/*
 * Feeds a RecyclerView table from a CellProvider, with one cell per adapter position. Cells with a
 * zero column or row span get an empty space holder, and all other cells inflate a text cell view.
 * Binding attaches TableLayoutManager span parameters and stores the cell as the view tag. The
 * sticky header callbacks reuse the same create and bind path.
 */
package com.torverex.bi.table

import android.support.v7.widget.RecyclerView
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torverex.base.widget.TableLayoutManager
import com.torverex.bi.table.holder.CellHolder
import com.torverex.bi.table.holder.SpaceHolder
import com.torverex.bi.table.holder.TextHolder
import com.torverex.bi.table.sticky.StickyTableHeaderAdapter
import com.torverex.bi.table.cell.CellProvider

class TableAdapter(private val cellProvider: CellProvider, private val reactTarget: Int) : RecyclerView.Adapter<CellHolder>(), StickyTableHeaderAdapter<CellHolder> {

    companion object CellType {
        const val TYPE_SPACE = 0
        const val TYPE_CELL = 1
    }

    private val mLayerCache: SparseIntArray = SparseIntArray()
    /**
     * Read from the provider once, on the first getItemCount call, so a later change in the
     * provider's count is not seen.
     */
    private val cellCount: Int by lazy { cellProvider.getCellCount() }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellHolder {
        val context = parent.context
        val holder: CellHolder
        // A zero in either span marks a cell covered by another cell's span, the same test
        // getItemViewType uses, so such a cell gets a SpaceHolder instead of an inflated view.
        when (viewType) {
            CellType.TYPE_SPACE -> holder = SpaceHolder(context)
            else -> {
                val view: View = LayoutInflater.from(parent.context).inflate(R.layout.fr_bi_table_cell_view, parent, false)
                holder = TextHolder(view as ViewGroup)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: CellHolder, position: Int) {
        holder.setReactTarget(reactTarget)
        val cell = cellProvider.getCell(position)
        // A position with no cell leaves the holder untouched, with no layout params, no tag and
        // no onBind call.
        if (cell != null) {
            val layoutParams: TableLayoutManager.LayoutParams = TableLayoutManager.LayoutParams()
            layoutParams.setColumnSpan(cell.colSpan)
            layoutParams.setRowSpan(cell.rowSpan)
            // True only for covered cells: colSpan 0 with rowSpan 1 gives true, while spans of 2
            // and 1 give false and leave position unset here.
            layoutParams.isSpanStart = (cell.colSpan == 0 || cell.rowSpan == 0)
            if (layoutParams.isSpanStart) {
                if (cell.target != null) {
                    // a covered cell points to the position of the cell that spans over it
                    layoutParams.position = cellProvider.getCellPosition(cell.target!!)
                }
            }
            holder.itemView.layoutParams = layoutParams
            holder.itemView.tag = cell
            holder.onBind(position, cell)
        }
    }

    override fun getItemCount(): Int {
        return cellCount
    }

    override fun getItemViewType(position: Int): Int {
        // Expects a cell at every position below the count, whereas onBindViewHolder and getLayer
        // accept null.
        val cell = cellProvider.getCell(position)!!
        return if (cell.colSpan == 0 || cell.rowSpan == 0) {
            CellType.TYPE_SPACE
        } else {
            CellType.TYPE_CELL
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getLayer(position: Int): Int {
        // A non-negative cached layer is returned first, then the cell's own layer, and -1 when no
        // cell exists.
        val index = mLayerCache.get(position, -1)
        if (index >= 0) {
            return index
        }
        val cell = cellProvider.getCell(position)
        if (cell != null) {
            return cell.layer
        }
        return -1
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): CellHolder {
        // Sticky headers always use the text cell view and are bound through onBindViewHolder.
        return onCreateViewHolder(parent, CellType.TYPE_CELL)
    }

    override fun onBindHeaderViewHolder(holder: CellHolder, position: Int) {
        onBindViewHolder(holder, position)
    }
}
