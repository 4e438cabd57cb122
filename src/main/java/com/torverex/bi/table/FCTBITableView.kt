/*
 * Shows a grid of cells in a RecyclerView. setOptions hands the JSON to InitTableOptionsTask,
 * which reports back through onGridLoaded. That callback sets the columns and cell sizes on the
 * layout manager, then installs a new adapter with fresh header and border decorations. The view
 * also serves as the CellProvider, and single taps go to a sticky header first, then to the
 * topmost cell under the finger.
 */
package com.torverex.bi.table

import android.content.Context
import android.graphics.Rect
import android.support.v4.widget.Space
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.MotionEvent
import com.torverex.base.scheduleTraversals
import com.torverex.base.util.toDIP
import com.torverex.base.widget.TableLayoutManager
import com.torverex.bi.table.bean.Cell
import com.torverex.bi.table.bean.Grid
import com.torverex.bi.table.cell.CellProvider
import com.torverex.bi.table.cell.GlobalRecycledViewPool
import com.torverex.bi.table.cell.InitTableOptionsTask
import com.torverex.bi.table.holder.CellHolder
import com.torverex.bi.table.sticky.StickyTableHeadersDecoration

/**
 * The BI table: the cells of a Grid (its JSON) on a TableLayoutManager, sized by the grid's column
 * widths and row heights (dp), with the header rows of each layer sticking on top and the cells'
 * borders. Taps on a cell or its icon go to the holder under them, sticky headers first.
 */
class FCTBITableView(context: Context) : RecyclerView(context), CellProvider, InitTableOptionsTask.OnGridDataLoaded {

    private val tableLayoutManager = TableLayoutManager()
    private var grid: Grid? = null
    private var columnCount = 1
    private var headersDecoration: StickyTableHeadersDecoration? = null
    /**
     * Reused on every tap; findHeaderViewUnder fills it so the tap can be turned into coordinates
     * inside the header.
     */
    private val headerBounds = Rect()

    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return onTap(e)
        }
    })

    init {
        layoutManager = tableLayoutManager
        setRecycledViewPool(GlobalRecycledViewPool.viewPool)
    }

    fun setOptions(options: String?) {
        InitTableOptionsTask(this).execute(options)
    }

    /**
     * A grid that does not parse leaves the table as it was.
     */
    override fun onGridLoaded(grid: Grid?) {
        if (grid == null) return
        this.grid = grid
        columnCount = grid.widthList.size
        // Widths and heights come from the grid's dp lists, passed through toDIP and truncated to
        // whole pixels.
        tableLayoutManager.setSpanCount(columnCount)
        tableLayoutManager.setSpanSizeLookup(object : TableLayoutManager.SpanSizeLookup() {
            override fun getItemWidth(position: Int): Int = grid.widthList[position].toDIP().toInt()

            override fun getItemHeight(position: Int): Int = grid.heightList[position].toDIP().toInt()
        })
        val adapter = TableAdapter(this, id)
        val headers = StickyTableHeadersDecoration(adapter)
        // All old decorations go before the new pair is added, so a reload never stacks a second
        // set of headers or borders.
        headersDecoration?.invalidateHeaders()
        while (itemDecorationCount > 0) {
            removeItemDecorationAt(0)
        }
        // The headers are drawn first, so the borders leave out the height they take this frame.
        addItemDecoration(headers)
        addItemDecoration(TableBorderRender(headers))
        headersDecoration = headers
        // swapAdapter treats the new adapter as compatible, so the shared view pool is kept; false
        // rebinds the current children instead of recycling them first.
        swapAdapter(adapter, false)
    }

    override fun getCellCount(): Int = grid?.data?.sumOf { it.size } ?: 0

    /**
     * With 4 columns, position 9 is row 2, column 1, and getCellPosition maps that cell back to 9.
     */
    override fun getCell(position: Int): Cell? = grid?.data?.get(position / columnCount)?.get(position % columnCount)

    override fun getCellPosition(cell: Cell): Int = cell.row * columnCount + cell.col

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The detector only watches: super still handles every event, so scrolling and touches on
        // children work unchanged.
        tapDetector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    private fun onTap(e: MotionEvent): Boolean {
        val header = headersDecoration?.findHeaderViewUnder(this, e.x, e.y, headerBounds)
        if (header != null) {
            header.onCellClicked(e.x - headerBounds.left, e.y - headerBounds.top, e.rawX, e.rawY)
            return true
        }
        // The spaces of covered cells lie over the cell that spans them.
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i)
            // Scanning from the last child down gives the topmost view the tap. The edges are
            // half-open, so a point on a shared border goes to the right or lower cell.
            if (child !is Space && e.x >= child.left && e.x < child.right && e.y >= child.top && e.y < child.bottom) {
                (getChildViewHolder(child) as CellHolder).onCellClicked(e.x - child.left, e.y - child.top, e.rawX, e.rawY)
                return true
            }
        }
        return false
    }

    /**
     * React Native lays its views out itself, so the table's own layout requests run from here.
     */
    override fun requestLayout() {
        super.requestLayout()
        scheduleTraversals()
    }
}
