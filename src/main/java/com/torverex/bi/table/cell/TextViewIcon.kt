/*
 * Shows a named icon from IconStore in a TextView by switching to the icon typeface and applying
 * the icon's text, size and color. The typeface is set even when the name is unknown, and in that
 * case the text is cleared.
 */
package com.torverex.bi.table.cell

import android.widget.TextView
import com.torverex.base.util.IconStore

fun TextView.loadIcon(name: String?) {
    typeface = IconStore.getTypeface(context)

    val icon = IconStore.getIcon(name)
    if (icon == null) {
        text = ""
        return
    }

    textSize = icon.getTextSize()
    setTextColor(icon.getColor())
    text = icon.getText()
}
