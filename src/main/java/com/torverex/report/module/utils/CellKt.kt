/*
 * Copies one report cell's grid position, spans, padding, styling, text layout and content fields
 * onto another in place, through a single extension function.
 */
package com.torverex.report.module.utils

import com.torverex.report.module.bean.ReportCell

/**
 * Reads only from other; properties not listed here keep the receiver's own values.
 */
fun ReportCell.copy(other: ReportCell) {
    row = other.row
    col = other.col
    rowSpan = other.rowSpan
    colSpan = other.colSpan
    background = other.background
    borders = other.borders
    paddingLeft = other.paddingLeft
    paddingTop = other.paddingTop
    paddingRight = other.paddingRight
    paddingBottom = other.paddingBottom
    style = other.style
    verticalAlign = other.verticalAlign
    horizontalAlign = other.horizontalAlign
    textStyle = other.textStyle
    textDirection = other.textDirection
    isVerticalText = other.isVerticalText
    rotation = other.rotation
    serverUrl = other.serverUrl
    contentType = other.contentType
    content = other.content
    isNumber = other.isNumber
    adapterType = other.adapterType
}
