/*
 * Starts the app's main activity under Robolectric and exposes its React context, so tests can
 * make views through the registered view managers and put them on screen. Events are read from the
 * JavaScript calls recorded by the CatalystInstance, not from a JS engine. Static helpers build
 * maps and arrays the way JavaScript sends them, synthesise touches, and run or wait on the main
 * looper. They also serve HTTP locally. Tests that post work must idle the looper before they
 * assert.
 */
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
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.soloader.SoLoader;
import com.sun.net.httpserver.HttpServer;
import com.torverex.MainActivity;
import com.torverex.MainApplication;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/** The started app as the view tests use it: its view managers, the view events JavaScript got, and what they send. */
public class ViewHost {

  /**
   * Kept so tests can pause, stop and destroy the activity.
   */
  public final ActivityController<MainActivity> controller;
  public final MainActivity activity;
  public final ReactApplicationContext reactContext;
  /**
   * The context that view managers create views with; it joins the React context to the activity.
   */
  public final ThemedReactContext themedContext;

  public ViewHost() {
    this(new Intent());
  }

  /** The app started with that intent. */
  public ViewHost(Intent intent) {
    // Test mode keeps SoLoader from loading native libraries in the JVM.
    SoLoader.setInTestMode();
    // setup() creates, starts and resumes the activity.
    controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
    activity = controller.get();
    // The React context must exist once setup returns; the cast and every later call depend on it.
    reactContext = (ReactApplicationContext) host().getCurrentReactContext();
    themedContext = new ThemedReactContext(reactContext, activity);
  }

  private ReactInstanceManager host() {
    return ((MainApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
  }

  @SuppressWarnings("unchecked")
  public <M extends ViewManager> M manager(String name) {
    // Scans all the registered managers on each call and fails the test if none has that name.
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
    // The id doubles as the React tag, which is why events() shows the tag first.
    view.setId(tag);
    return view;
  }

  /** Puts the view on the screen at that size. */
  public <V extends View> V show(V view, int width, int height) {
    ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, new FrameLayout.LayoutParams(width, height));
    // Runs the pending layout, so the view has its size before a test draws it or touches it.
    idle();
    return view;
  }

  public static void idle() {
    // Runs every task that is due now on the main looper, without moving its clock forward.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Lets that much time pass on the main looper, running what falls due. */
  public static void idle(Duration duration) {
    shadowOf(Looper.getMainLooper()).idleFor(duration);
  }

  /** Lets the main looper run until the condition holds, for work done on other threads; whether it held within 5 s. */
  public static boolean await(BooleanSupplier condition) throws InterruptedException {
    // At most 500 rounds of idle plus a 10 ms sleep: about 5 s, not counting the time the idling
    // takes.
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
      idle();
      Thread.sleep(10);
    }
    return condition.getAsBoolean();
  }

  /** The view events that reached JavaScript, as "tag name payload". */
  public List<String> events() {
    List<String> events = new ArrayList<>();
    for (CatalystInstance.JSCall call : reactContext.getCatalystInstance().getJSCalls()) {
      // Only calls to RCTEventEmitter count; their first three arguments are the tag, the event
      // name and the payload.
      if (call.module == RCTEventEmitter.class) {
        events.add(call.args.get(0) + " " + call.args.get(1) + " " + call.args.get(2));
      }
    }
    return events;
  }

  /** The data of every event of that name that reached JavaScript, in order. */
  public static List<ReadableMap> events(ReactContext context, String name) {
    List<ReadableMap> events = new ArrayList<>();
    for (CatalystInstance.JSCall call : context.getCatalystInstance().getJSCalls()) {
      // Module events go out through "emit", with the event name first and the data second.
      if (call.method.equals("emit") && call.args.get(0).equals(name)) {
        events.add((ReadableMap) call.args.get(1));
      }
    }
    return events;
  }

  /** JavaScript calls the module's method; the main looper then runs what the call posted. */
  public static void call(ReactContext context, String module, String method, Object... args) {
    context.callNativeMethod(module, method, args);
    idle();
  }

  /** A map as JavaScript sends it, from keys and values. */
  public static WritableMap map(Object... keysAndValues) {
    WritableMap map = Arguments.createMap();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      // Keys sit at even positions. Anything that is not a string, number, boolean or map is cast
      // to ReadableArray, so another type throws ClassCastException.
      String key = (String) keysAndValues[i];
      Object value = keysAndValues[i + 1];
      if (value instanceof String) {
        map.putString(key, (String) value);
      } else if (value instanceof Number) {
        // Numbers are stored as doubles, as JavaScript sends them; this is why sizes read back as
        // 1000.0.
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
        // Every other value is cast to String.
        array.pushString((String) value);
      }
    }
    return array;
  }

  /** One touch event, sent now. */
  public static void touch(View view, long downTime, int action, float x, float y) {
    // Down time is the caller's and the event time is now, so successive calls form one gesture
    // when they share a down time.
    MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
    view.dispatchTouchEvent(event);
    event.recycle();
  }

  /** One touch event at that time; each pointer is an x and a y. */
  public static void touch(View view, long downTime, long time, int action, float... xys) {
    // Pointer ids run from 0; an odd trailing coordinate is ignored.
    int count = xys.length / 2;
    MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
    for (int i = 0; i < count; i++) {
      properties[i] = new MotionEvent.PointerProperties();
      properties[i].id = i;
      properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xys[2 * i];
      coords[i].y = xys[2 * i + 1];
    }
    // Pressure and size are 1 and every other field is 0, with no meta state.
    MotionEvent event = MotionEvent.obtain(downTime, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    view.dispatchTouchEvent(event);
    event.recycle();
  }

  public static void tap(View view, float x, float y) {
    // Down and up share one instant and the looper is not run, so work posted by the tap waits for
    // the next idle.
    long now = SystemClock.uptimeMillis();
    touch(view, now, MotionEvent.ACTION_DOWN, x, y);
    touch(view, now, MotionEvent.ACTION_UP, x, y);
  }

  /** A tap, confirmed as single once the double-tap time has passed. */
  public static void singleTap(View view, float x, float y) {
    long down = SystemClock.uptimeMillis();
    touch(view, down, down, MotionEvent.ACTION_DOWN, x, y);
    touch(view, down, down + 50, MotionEvent.ACTION_UP, x, y);
    // Advances the main looper's clock by 400 ms, past the standard 300 ms double-tap timeout, so
    // the single-tap confirmation runs.
    idle(Duration.ofMillis(400));
  }

  /** A local HTTP server that answers each path with the body for it; the caller stops it. */
  public static HttpServer serve(Function<String, byte[]> body) throws IOException {
    // Port 0 lets the system pick a free port; the caller reads it from the server's address.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      byte[] bytes = body.apply(exchange.getRequestURI().getPath());
      // The length is sent up front; an empty body gives 0, which HttpServer treats as chunked,
      // and closing the stream still ends the response.
      exchange.sendResponseHeaders(200, bytes.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(bytes);
      }
    });
    server.start();
    return server;
  }
}
