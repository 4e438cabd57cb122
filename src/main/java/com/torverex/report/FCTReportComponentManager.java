/*
 * Bridges React Native and ReportView: it creates each view with one shared recycled-view pool,
 * parses the "sizeInfo" JSON prop into TableMetrics with sizes converted from dp to pixels, routes
 * numbered commands to ReportView methods, and declares three bubbling events. getCommandsMap
 * exports the name-to-id table that receiveCommand switches on, so the two must stay in step. When
 * React drops a view, releasePages is called on it. Parse and command failures are logged rather
 * than thrown.
 */
package com.torverex.report;

import android.support.v7.widget.RecyclerView;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.torverex.base.IFLogger;
import com.torverex.report.module.ReportView;
import com.torverex.report.module.bean.TableMetrics;
import com.torverex.report.module.utils.GlobalRecyclerViewPool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FCTReportComponentManager extends SimpleViewManager<ReportView> {

  /**
   * Command ids exported through getCommandsMap and matched in receiveCommand; each value must be
   * distinct or two commands would hit the same case.
   */
  private static final int UPDATE_CELL = 1;
  private static final int GRID_SCALE = 2;
  private static final int GESTURE_BLOCK = 3;
  private static final int SCALE_GESTURE_BLOCK = 4;
  private static final int INIT_DATA = 5;

  @Override
  protected ReportView createViewInstance(ThemedReactContext reactContext) {
    // Taking the pool from GlobalRecyclerViewPool lets each report view reuse cell views created by
    // any other report view.
    RecyclerView.RecycledViewPool pool = GlobalRecyclerViewPool.INSTANCE.get();
    ReportView view = new ReportView(reactContext);
    view.setRecycledViewPool(pool);
    return  view;
  }

  @Override
  public String getName() {
    // The JavaScript side looks up this manager by this exact string.
    return "FCTReportView";
  }

  @Override
  public void onDropViewInstance(ReportView viewToDestroy) {
    super.onDropViewInstance(viewToDestroy);
    // releasePages runs only after the base class has finished handling the drop.
    viewToDestroy.releasePages();
  }

  @ReactProp(name = "sizeInfo")
  public void setSizeInfo(ReportView view, String sizeInfo) {
    try {
      // A missing key or a non-numeric value throws JSONException, and the catch below skips
      // view.setSizeInfo, so the view keeps its previous metrics.
      JSONObject sizeInfoObj = new JSONObject(sizeInfo);
      TableMetrics table = new TableMetrics();
      table.setColumnCount(sizeInfoObj.getInt("colCount"));
      table.setRowCount(sizeInfoObj.getInt("rowCount"));
      table.setFrozenColumnCount(sizeInfoObj.getInt("frozenCol"));
      table.setFrozenRowCount(sizeInfoObj.getInt("frozenRow"));
      JSONArray colWidthArray = sizeInfoObj.getJSONArray("colWidth");
      JSONArray rowHeightArray = sizeInfoObj.getJSONArray("rowHeight");
      List<Integer> colWidths = new ArrayList<>();
      List<Integer> rowHeights = new ArrayList<>();
      // The empty lists are attached first and filled afterwards; table holds these same
      // references, so the loops below fill it.
      table.setColumnWidths(colWidths);
      table.setRowHeights(rowHeights);
      for (int i = 0, size = colWidthArray.length(); i < size; i++) {
        // The dp value is scaled by display density and then truncated: 10.3 dp at density 3 gives
        // 30.9, stored as 30 px.
        colWidths.add((int) PixelUtil.toPixelFromDIP(colWidthArray.getDouble(i)));
      }
      for (int i = 0, size = rowHeightArray.length(); i < size; i++) {
        rowHeights.add((int) PixelUtil.toPixelFromDIP(rowHeightArray.getDouble(i)));
      }
      view.setSizeInfo(table);
    } catch (JSONException e) {
      IFLogger.error("error in parse size info", e);
    }
  }

  @Override
  public Map<String, Integer> getCommandsMap() {
    return MapBuilder.of(
        "updateCell", UPDATE_CELL,
        "setGridZoomScale", GRID_SCALE,
        "setScaleGestureBlocked", SCALE_GESTURE_BLOCK,
        "setGesturesBlocked", GESTURE_BLOCK,
        "initData", INIT_DATA);
  }

  @Override
  public void receiveCommand(ReportView root, int commandId, ReadableArray args) {
    // Every command reads from args, so a null array returns before any command runs.
    if (args == null) {
      return;
    }
    try {
      switch (commandId) {
        case INIT_DATA:
          // Argument layout per command: initData takes a string at 0, updateCell a map at 0,
          // setGridZoomScale a number at 0 and a boolean at 1, and both gesture commands a boolean
          // at 0.
          root.setOptions(args.getString(0));
          break;
        case UPDATE_CELL:
          root.loadCellsFromMap(args.getMap(0));
          break;
        case GRID_SCALE:
          // The double from JavaScript is narrowed to float for the scale.
          root.setScale((float) args.getDouble(0), args.getBoolean(1));
          break;
        case GESTURE_BLOCK:
          root.setGestureBlock(args.getBoolean(0));
          break;
        case SCALE_GESTURE_BLOCK:
          root.setScaleGestureBlock(args.getBoolean(0));
          break;
        default:
          // Ids missing from getCommandsMap are logged at info level and otherwise ignored.
          IFLogger.info("no register command");
          break;
      }
    } catch (Exception e) {
      // Catches any exception, such as a wrong argument type or a missing index, so bad arguments
      // from JavaScript are logged instead of crashing the app.
      IFLogger.error("error in report command", e);
    }
  }

  @Override
  public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
    // Each event gets a bubbled and a captured registration name, which reach JavaScript as props
    // such as onNativeDoubleTap and onNativeDoubleTapCapture; native code must dispatch events
    // under these same keys.
    return MapBuilder.<String, Object>builder()
        .put("onSendCellMessage", MapBuilder.of(
                "phasedRegistrationNames", MapBuilder.of("bubbled", "onSendCellMessage", "captured", "onSendCellMessageCapture")))
        .put("onNativeDoubleTap", MapBuilder.of(
            "phasedRegistrationNames", MapBuilder.of("bubbled", "onNativeDoubleTap", "captured", "onNativeDoubleTapCapture")))
        .put("onNativeScaleChange", MapBuilder.of(
            "phasedRegistrationNames", MapBuilder.of("bubbled", "onNativeScaleChange", "captured", "onNativeScaleChangeCapture")))
        .build();

  }
}
