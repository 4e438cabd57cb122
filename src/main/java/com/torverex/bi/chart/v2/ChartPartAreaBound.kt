/*
 * Reads one chart area's frame position and size, its content size and its current scroll offset
 * from JSON. From these it works out the frame's edges and the largest scroll offsets. It then
 * answers hit tests and whether the content can still scroll in each direction. All values are
 * fixed at construction, and a missing key throws JSONException.
 */
package com.torverex.bi.chart.v2

import org.json.JSONException
import org.json.JSONObject

class ChartPartAreaBound @Throws(JSONException::class) constructor(boundJSON: JSONObject) {
  private val x: Float
  private val y: Float
  private val width: Float
  private val height: Float

  private val contentWidth: Float
  private val contentHeight: Float

  private val contentOffsetX: Float;
  private val contentOffsetY: Float;


  private val top: Float
  private val left: Float
  private val bottom: Float
  private val right: Float

  private val maxContentOffsetX: Float
  private val maxContentOffsetY: Float

  init {
    x = boundJSON.getDouble("x").toFloat()
    y = boundJSON.getDouble("y").toFloat()
    width = boundJSON.getDouble("width").toFloat()
    height = boundJSON.getDouble("height").toFloat()

    val contentSize = boundJSON.getJSONObject("contentSize")
    contentWidth = contentSize.getDouble("width").toFloat()
    contentHeight = contentSize.getDouble("height").toFloat()

    val contentOffset = boundJSON.getJSONObject("contentOffset")
    contentOffsetX = contentOffset.getDouble("x").toFloat()
    contentOffsetY = contentOffset.getDouble("y").toFloat()

    top = y
    bottom = top + height
    left = x
    right = left + width

    // The maximum offset is how far the content can scroll before its far edge meets the frame.
    // For example, content height 500 in a frame of height 200 gives 300. Content no bigger than
    // the frame gives zero or less, so canScrollDown and canScrollRight are false at any offset of
    // zero or more.
    maxContentOffsetX = contentWidth - width
    maxContentOffsetY = contentHeight - height
  }

  fun contain(x: Float, y: Float): Boolean {
    // All edges count as inside, so the point (right, top) returns true.
    return if ((x >= left && x <= right) && (y >= top && y <= bottom)) {
      true
    } else {
      false
    }
  }

  fun canScrollDown(): Boolean {
    // An offset of 300 against a maximum of 300 returns false, because the content is already at
    // the bottom.
    return contentOffsetY < maxContentOffsetY
  }

  fun canScrollUp(): Boolean {
    return 0 < contentOffsetY
  }

  fun canScrollLeft(): Boolean {
    return 0 < contentOffsetX
  }

  fun canScrollRight(): Boolean {
    return contentOffsetX < maxContentOffsetX
  }


  override fun toString(): String {
    return """
ChartPartAreaBound {
   top: $top,
   left: $left,
   bottom: $bottom,
   right: $right,
   width: $width,
   height: $height,
   contentWidth: $contentWidth,
   contentHeight: $contentHeight,
}

""".trimIndent()
  }
}
