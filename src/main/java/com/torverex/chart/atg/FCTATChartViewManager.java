/*
 * Exposes FCTATChartContainer to React Native as "FCTATChartView". Props go to the container's
 * setters, numbered commands go to its refresh, trigger and gesture methods, and dropping a view
 * disposes it. onReceiveMessage is the only direct event exported.
 */
package com.torverex.chart.atg;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.HashMap;
import java.util.Map;

public class FCTATChartViewManager extends SimpleViewManager<FCTATChartContainer> {
    private final static int COMMAND_REFRESH_DATA = 0;
    private final static int COMMAND_TRIGGER = 1;
    private final static int COMMAND_BLOCK_GESTURE = 2;

    @Override
    protected FCTATChartContainer createViewInstance(ThemedReactContext reactContext) {
        return new FCTATChartContainer(reactContext);
    }

    @ReactProp(name = "dependentScriptList")
    public void setScriptList(FCTATChartContainer view, ReadableArray scriptList) {
        view.setScriptDependentList(scriptList);
    }

    @ReactProp(name = "serverUrl")
    public void setServerUrl(FCTATChartContainer view, String serverUrl) {
        view.setServerUrl(serverUrl);
    }

    @ReactProp(name = "config")
    public void setConfig(FCTATChartContainer view, String config) {
        view.setConfig(config);
    }

    @ReactProp(name = "layoutConfig")
    public void setLayoutConfig(FCTATChartContainer view, String layoutConfig) {
        view.setLayoutConfig(layoutConfig);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // React resolves command names through this map, so these names must match the ones
        // JavaScript sends and the ids handled in receiveCommand.
        Map<String, Integer> map = new HashMap<>();
        map.put("refreshData", COMMAND_REFRESH_DATA);
        map.put("trigger", COMMAND_TRIGGER);
        map.put("setGesturesBlocked", COMMAND_BLOCK_GESTURE);
        return map;
    }

    @Override
    public void receiveCommand(FCTATChartContainer root, int commandId, ReadableArray args) {
        // Null arguments skip the command and unknown ids do nothing; arguments are read by
        // position, so trigger expects the event name at 0 and the data at 1.
        switch (commandId) {
            case COMMAND_REFRESH_DATA:
                if (args != null) {
                    root.refreshData(args.getString(0));
                }
                break;
            case COMMAND_TRIGGER:
                if (args != null) {
                    root.trigger(args.getString(0), args.getString(1));
                }
                break;
            case COMMAND_BLOCK_GESTURE:
                if (args != null) {
                    root.setGesturesBlocked(args.getBoolean(0));
                }
                break;
        }
    }

    @Override
    public void onDropViewInstance(FCTATChartContainer view) {
        super.onDropViewInstance(view);
        // dispose sends the chart its final message and destroys the graphics view once React
        // stops using it.
        view.dispose();
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Registers the name ReceiveMessageEvent reports, so JavaScript receives it through the
        // onReceiveMessage prop.
        return MapBuilder.<String, Object>of("onReceiveMessage", MapBuilder.of("registrationName", "onReceiveMessage"));
    }

    @Override
    public String getName() {
        return "FCTATChartView";
    }
}
