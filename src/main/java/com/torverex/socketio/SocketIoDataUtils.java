/*
 * Converts data between the React Native bridge and the Socket.IO client. toSocketOptions reads a
 * JavaScript option map into client connection options, key by key. toWritableArray turns the
 * argument list of a socket event into a bridge array for JavaScript.
 */
package com.torverex.socketio;

import io.socket.client.IO;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableArray;
import com.torverex.base.IFLogger;
import com.torverex.base.util.JsonConverter;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketIoDataUtils {

  public static String tag = "SocketIoDataUtils";

  /**
   * 把 JS 传入的配置转换为 Socket 连接参数，不支持的键只记录日志
   */
  public static IO.Options toSocketOptions(ReadableNativeMap options) {
    ReadableMapKeySetIterator it = options.keySetIterator();
    IO.Options socketOptions = new IO.Options();
    while(it.hasNextKey()) {

      // The try sits inside the loop, so a JSONException while reading connectParams is logged and
      // the remaining keys are still read.
      try {

        String key = it.nextKey();
        switch(key) {
          // Both this key and "forceNew" set the same field, so if both appear, the one iterated
          // last wins.
          case "force new connection":
            socketOptions.forceNew = options.getBoolean(key);
            break;
          case "multiplex":
            socketOptions.multiplex = options.getBoolean(key);
            break;
          case "forceNew":
            socketOptions.forceNew = options.getBoolean(key);
            break;
          // The JavaScript name differs from the client field reconnectionAttempts.
          case "reconnectAttempts":
            socketOptions.reconnectionAttempts = options.getInt(key);
            break;
          case "reconnection":
            socketOptions.reconnection = options.getBoolean(key);
            break;
          // The value is passed through as an int into the client's timeout field.
          case "connect_timeout":
            socketOptions.timeout = options.getInt(key);
            break;
          case "connectParams":
            String query="";
            JSONObject jsonObject =  JsonConverter.toJsonObject(options.getMap(key));
            Iterator<String> paramKeys = jsonObject.keys();
            while (paramKeys.hasNext()) {
              String paramKey = paramKeys.next();
              Object value = jsonObject.get(paramKey);
              // Every pair gets a trailing "&", and values go in as their toString() text, so
              // {token: "a", v: 2} gives "token=a&v=2&", in the JSONObject's key order.
              query = query + paramKey + "=" + value.toString() + "&";
            }
            socketOptions.query = query;
            break;
          case "path":
            socketOptions.path= options.getString(key);
            break;
          default:
            // Any other key, including "nsp", which the manager reads on its own, is ignored apart
            // from this log.
            IFLogger.error(tag, "Could not convert object with key: " + key + ".");
            break;
        }
      } catch (JSONException e){
        IFLogger.error(tag, "convert query error");
      }
    }
    return socketOptions;
  }

  /**
   * Returns null for no arguments, and callers treat that as "no items". Strings, booleans and
   * numbers are pushed as they are; other non-JSON objects are pushed as null so positions stay
   * aligned. A JSONObject or JSONArray that fails to convert is
   * not pushed at all, so later items shift down one place.
   */
  public static WritableArray toWritableArray(Object... objects) {
    // An event with no arguments and a null varargs array both give null. One argument "hi" gives
    // ["hi"].
    if (objects != null && objects.length > 0) {
      WritableArray array = Arguments.createArray();
      for (Object object : objects) {
        if (object == null) {
          array.pushNull();
        } else
        if (object instanceof JSONObject) {
          try {
            array.pushMap(JsonConverter.toWritableMap((JSONObject) object));
          } catch (JSONException e) {
            IFLogger.error(tag, "Cannot convert object " + object);
          }
        } else if (object instanceof JSONArray) {
          try {
            array.pushArray(JsonConverter.toWritableArray((JSONArray) object));
          } catch (JSONException e) {
            IFLogger.error(tag, "Cannot convert object " + object);
          }
        } else if (object instanceof String) {
          array.pushString((String) object);
        } else if (object instanceof Boolean) {
          array.pushBoolean((Boolean) object);
        } else if (object instanceof Integer) {
          array.pushInt((Integer) object);
        } else if (object instanceof Number) {
          array.pushDouble(((Number) object).doubleValue());
        } else {
          IFLogger.error(tag, "Cannot identify JSONObject. Pushing null to the array. Original unidentfied object = " + object);
          array.pushNull();
        }
      }
      return array;
    } else {
      return null;
    }
  }
}
