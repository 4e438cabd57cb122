/*
 * Builds a ReportCell from a bridge map in three steps: first the position, then the optional
 * style and content, then CellFactory.applyCellType. mergeCell then copies the result onto the
 * grid's existing cell. Keys missing from the map leave the new cell's defaults in place. Presence
 * is tested with hasKey or a null optMap, so a key sent with a false, 0 or empty value still
 * overwrites the default.
 */
package com.torverex.report.module.utils

import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.uimanager.PixelUtil
import com.torverex.base.util.ReadableConverter
import com.torverex.base.util.optBoolean
import com.torverex.base.util.optInt
import com.torverex.base.util.optMap
import com.torverex.base.util.optString
import com.torverex.report.module.bean.CellGrid
import com.torverex.report.module.bean.ReportCell
import com.torverex.report.module.binder.WidgetFactory

/**
 * Reads one cell that JavaScript sends on its own (updateCell), in the form of initData's cells,
 * and writes it over the grid's cell at the same place. The cell's fields hold what ReportParser
 * puts in them.
 */
object CellDataHelper {

    /**
     * Null when the map has no position.
     */
    fun parseCell(map: ReadableMap): ReportCell? {
        val position = map.optMap("position") ?: return null
        val cell = ReportCell()
        cell.row = position.optInt("row")
        cell.col = position.optInt("col")
        // A span that is left out defaults to 1, so a plain cell covers one row and one column.
        cell.rowSpan = position.optInt("rowSpan", 1)
        cell.colSpan = position.optInt("colSpan", 1)
        map.optMap("style")?.let { parseStyle(cell, it) }
        map.optMap("content")?.let { parseContent(cell, it) }
        // serverUrl is assigned only when the key is present; otherwise the cell keeps its own
        // default.
        if (map.hasKey("serverUrl")) {
            cell.serverUrl = map.optString("serverUrl")
        }
        // Runs last, so it sees the style, content and serverUrl read above.
        CellFactory.applyCellType(cell)
        return cell
    }

    private fun parseStyle(cell: ReportCell, style: ReadableMap) {
        style.optMap("background")?.let {
            // An empty background map is ignored, which leaves cell.background as it was.
            if (it.keySetIterator().hasNextKey()) {
                cell.background = BackgroundDrawables.getDrawable(it)
            }
        }
        style.optMap("border")?.let { cell.borders = BorderConverter.parseBorder(it) }
        style.optMap("padding")?.let {
            // Padding arrives in dp and is stored in whole pixels, truncated. For example, 3 dp on
            // a 1.5-density screen is 4.5 px and becomes 4.
            cell.paddingLeft = toPixel(it, "left")
            cell.paddingRight = toPixel(it, "right")
            cell.paddingTop = toPixel(it, "top")
            cell.paddingBottom = toPixel(it, "bottom")
        }
        style.optMap("font")?.let { cell.style = TextStyleParser.parseTextStyle(it) }
        if (style.hasKey("textStyle")) cell.textStyle = style.optInt("textStyle")
        if (style.hasKey("verticalAlign")) cell.verticalAlign = style.optString("verticalAlign")
        if (style.hasKey("rotation")) cell.rotation = style.optInt("rotation")
        if (style.hasKey("isVerticalText")) cell.isVerticalText = style.optBoolean("isVerticalText")
        if (style.hasKey("textDirection")) cell.textDirection = style.optInt("textDirection")
        if (style.hasKey("horizontalAlign")) cell.horizontalAlign = style.optString("horizontalAlign")
    }

    private fun toPixel(padding: ReadableMap, key: String) =
        PixelUtil.toPixelFromDIP(padding.optInt(key).toFloat()).toInt()

    private fun parseContent(cell: ReportCell, content: ReadableMap) {
        val type = if (content.hasKey("type")) content.getString("type") else null
        // Maps become Kotlin maps through ReadableConverter. Arrays, null, anything else and a
        // missing key all give null. For numbers, 3.0 becomes the Long 3, while 2.5 stays a
        // Double.
        val value: Any? = if (!content.hasKey("value")) null else when (content.getType("value")) {
            ReadableType.Map -> ReadableConverter.toMap(content.getMap("value"))
            ReadableType.String -> content.getString("value")
            // A whole number reads as initData reads it, without a decimal point.
            ReadableType.Number -> content.getDouble("value").let { if (it == Math.rint(it)) it.toLong() else it }
            ReadableType.Boolean -> content.getBoolean("value")
            else -> null
        }
        if (content.hasKey("isnumber")) cell.isNumber = content.optBoolean("isnumber")
        // The type is stored even when it is null, replacing any earlier value, and WidgetFactory
        // receives it together with the value.
        cell.contentType = type
        cell.content = WidgetFactory.createWidget(type, value)
    }

    /**
     * Writes the cell over the grid's cell at its row and column, which keeps its place among the
     * merged cells, and returns that cell; null when the grid has no cell there.
     */
    fun mergeCell(grid: CellGrid, cell: ReportCell): ReportCell? {
        // The grid's own object is returned rather than the parsed one, so callers keep working
        // with the instance the grid holds.
        val target = grid.getCell(cell.row, cell.col) ?: return null
        target.copy(cell)
        return target
    }
}
