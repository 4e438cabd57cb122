/*
 * Sets up a fresh view host and its FCTReportView manager before each test, and clears the shared
 * pool of cell views after each one. create sends sizes and then initData to a new view with tag
 * 9, the tag every event carries. pane and child find the grid's RecyclerView and its laid-out
 * cells, and pinch sends a full two-finger gesture as touch events.
 */
package com.torverex.report;

import static com.torverex.platform.ViewHost.array;
import static com.torverex.platform.ViewHost.idle;
import static com.torverex.platform.ViewHost.touch;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.torverex.platform.ViewHost;
import com.torverex.report.module.ReportView;
import com.torverex.report.module.utils.GlobalRecyclerViewPool;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The started app with the report view manager ReportPackage registered, and how the report tests reach it. */
abstract class ReportHost {

  ViewHost host;
  FCTReportComponentManager manager;

  @Before
  public void setUp() {
    // Async tasks run on the calling thread, so their work is done before the call that starts
    // them returns.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    host = new ViewHost();
    manager = host.manager("FCTReportView");
  }

  /** The shared pool of cell views outlives the app a test starts, and its views belong to that app. */
  @After
  public void tearDown() {
    GlobalRecyclerViewPool.INSTANCE.clearCache();
  }

  /** A report view of tag 9 given its sizes and data, as JavaScript gives them. */
  ReportView create(String sizes, String data) {
    ReportView view = host.create("FCTReportView", 9);
    // Sizes are set before the data arrives.
    manager.setSizeInfo(view, sizes);
    manager.receiveCommand(view, manager.getCommandsMap().get("initData"), array(data));
    return view;
  }

  static RecyclerView pane(ReportView view, int id) {
    return (RecyclerView) view.findViewById(id);
  }

  static View child(ReportView view, int paneId, int position) {
    return pane(view, paneId).getLayoutManager().findViewByPosition(position);
  }

  /** Two fingers 180 apart move to 220 apart, where the pinch starts, then to 330, and lift. */
  static void pinch(View view) {
    pinch(view, () -> { });
  }

  /** The same pinch; whileDown runs once the first finger is down. */
  static void pinch(View view, Runnable whileDown) {
    // Every event shares this down time and is 10 ms after the one before.
    long down = SystemClock.uptimeMillis();
    touch(view, down, down, MotionEvent.ACTION_DOWN, 60, 100);
    whileDown.run();
    // Pointer index 1 in the action's index bits: the second finger goes down at x 240, 180 from
    // the first finger at 60.
    touch(view, down, down + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 100, 240, 100);
    // 40 and 260 are 220 apart.
    touch(view, down, down + 20, MotionEvent.ACTION_MOVE, 40, 100, 260, 100);
    // -15 and 315 are 330 apart.
    touch(view, down, down + 30, MotionEvent.ACTION_MOVE, -15, 100, 315, 100);
    touch(view, down, down + 40, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -15, 100, 315, 100);
    touch(view, down, down + 50, MotionEvent.ACTION_UP, -15, 100);
    idle();
  }
}
