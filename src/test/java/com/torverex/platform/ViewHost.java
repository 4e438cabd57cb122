package com.torverex.platform;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The started app as the view tests use it: its view managers, the view events JavaScript got, and what they send. */
public class ViewHost {

  public final ActivityController<MainActivity> controller;
  public final MainActivity activity;
  public final ReactApplicationContext reactContext;
  public final ThemedReactContext themedContext;

  public ViewHost() {
    SoLoader.setInTestMode();
    controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
    activity = controller.get();
    reactContext = (ReactApplicationContext) host().getCurrentReactContext();
    themedContext = new ThemedReactContext(reactContext, activity);
  }

  private ReactInstanceManager host() {
    return ((MainApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
  }

  @SuppressWarnings("unchecked")
  public <M extends ViewManager> M manager(String name) {
    for (ViewManager manager : host().getOrCreateViewManagers(reactContext)) {
      if (manager.getName().equals(name)) {
        return (M) manager;
      }
    }
    throw new AssertionError("no view manager " + name);
  }

  /** A view the manager makes for JavaScript, with its tag. */
  @SuppressWarnings("unchecked")
  public <V extends View> V create(String name, int tag) {
    V view = (V) manager(name).createView(themedContext);
    view.setId(tag);
    return view;
  }

  /** Puts the view on the screen at that size. */
  public <V extends View> V show(V view, int width, int height) {
    ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, new FrameLayout.LayoutParams(width, height));
    idle();
    return view;
  }

  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The view events that reached JavaScript, as "tag name payload". */
  public List<String> events() {
    List<String> events = new ArrayList<>();
    for (CatalystInstance.JSCall call : reactContext.getCatalystInstance().getJSCalls()) {
      if (call.module == RCTEventEmitter.class) {
        events.add(call.args.get(0) + " " + call.args.get(1) + " " + call.args.get(2));
      }
    }
    return events;
  }

  /** A map as JavaScript sends it, from keys and values. */
  public static WritableMap map(Object... keysAndValues) {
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

  /** An array as JavaScript sends it, from booleans, numbers, maps and strings. */
  public static WritableArray array(Object... values) {
    WritableArray array = Arguments.createArray();
    for (Object value : values) {
      if (value instanceof Boolean) {
        array.pushBoolean((Boolean) value);
      } else if (value instanceof Number) {
        array.pushDouble(((Number) value).doubleValue());
      } else if (value instanceof ReadableMap) {
        array.pushMap((ReadableMap) value);
      } else {
        array.pushString((String) value);
      }
    }
    return array;
  }

  /** One touch event, sent now. */
  public static void touch(View view, long downTime, int action, float x, float y) {
    MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
    view.dispatchTouchEvent(event);
    event.recycle();
  }

  public static void tap(View view, float x, float y) {
    long now = SystemClock.uptimeMillis();
    touch(view, now, MotionEvent.ACTION_DOWN, x, y);
    touch(view, now, MotionEvent.ACTION_UP, x, y);
  }
}
