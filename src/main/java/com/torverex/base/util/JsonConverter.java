/*
 * Converts recursively between org.json trees and React Native bridge maps and arrays, in both
 * directions. The object and array converters call each other for nested values, so recursion
 * depth follows the depth of the data. Toward the bridge, values are matched against a fixed type
 * order with a string fallback; from the bridge, every number becomes a double and a null
 * container gives an empty JSON value.
 */
package com.torverex.base.util;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConverter {
    /**
     * Each value is matched against nested object, array, Boolean, Integer, Double and String in
     * that order. Anything else, such as a Long or JSONObject.NULL, is stored as its toString, so
     * NULL reaches JavaScript as the string "null" and a Long 5000000000 as "5000000000".
     */
    public static WritableMap toWritableMap(JSONObject jsonObject) throws JSONException {
        WritableMap map = new WritableNativeMap();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = jsonObject.get(key);
            if (value instanceof JSONObject) {
                map.putMap(key, toWritableMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                map.putArray(key, toWritableArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                map.putInt(key, (Integer) value);
            } else if (value instanceof Double) {
                map.putDouble(key, (Double) value);
            } else if (value instanceof String) {
                map.putString(key, (String) value);
            } else {
                map.putString(key, value.toString());
            }
        }
        return map;
    }

    /**
     * Same type order and string fallback as toWritableMap, pushed by index so element order is
     * kept.
     */
    public static WritableArray toWritableArray(JSONArray array) throws JSONException {
        WritableArray result = new WritableNativeArray();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONObject) {
                result.pushMap(toWritableMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                result.pushArray(toWritableArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                result.pushBoolean((Boolean) value);
            } else if (value instanceof Integer) {
                result.pushInt((Integer) value);
            } else if (value instanceof Double) {
                result.pushDouble((Double) value);
            } else if (value instanceof String) {
                result.pushString((String) value);
            } else {
                result.pushString(value.toString());
            }
        }
        return result;
    }

    /**
     * A null map gives an empty object. Numbers are always read as double, so 3 from JavaScript
     * becomes 3.0, and bridge nulls are stored as JSONObject.NULL because putting a plain null
     * would remove the key instead of keeping it.
     */
    public static JSONObject toJsonObject(ReadableMap map) throws JSONException {
        JSONObject obj = new JSONObject();
        if (map == null)
            return obj;

        ReadableMapKeySetIterator iterator = map.keySetIterator();

        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType type = map.getType(key);

            switch (type) {
                case Null:
                    obj.put(key, JSONObject.NULL);
                    break;
                case Boolean:
                    obj.put(key, map.getBoolean(key));
                    break;
                case Number:
                    obj.put(key, map.getDouble(key));
                    break;
                case String:
                    obj.put(key, map.getString(key));
                    break;
                case Map:
                    obj.put(key, toJsonObject(map.getMap(key)));
                    break;
                case Array:
                    obj.put(key, toJsonArray(map.getArray(key)));
                    break;
                // other types are skipped
                default:
                    break;
            }
        }

        return obj;
    }

    /**
     * Mirrors toJsonObject by index: a null array gives an empty JSONArray, numbers become
     * doubles, nested maps and arrays recurse, and skipped types leave no slot, so later elements
     * move down one index.
     */
    public static JSONArray toJsonArray(ReadableArray array) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        if (array == null)
            return jsonArray;

        for (int i = 0; i < array.size(); i++) {
            ReadableType indexType = array.getType(i);

            switch (indexType) {
                case Null:
                    jsonArray.put(JSONObject.NULL);
                    break;
                case Boolean:
                    jsonArray.put(array.getBoolean(i));
                    break;
                case Number:
                    jsonArray.put(array.getDouble(i));
                    break;
                case String:
                    jsonArray.put(array.getString(i));
                    break;
                case Map:
                    jsonArray.put(toJsonObject(array.getMap(i)));
                    break;
                case Array:
                    jsonArray.put(toJsonArray(array.getArray(i)));
                    break;
                // other types are skipped
                default:
                    break;
            }
        }

        return jsonArray;
    }
}
