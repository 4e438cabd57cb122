/*
 * Converts a fastjson object tree into a React Native WritableMap by walking it recursively.
 * parseToJson handles objects and parseToArray handles arrays, and each calls the other for nested
 * values. Values that are not null, an object, an array, a Boolean or a Number are written as
 * their toString text.
 */
package com.torverex.report.module.utils

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray

/**
 * Turns what fastjson read into the bridge's maps and arrays, the reverse of
 * ReadableConverter.toMap. Every number becomes a double; nested objects and arrays are converted
 * too.
 */
class Json {
    companion object {
        fun parseToJson(json: JSONObject): ReadableMap {
            val map = Arguments.createMap()
            for ((key, value) in json) {
                when (value) {
                    null -> map.putNull(key)
                    is JSONObject -> map.putMap(key, parseToJson(value))
                    is JSONArray -> map.putArray(key, parseToArray(value))
                    is Boolean -> map.putBoolean(key, value)
                    is Number -> map.putDouble(key, value.toDouble())
                    else -> map.putString(key, value.toString())
                }
            }
            return map
        }

        private fun parseToArray(json: JSONArray): WritableArray {
            val array = Arguments.createArray()
            // Array order is kept because values are pushed in iteration order.
            for (value in json) {
                when (value) {
                    null -> array.pushNull()
                    is JSONObject -> array.pushMap(parseToJson(value))
                    is JSONArray -> array.pushArray(parseToArray(value))
                    is Boolean -> array.pushBoolean(value)
                    is Number -> array.pushDouble(value.toDouble())
                    else -> array.pushString(value.toString())
                }
            }
            return array
        }
    }
}
