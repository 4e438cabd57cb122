/*
 * Null-tolerant readers for React Native bridge maps and arrays: each returns the value when the
 * container exists and has the key or index, and the given default otherwise. Callers can
 * therefore pass a missing props map straight in.
 */
package com.torverex.base.util

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.PixelUtil

/**
 * Both parsing and the fallback are left to ColorParser, which receives def unchanged.
 */
fun String?.toColor(def: Int = 0): Int {
    return ColorParser.parseColor(this, def)
}

/**
 * Reads the value as a double and truncates toward zero, so 2.9 yields 2; a null map or absent key
 * yields def.
 */
@JvmOverloads
fun ReadableMap?.optInt(key: String, def: Int = 0): Int {
    return if ((this != null && hasKey(key))) getDouble(key).toInt() else def
}

@JvmOverloads
fun ReadableMap?.optDouble(key: String, def: Number = 0.0): Double {
    return if ((this != null && hasKey(key))) getDouble(key) else def.toDouble()
}

@JvmOverloads
fun ReadableMap?.optString(key: String, def: String = ""): String {
    return if ((this != null && hasKey(key))) {
        // A present key whose value reads as null also yields def.
        return getString(key) ?: def
    } else {
        def
    }
}

@JvmOverloads
fun ReadableMap?.optArray(key: String, def: ReadableArray? = null): ReadableArray? {
    return if ((this != null && hasKey(key))) {
        return getArray(key) ?: def
    } else {
        def
    }
}

@JvmOverloads
fun ReadableMap?.optMap(key: String, def: ReadableMap? = null): ReadableMap? {
    return if ((this != null && hasKey(key))) {
        return getMap(key) ?: def
    } else {
        def
    }
}

@JvmOverloads
fun ReadableMap?.optBoolean(key: String, def: Boolean = false): Boolean {
    return if ((this != null && hasKey(key))) getBoolean(key) else def
}

/**
 * Only indices below size() are read; a null array yields def.
 */
fun ReadableArray?.optBoolean(i: Int, def: Boolean): Boolean {
    return if ((this != null && size() > i)) getBoolean(i) else def
}

/**
 * Takes the number as dp and returns px: 10 at density 3 gives 30f.
 */
fun Number.toDIP(): Float {
    return PixelUtil.toPixelFromDIP(this.toDouble())
}
