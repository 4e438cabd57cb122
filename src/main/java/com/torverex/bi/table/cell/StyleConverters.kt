/*
 * Turns style strings into Android values. Colors go through ColorParser with a transparent
 * default, and alignment goes to gravity, where null or any name but "center" or "right" aligns to
 * the vertical center and start.
 */
package com.torverex.bi.table.cell

import android.graphics.Color
import android.view.Gravity
import com.torverex.base.util.ColorParser

fun String?.toColor(def: Int = Color.TRANSPARENT): Int {
    return ColorParser.parseColor(this, def)
}

fun String?.toGravity(): Int {
    return when (this) {
        "center" -> Gravity.CENTER
        "right" -> Gravity.CENTER_VERTICAL or Gravity.END
        else -> Gravity.CENTER_VERTICAL or Gravity.START
    }
}
