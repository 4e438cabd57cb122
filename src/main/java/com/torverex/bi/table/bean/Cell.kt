/*
 * Holds one cell as parsed from the grid JSON. By default it is a single unspanned cell at row 0,
 * column 0 and layer 0 with empty text, and only style and target change after construction.
 */
package com.torverex.bi.table.bean

/**
 * A cell of the Grid JSON at row and col. A cell that another cell's span covers has a span of 0;
 * InitTableOptionsTask points target at the cell that covers it (a spanning cell at itself).
 * layer is the depth of the cell's row among the sticky header rows.
 */
data class Cell(
        val row: Int = 0,
        val col: Int = 0,
        val rowSpan: Int = 1,
        val colSpan: Int = 1,
        val layer: Int = 0,
        val text: String = "",
        var style: Style? = null
) {
    var target: Cell? = null
}
