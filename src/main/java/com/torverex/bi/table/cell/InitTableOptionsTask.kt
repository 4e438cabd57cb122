/*
 * Parses a grid from JSON on a background thread and hands it to the callback in onPostExecute.
 * Only the first string passed to execute is read. A parsed grid is prepared in a fixed order:
 * styles are merged first, then every cell covered by a span is pointed at the cell that owns it.
 * A JsonParseException is printed and delivers null.
 */
package com.torverex.bi.table.cell

import android.os.AsyncTask
import com.torverex.bi.table.bean.Cell
import com.torverex.bi.table.bean.Grid
import com.google.gson.Gson
import com.google.gson.JsonParseException

class InitTableOptionsTask(private val onDataLoaded: OnGridDataLoaded) : AsyncTask<String?, Void?, Grid?>() {
    override fun doInBackground(vararg opt: String?): Grid? {
        return parseGrid(*opt)
    }

    override fun onPostExecute(grid: Grid?) {
        deliverResult(grid)
    }

    protected fun parseGrid(vararg opt: String?): Grid? {
        return try {
            val gson = Gson()
            // When Gson gives back null, preparation is skipped and null is delivered.
            gson.fromJson(opt[0], Grid::class.java)?.also {
                prepareGrid(it)
            }
        } catch (e: JsonParseException) {
            e.printStackTrace()
            null
        }
    }

    private fun prepareGrid(grid: Grid) {
        applyCellStyle(grid)
        relateCells(grid)
    }

    /**
     * Cells without a style share the grid's default style object. Styled cells fill their unset
     * fields from that default, which is then merged itself (its padding in px, its border built).
     */
    private fun applyCellStyle(grid: Grid) {
        grid.data.forEach {
            it.forEach { cell ->
                if (cell.style == null) {
                    cell.style = grid.defaultStyle
                } else {
                    cell.style!!.mergeStyle(grid.defaultStyle)
                }
            }
        }
        // This runs after the loop, so styled cells copy the default's padding while it is still
        // in dp. If it ran first, those cells would have their padding converted twice.
        grid.defaultStyle.mergeStyle(grid.defaultStyle)
    }

    private fun relateCells(grid: Grid) {
        grid.data.forEach {
            it.forEach { cell ->
                relateCell(cell, grid)
            }
        }
    }

    /**
     * A cell at row 1, col 2 with rowSpan 2 and colSpan 3 sets target on rows 1–2, cols 2–4,
     * including itself.
     */
    private fun relateCell(cell: Cell, grid: Grid) {
        (cell.row until cell.row + cell.rowSpan).forEach { row ->
            (cell.col until cell.col + cell.colSpan).forEach { col ->
                grid.data[row][col].target = cell
            }
        }
    }

    protected fun deliverResult(grid: Grid?) {
        onDataLoaded.onGridLoaded(grid)
    }

    interface OnGridDataLoaded {
        fun onGridLoaded(grid: Grid?)
    }
}
