package com.torverex.platform;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.soloader.SoLoader;
import com.torverex.MainActivity;
import com.torverex.MainApplication;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The started app as the platform views' tests use it: its view managers and the view events JavaScript got. */
class ViewHost {

  final MainActivity activity;
  final ReactApplicationContext reactContext;
  final ThemedReactContext themedContext;

  ViewHost() {
    SoLoader.setInTestMode();
    activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
    ReactInstanceManager host = ((MainApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
    reactContext = (ReactApplicationContext) host.getCurrentReactContext();
    themedContext = new ThemedReactContext(reactContext, activity);
  }

  @SuppressWarnings("unchecked")
  <M extends ViewManager> M manager(String name) {
    ReactInstanceManager host = ((MainApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
    for (ViewManager manager : host.getOrCreateViewManagers(reactContext)) {
      if (manager.getName().equals(name)) {
        return (M) manager;
      }
    }
    throw new AssertionError("no view manager " + name);
  }

  /** A view the manager makes for JavaScript, with its tag. */
  @SuppressWarnings("unchecked")
  <V extends View> V create(String name, int tag) {
    V view = (V) manager(name).createView(themedContext);
    view.setId(tag);
    return view;
  }

  /** Puts the view on the screen at that size. */
  <V extends View> V show(V view, int width, int height) {
    ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, new FrameLayout.LayoutParams(width, height));
    idle();
    return view;
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The view events that reached JavaScript, as "tag name payload". */
  List<String> events() {
    List<String> events = new ArrayList<>();
    for (CatalystInstance.JSCall call : reactContext.getCatalystInstance().getJSCalls()) {
      if (call.module == RCTEventEmitter.class) {
        events.add(call.args.get(0) + " " + call.args.get(1) + " " + call.args.get(2));
      }
    }
    return events;
  }

  /** A map as JavaScript sends it, from keys and values. */
  static WritableMap map(Object... keysAndValues) {
    WritableMap map = Arguments.createMap();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      String key = (String) keysAndValues[i];
      Object value = keysAndValues[i + 1];
      if (value instanceof String) {
        map.putString(key, (String) value);
      } else if (value instanceof Number) {
        map.putDouble(key, ((Number) value).doubleValue());
      } else if (value instanceof Boolean) {
        map.putBoolean(key, (Boolean) value);
      } else if (value instanceof ReadableMap) {
        map.putMap(key, (ReadableMap) value);
      } else {
        map.putArray(key, (ReadableArray) value);
      }
    }
    return map;
  }

  static WritableArray array(Object... items) {
    WritableArray array = Arguments.createArray();
    for (Object item : items) {
      if (item instanceof String) {
        array.pushString((String) item);
      } else {
        array.pushMap((ReadableMap) item);
      }
    }
    return array;
  }
}
