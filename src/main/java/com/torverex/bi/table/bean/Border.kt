package com.torverex.bi.table.bean

/**
 * A cell's outline: its width in px, its style as the JSON names it, and its colour.
 */
class Border(val width: Float, val style: String?, val color: Int)
