/*
 * Holds a table's default style, nested cell lists, frozen row and column counts, and size lists.
 */
package com.torverex.bi.table.bean

data class Grid(
        val defaultStyle: Style,
        val data: @JvmSuppressWildcards List<List<Cell>>,
        val frozenRow: Int = 0,
        val frozenCol: Int = 0,
        val widthList: List<Float> = emptyList(),
        val heightList: List<Float> = emptyList()
)
