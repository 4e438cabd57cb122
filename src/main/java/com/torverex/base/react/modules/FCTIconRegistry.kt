/*
 * Lets JavaScript fill the shared IconStore through a React Native module named FCTIconRegistry.
 * Each method walks a map of icon name to array and stores one IconEntry per name. registerGlyph
 * reads a hex codepoint, a size and a colour string, while registerIconMap keeps the codepoint
 * text as given and adds an optional width and height converted to pixels.
 */
package com.torverex.base.react.modules

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.PixelUtil
import com.torverex.base.icon.IconEntry
import com.torverex.base.util.IconStore

class FCTIconRegistry(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "FCTIconRegistry"

    @ReactMethod
    fun registerGlyph(glyphMap: ReadableMap) {
        // Every array must hold at least three elements in the order codepoint, size, colour, or
        // the getters throw.
        glyphMap.keySetIterator().let { iterator ->
            while (iterator.hasNextKey()) {
                val key = iterator.nextKey()
                val fontInfo = glyphMap.getArray(key)
                // The hex text becomes a one-character string, so "e900" is parsed to 0xE900 and
                // becomes the character U+E900.
                val codepoint = fontInfo.getString(0).toInt(16).toChar().toString()
                val size = fontInfo.getInt(1)
                val textColor = fontInfo.getString(2)
                IconStore.put(key, IconEntry(codepoint, size, textColor))
            }
        }
    }

    @ReactMethod
    fun registerIconMap(iconMap: ReadableMap) {
        iconMap.keySetIterator().let { iterator ->
            while (iterator.hasNextKey()) {
                val key = iterator.nextKey()
                val fontInfo = iconMap.getArray(key)
                // Width and height are optional, and a missing one is stored as 0.
                val len = fontInfo.size()
                val codepoint = fontInfo.getString(0)
                // Values arrive in dp and are stored in pixels, truncated, so 24 dp on a density
                // of 2.0 becomes 48.
                val width = if (len > 1) PixelUtil.toPixelFromDIP(fontInfo.getInt(1).toDouble()).toInt() else 0
                val height = if (len > 2) PixelUtil.toPixelFromDIP(fontInfo.getInt(2).toDouble()).toInt() else 0
                IconStore.put(key, IconEntry(codepoint, width, height))
            }
        }
    }
}
