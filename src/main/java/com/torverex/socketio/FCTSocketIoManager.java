/*
 * Bridges a Socket.IO client to React Native JavaScript. initialize builds one socket from a URL,
 * an optional namespace and the option map; connect, disconnect, emit and on all act on that
 * socket, so initialize must run first, and before it each of them only logs an error. Each event
 * name passed to on gets a listener that forwards the event's arguments to JavaScript as a
 * "socketEvent" device event carrying the name and an "items" array.
 */
package com.torverex.socketio;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.torverex.base.IFLogger;
import com.torverex.base.util.StringUtils;

import java.net.URISyntaxException;
import java.util.HashMap;

import org.json.JSONObject;

public class FCTSocketIoManager extends ReactContextBaseJavaModule {

  private static final String TAG = "FCTSocketIoManager";
  /**
   * Null until an initialize call succeeds; a URISyntaxException leaves whatever socket was there
   * before.
   */
  private Socket mSocket;
  private ReactApplicationContext mReactContext;

  public FCTSocketIoManager(ReactApplicationContext reactContext) {
    super(reactContext);
    this.mReactContext = reactContext;
  }

  @ReactMethod
  public void initialize(String url, ReadableMap options) {
    try {
      // The namespace is appended as plain text, so url "base" with nsp "/chat" gives "base/chat";
      // options must be non-null because concatNameSpace calls hasKey on it.
      String uri = this.concatNameSpace(url, options);
      // The cast needs the bridge's native map; "nsp" stays in the map, so toSocketOptions logs it
      // as an unsupported key.
      mSocket = IO.socket(uri, SocketIoDataUtils.toSocketOptions((ReadableNativeMap) options));
    } catch (URISyntaxException e) {
      IFLogger.error(TAG, "Socket Initialization error: ", e);
    }
  }

  @ReactMethod
  public void emit(String event, ReadableMap data) {
    // data is converted before the null check; without a data map the event is sent without data.
    HashMap<String, Object> payload = data == null ? null : ((ReadableNativeMap) data).toHashMap();
    if (mSocket != null) {
      // The whole map goes out as one JSON object argument, and no acknowledgement callback is
      // attached.
      mSocket.emit(event, payload == null ? new Object[0] : new Object[] {new JSONObject(payload)});
    } else {
      IFLogger.error(TAG, "Cannot execute emit. mSocket is null. Initialize socket first!!!");
    }
  }

  @ReactMethod
  public void on(final String name) {
    if (mSocket != null) {
      // The listener keeps the name it was registered with, so JavaScript can tell events apart by
      // payload.name.
      mSocket.on(name, onAnyEventHandler(name));
    } else {
      IFLogger.error(TAG, "Cannot execute on. mSocket is null. Initialize socket first!!!");
    }
  }

  @ReactMethod
  public void connect() {
    if (mSocket != null) {
      mSocket.connect();
    } else {
      IFLogger.error(TAG, "Cannot execute connect. mSocket is null. Initialize socket first!!!");
    }
  }

  @ReactMethod
  public void disconnect() {
    if (mSocket != null) {
      mSocket.disconnect();
    } else {
      IFLogger.error(TAG, "Cannot execute disconnect. mSocket is null. Initialize socket first!!!");
    }
  }

  private Emitter.Listener onAnyEventHandler(final String eventName) {
    return new Emitter.Listener() {
      @Override
      public void call(Object... objects) {
        WritableMap payload = Arguments.createMap();
        payload.putString("name", eventName);

        WritableArray array = SocketIoDataUtils.toWritableArray(objects);

        // An event with no arguments makes toWritableArray return null, so "items" is left out
        // rather than sent empty.
        if (array != null) {
          payload.putArray("items", array);
        }

        sendEvent(mReactContext, "socketEvent", payload);
      }
    };
  }

  private String concatNameSpace(String url, ReadableMap options) {
    String nsp = "";
    if (options.hasKey("nsp")) {
      nsp = options.getString("nsp");
    }
    if (StringUtils.isNotEmpty(nsp)) {
      return url + nsp;
    } else {
      return url;
    }
  }

  private void sendEvent(ReactContext reactContext, String eventName, Object params) {
    // With no React context the event is dropped without a log.
    if (reactContext != null) {
      reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
          .emit(eventName, params);
    }
  }

  @Override
  public String getName() {
    // JavaScript looks the module up by this name, not by the class name.
    return "FCTSocketIO";
  }
}
