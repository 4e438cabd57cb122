package com.torverex.base.util

import android.content.Context
import android.graphics.Typeface
import com.torverex.base.icon.IconEntry

/**
 * The icons that JavaScript registered, by name, and the icon font that draws the glyphs: the
 * app's font asset, or the font family of that name when the asset is not there.
 */
object IconStore {

    private const val ICON_FONT = "iconfont"

    private val icons = HashMap<String, IconEntry>()
    private var typeface: Typeface? = null

    @Synchronized
    fun put(name: String, icon: IconEntry) {
        icons[name] = icon
    }

    @Synchronized
    fun get(name: String): IconEntry? = icons[name]

    fun getIcon(name: String?): IconEntry? = name?.let { get(it) }

    fun getTypeface(context: Context): Typeface {
        return typeface ?: try {
            Typeface.createFromAsset(context.assets, "fonts/$ICON_FONT.ttf")
        } catch (e: RuntimeException) {
            Typeface.create(ICON_FONT, Typeface.NORMAL)
        }.also { typeface = it }
    }
}
