/*
 * Reads typed values with defaults from fastjson objects and converts React Native bridge maps and
 * arrays into fastjson trees. The map and list converters recurse into each other for nested
 * containers. Unlike the org.json converter, an unsupported bridge type aborts the whole
 * conversion with IllegalArgumentException.
 */
package com.torverex.base.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

public class ReadableConverter {
    public static int getInt(JSONObject map, String key) {
        return getIntOrDefault(map, key, 0);
    }

    /**
     * A missing key or a null value gives valueIfAbsent, so getInt returns 0 in both cases.
     */
    public static int getIntOrDefault(JSONObject map, String key, int valueIfAbsent) {
        Integer value = map.getInteger(key);
        return value == null ? valueIfAbsent : value;
    }

    public static boolean getBoolean(JSONObject map, String key) {
        return getBooleanOrDefault(map, key, false);
    }

    public static boolean getBooleanOrDefault(JSONObject map, String key, boolean valueIfAbsent) {
        Boolean value = map.getBoolean(key);
        return value == null ? valueIfAbsent : value;
    }

    public static String getString(JSONObject map, String key) {
        return getStringOrDefault(map, key, null);
    }

    /**
     * An empty string counts as absent, so {"k": ""} with default "x" gives "x", and getString
     * gives null for it.
     */
    public static String getStringOrDefault(JSONObject map, String key, String valueIfAbsent) {
        String value = map.getString(key);
        return TextUtils.isEmpty(value) ? valueIfAbsent : value;
    }

    /**
     * The map must not be null. Bridge nulls are kept as explicit null entries, and numbers always
     * become Double, so 3 becomes 3.0.
     */
    public static JSONObject toMap(ReadableMap readableMap) {
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        JSONObject map = new JSONObject();

        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType type = readableMap.getType(key);

            switch (type) {
                case Null:
                    map.fluentPut(key, null);
                    break;
                case Boolean:
                    map.fluentPut(key, readableMap.getBoolean(key));
                    break;
                case Number:
                    map.fluentPut(key, readableMap.getDouble(key));
                    break;
                case String:
                    map.fluentPut(key, readableMap.getString(key));
                    break;
                case Map:
                    map.fluentPut(key, toMap(readableMap.getMap(key)));
                    break;
                case Array:
                    map.fluentPut(key, toList(readableMap.getArray(key)));
                    break;
                default:
                    throw new IllegalArgumentException("Could not convert object with key: " + key + ".");
            }
        }

        return map;
    }

    /**
     * Same type handling as toMap, appended in index order; the error names the index of the first
     * unsupported element.
     */
    public static JSONArray toList(ReadableArray readableArray) {
        JSONArray array = new JSONArray();

        for (int i = 0; i < readableArray.size(); i++) {
            ReadableType indexType = readableArray.getType(i);
            switch (indexType) {
                case Null:
                    array.add(null);
                    break;
                case Boolean:
                    array.add(readableArray.getBoolean(i));
                    break;
                case Number:
                    array.add(readableArray.getDouble(i));
                    break;
                case String:
                    array.add(readableArray.getString(i));
                    break;
                case Map:
                    array.add(toMap(readableArray.getMap(i)));
                    break;
                case Array:
                    array.add(toList(readableArray.getArray(i)));
                    break;
                default:
                    throw new IllegalArgumentException("Could not convert object at index: " + i + ".");
            }
        }

        return array;
    }
}
