/*
 * Holds one registered icon of either kind; each public constructor fills the fields the other
 * kind does not use with 0 or null.
 */
package com.torverex.base.icon

import com.torverex.base.util.ColorParser

/**
 * An icon that JavaScript registered by name: a glyph of the icon font (its text, size in sp and
 * colour), or an icon image (its name, width and height in px).
 */
class IconEntry private constructor(
    val name: String,
    private val size: Int,
    private val color: String?,
    val width: Int,
    val height: Int
) {

    constructor(text: String, size: Int, color: String) : this(text, size, color, 0, 0)

    constructor(name: String, width: Int, height: Int) : this(name, 0, null, width, height)

    /**
     * For a glyph, the name field holds its text.
     */
    fun getText(): String = name

    fun getTextSize(): Float = size.toFloat()

    fun getColor(): Int = ColorParser.parseColor(color)
}
