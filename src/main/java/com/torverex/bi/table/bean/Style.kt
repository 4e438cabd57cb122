/*
 * Holds a cell's style values as the JSON names them. Colours, alignment, icon position and border
 * style stay strings, numbers default to 0, and bold, italic and underline default to false.
 * border starts null.
 */
package com.torverex.bi.table.bean

/**
 * A cell's look as the Grid JSON gives it (sizes in dp). mergeStyle fills the unset fields from the
 * grid's default style, turns the padding into px and builds border.
 */
class Style {
    var textColor: String? = null
    var background: String? = null
    var textAlign: String? = null
    var textSize: Float = 0f
    var bold: Boolean = false
    var italic: Boolean = false
    var underline: Boolean = false
    var paddingLeft: Int = 0
    var paddingTop: Int = 0
    var paddingRight: Int = 0
    var paddingBottom: Int = 0
    var icon: String? = null
    var iconPosition: String? = null
    var iconColor: String? = null
    var textMarginLeft: Number = 0
    var borderWidth: Float = 0f
    var borderStyle: String? = null
    var borderColor: String? = null
    var border: Border? = null
}
