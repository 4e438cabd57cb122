/*
 * getCell and getCellPosition map positions to cells and back; getCellCount bounds the positions.
 */
package com.torverex.bi.table.cell

import com.torverex.bi.table.bean.Cell

/**
 * The table's cells by adapter position (row by row).
 */
interface CellProvider {
    fun getCellCount(): Int

    fun getCell(position: Int): Cell?

    fun getCellPosition(cell: Cell): Int
}
