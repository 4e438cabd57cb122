/*
 * Reads a snapshot request from a bridge map into fixed, read-only values.
 */
package com.torverex.snapshot

import com.facebook.react.bridge.ReadableMap
import com.torverex.base.util.optBoolean
import com.torverex.base.util.optInt

/**
 * What takeSnapshot captures: the whole screen when enabled, otherwise the content view; either
 * is cropped to x, y, width and height in px. A size left out keeps the rest of the capture.
 */
class SnapshotOptions(val enabled: Boolean, val x: Int, val y: Int, val width: Int, val height: Int) {

    companion object {
        /**
         * A missing width or height becomes Int.MAX_VALUE, which stands for the rest of the
         * capture. For example, x 10 with no width crops from column 10 to the right edge.
         */
        fun read(map: ReadableMap) = SnapshotOptions(
            map.optBoolean("enabled"), map.optInt("x"), map.optInt("y"),
            map.optInt("width", Int.MAX_VALUE), map.optInt("height", Int.MAX_VALUE)
        )
    }
}
