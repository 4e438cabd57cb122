/*
 * Keeps one process-wide map guarded by the object's lock. put replaces any entry with the same
 * name, and getIcon returns null for a null name without a lookup.
 */
package com.torverex.base.util

import android.content.Context
import android.graphics.Typeface
import com.torverex.base.icon.IconEntry

/**
 * The icons that JavaScript registered, by name, and the icon font family that draws the glyphs.
 */
object IconStore {

    private const val ICON_FONT = "iconfont"

    private val icons = HashMap<String, IconEntry>()

    @Synchronized
    fun put(name: String, icon: IconEntry) {
        icons[name] = icon
    }

    @Synchronized
    fun get(name: String): IconEntry? = icons[name]

    fun getIcon(name: String?): IconEntry? = name?.let { get(it) }

    fun getTypeface(context: Context): Typeface = Typeface.create(ICON_FONT, Typeface.NORMAL)
}
