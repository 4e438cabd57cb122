/*
 * Fills a style's unset fields from another style and converts its sizes for display. Strings
 * count as unset when null or blank, and numbers when not positive. Text size falls back to 13
 * when neither style sets it. borderWidth stays in dp, and only the built Border gets pixels.
 */
package com.torverex.bi.table.cell

import com.facebook.react.uimanager.PixelUtil
import com.torverex.bi.table.bean.Border
import com.torverex.bi.table.bean.Style

fun Style.mergeStyle(style: Style) {
    textColor = stringOrDefault(textColor, style.textColor)
    background = stringOrDefault(background, style.background)
    textAlign = stringOrDefault(textAlign, style.textAlign)
    textSize = floatOrDefault(floatOrDefault(textSize, style.textSize), 13f)

    // The conversion runs on every call, so merging a style twice scales its padding twice. For
    // example, 4dp at density 2 becomes 8, then 16.
    paddingLeft = dp2px(intOrDefault(paddingLeft, style.paddingLeft))
    paddingTop = dp2px(intOrDefault(paddingTop, style.paddingTop))
    paddingRight = dp2px(intOrDefault(paddingRight, style.paddingRight))
    paddingBottom = dp2px(intOrDefault(paddingBottom, style.paddingBottom))

    icon = stringOrDefault(icon, style.icon)
    iconPosition = stringOrDefault(iconPosition, style.iconPosition)
    iconColor = stringOrDefault(iconColor, style.iconColor)

    borderWidth = floatOrDefault(borderWidth, style.borderWidth)
    borderStyle = stringOrDefault(borderStyle, style.borderStyle)
    borderColor = stringOrDefault(borderColor, style.borderColor)

    // The Border is rebuilt on each call from the merged width, style and color.
    border = Border(dp2px(borderWidth), borderStyle, borderColor.toColor())
}

private fun dp2px(dp: Float): Float = PixelUtil.toPixelFromDIP(dp)

private fun dp2px(dp: Int): Int = PixelUtil.toPixelFromDIP(dp.toFloat()).toInt()

fun stringOrDefault(value: String?, default: String?): String? {
    return if (value.isNullOrBlank()) default else value
}

fun floatOrDefault(value: Float, default: Float): Float {
    return if (value > 0) value else default
}

fun intOrDefault(value: Int, default: Int): Int {
    return if (value <= 0) default else value
}
