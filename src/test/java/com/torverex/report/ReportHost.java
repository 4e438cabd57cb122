package com.torverex.report;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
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
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.soloader.SoLoader;
import com.torverex.MainActivity;
import com.torverex.MainApplication;
import com.torverex.report.module.ReportView;
import com.torverex.report.module.utils.GlobalRecyclerViewPool;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The started app with the report view manager ReportPackage registered, and how the report tests reach it. */
abstract class ReportHost {

  MainActivity activity;
  ReactApplicationContext reactContext;
  FCTReportComponentManager manager;

  @Before
  public void setUp() {
    SoLoader.setInTestMode();
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
    ReactInstanceManager host = ((MainApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
    reactContext = (ReactApplicationContext) host.getCurrentReactContext();
    for (ViewManager candidate : host.getOrCreateViewManagers(reactContext)) {
      if (candidate.getName().equals("FCTReportView")) {
        manager = (FCTReportComponentManager) candidate;
      }
    }
  }

  /** The shared pool of cell views outlives the app a test starts, and its views belong to that app. */
  @After
  public void tearDown() {
    GlobalRecyclerViewPool.INSTANCE.clearCache();
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  static ReadableArray args(Object... values) {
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

  /** A report view of tag 9 given its sizes and data, as JavaScript gives them. */
  ReportView create(String sizes, String data) {
    ReportView view = manager.createView(new ThemedReactContext(reactContext, activity));
    view.setId(9);
    manager.setSizeInfo(view, sizes);
    manager.receiveCommand(view, manager.getCommandsMap().get("initData"), args(data));
    return view;
  }

  /** Puts the view on the screen at that size. */
  ReportView show(ReportView view, int width, int height) {
    ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, new FrameLayout.LayoutParams(width, height));
    idle();
    return view;
  }

  static RecyclerView pane(ReportView view, int id) {
    return (RecyclerView) view.findViewById(id);
  }

  static View child(ReportView view, int paneId, int position) {
    return pane(view, paneId).getLayoutManager().findViewByPosition(position);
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

  /** One touch event; each pointer is an x and a y. */
  static void touch(View view, long downTime, long time, int action, float... xys) {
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
    MotionEvent event = MotionEvent.obtain(downTime, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    view.dispatchTouchEvent(event);
    event.recycle();
  }

  /** Two fingers 180 apart move to 220 apart, where the pinch starts, then to 330, and lift. */
  static void pinch(View view) {
    pinch(view, () -> { });
  }

  /** The same pinch; whileDown runs once the first finger is down. */
  static void pinch(View view, Runnable whileDown) {
    long down = SystemClock.uptimeMillis();
    touch(view, down, down, MotionEvent.ACTION_DOWN, 60, 100);
    whileDown.run();
    touch(view, down, down + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 100, 240, 100);
    touch(view, down, down + 20, MotionEvent.ACTION_MOVE, 40, 100, 260, 100);
    touch(view, down, down + 30, MotionEvent.ACTION_MOVE, -15, 100, 315, 100);
    touch(view, down, down + 40, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -15, 100, 315, 100);
    touch(view, down, down + 50, MotionEvent.ACTION_UP, -15, 100);
    idle();
  }

  /** A tap, confirmed as single once the double-tap time has passed. */
  static void tap(View view, float x, float y) {
    long down = SystemClock.uptimeMillis();
    touch(view, down, down, MotionEvent.ACTION_DOWN, x, y);
    touch(view, down, down + 50, MotionEvent.ACTION_UP, x, y);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
  }
}
