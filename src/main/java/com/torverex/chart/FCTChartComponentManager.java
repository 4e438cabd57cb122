/*
 * Exposes FineChartView to React Native as FCTFRChartView. Views are taken from
 * ChartViewRegistry.pool and returned to it when dropped, and each prop is passed straight to the
 * view. After a batch of prop updates, a view that isn't ready loads its HTML; a ready view
 * reapplies any options and finishes loading. JavaScript commands refresh options, block gestures
 * or forward a named event to the page. The manager also registers the direct events the view
 * emits, including the four touch names ChartTouchEvent uses.
 */
package com.torverex.chart;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.torverex.base.IFLogger;
import com.torverex.base.util.JsonConverter;
import com.torverex.base.util.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chart Component View Manager
 */

public class FCTChartComponentManager extends SimpleViewManager<FineChartView> {

    /**
     * These ids must match getCommandsMap, which JavaScript uses to look them up by name.
     */
    private final static int COMMAND_REFRESH_CHART = 1;
    private final static int COMMAND_BLOCK_GESTURE = 2;
    private final static int COMMAND_TRIGGER_CHART_EVENT = 3;

    @Override
    protected FineChartView createViewInstance(ThemedReactContext reactContext) {
        return ChartViewRegistry.pool.create(reactContext);
    }

    @Override
    public void onDropViewInstance(FineChartView view) {
        super.onDropViewInstance(view);
        ChartViewRegistry.pool.put(view);
    }

    @com.facebook.react.uimanager.annotations.ReactProp(name = "htmlSource")
    public void setHtmlSource(FineChartView view, ReadableMap htmlSource) {
        view.setHtmlSource(htmlSource);
    }

    @com.facebook.react.uimanager.annotations.ReactProp(name = "config")
    public void setConfig(FineChartView view, String config) {
        view.setConfig(config);
    }

    @com.facebook.react.uimanager.annotations.ReactProp(name = "serverUrl")
    public void setServerUrl(FineChartView view, String serverUrl) {
        view.setBaseServer(serverUrl);
    }

    @com.facebook.react.uimanager.annotations.ReactProp(name = "v10")
    public void setV10(FineChartView view, boolean v10) {
        view.setV10(v10);
    }

    @com.facebook.react.uimanager.annotations.ReactProp(name = "reportType")
    public void setReportType(FineChartView view, String reportType) {
        // The comparison ignores case, and a null type counts as not flow. Flow turns on nested
        // scrolling and stops the base touch controller from intercepting; any other type does the
        // reverse.
        boolean isFlow = "flow".equalsIgnoreCase(reportType);
        view.gestureController.setNestedScrollEnabled(isFlow);
        view.touchController.setInterceptTouch(!isFlow);
    }

    @Override
    protected void onAfterUpdateTransaction(FineChartView view) {
        // Runs once after all props in an update are set, so the source and options are both in
        // place before loading or refreshing.
        super.onAfterUpdateTransaction(view);
        if (view.isReady()) {
            if (StringUtils.isNotEmpty(view.getOptions())) {
                view.refreshOptions(view.getOptions());
            }
            view.loadEnd();
        } else {
            view.loadHtml();
        }

    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("refreshChart", COMMAND_REFRESH_CHART, "setGesturesBlocked", COMMAND_BLOCK_GESTURE,
            "triggerChartEvent", COMMAND_TRIGGER_CHART_EVENT);
    }

    @Override
    public void receiveCommand(FineChartView root, int commandId, ReadableArray args) {
        // Commands that arrive without arguments are ignored.
        if (args == null) {
            return;
        }
        switch (commandId) {
            case COMMAND_REFRESH_CHART:
                ReadableMap dataMap = args.getMap(0);
                refreshChart(root, dataMap);
                break;
            case COMMAND_BLOCK_GESTURE:
                // One boolean drives both controllers: true turns interception on in
                // gestureController and zoom on in the base touch controller.
                root.gestureController.setInterceptEnabled(args.getBoolean(0));
                root.touchController.setZoomEnabled(args.getBoolean(0));
				break;
            case COMMAND_TRIGGER_CHART_EVENT:
                String event = args.getString(0);
                String data = args.getString(1);
                // The second argument must be a JSON object string. Otherwise the error is printed
                // and nothing is sent.
                try {
                    root.gestureController.sendChartEvent(event, new JSONObject(data));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    private void refreshChart(FineChartView root, ReadableMap dataMap) {
        try {
            JSONObject data = JsonConverter.toJsonObject(dataMap);
            // optString gives an empty string when subChartAttr is absent. When subChartIndex is
            // present, only that sub-chart is refreshed, so an index of 2 calls
            // refreshIndexData(2, attr); otherwise the whole chart's options are refreshed.
            String optionsData = data.optString("subChartAttr");
            if (data.has("subChartIndex")) {
                root.refreshIndexData(data.optInt("subChartIndex"), optionsData);
            } else {
                root.refreshOptions(optionsData);
            }
        } catch (Exception e) {
            // Any failure in conversion or refresh is logged, and the command is dropped.
            IFLogger.error("native error", "update cell data");
        }

    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.of(ClickEvent.eventName, MapBuilder.of("registrationName", ClickEvent.eventName),
                "onChartEventTrigger", MapBuilder.of("registrationName", "onChartEventTrigger"),
                "onLoadFinished", MapBuilder.of("registrationName", "onLoadFinished"),
                "onTouchStart", MapBuilder.of("registrationName", "onTouchStart"),
                "onTouchMove", MapBuilder.of("registrationName", "onTouchMove"),
                "onTouchEnd", MapBuilder.of("registrationName", "onTouchEnd"),
                "onTouchCancel", MapBuilder.of("registrationName", "onTouchCancel")
        );
    }

    @Override
    public String getName() {
        return "FCTFRChartView";
    }
}
