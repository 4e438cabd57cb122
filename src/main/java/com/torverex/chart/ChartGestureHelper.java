/*
 * Parses chart options with fastjson in a background AsyncTask and turns them into four flags. On
 * touch, handleTouchEvent feeds a gesture detector and uses those flags to ask the chart's parent
 * not to intercept. That happens on each down when interceptTouch is set, on a long press when
 * hasZoom is set, and on a second finger when hasGeoZoom is set. FineChartView installs this
 * helper as its base touch controller's callback. Each parse clears the flags before it applies
 * anything, so touches only follow the flags from the latest options string.
 */
package com.torverex.chart;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the chart options and keeps the parent view from intercepting touches
 * the chart needs for zooming and its legends.
 */
public class ChartGestureHelper {

    // chart types whose touches always stay with the chart
    private static final List<String> geoChartTypes = new ArrayList<>();

    private BaseChartWebView chartView;

    private boolean hasZoom;

    private boolean hasGeoZoom;
    private boolean interceptTouch;
    private boolean hasLegend;

    private GestureDetector gestureDetector;

    static {
        geoChartTypes.add("gantt");
        geoChartTypes.add("areaMap");
        geoChartTypes.add("pointMap");
        geoChartTypes.add("lineMap");
        geoChartTypes.add("heatMap");
    }

    public ChartGestureHelper(Context context, BaseChartWebView chartWebView) {
        chartView = chartWebView;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (hasZoom) {
                    setParentInterceptTouch(true);
                }
            }
        });


    }

    /**
     * Flags are only ever OR-ed in. With several configs, one that enables a feature keeps it on,
     * and resetFlags is the only reset. A null config leaves the flags unchanged.
     */
    private void applyOptions(JSONObject config) {
        if (config == null) {
            return;
        }

        JSONObject geoOptions = config.getJSONObject("geo");

        // fastjson reads missing keys as false, so each flag is set only by an explicit true or a
        // non-empty zoomType.
        hasGeoZoom |= geoOptions != null && geoOptions.getBooleanValue("zoom");

        interceptTouch |= geoChartTypes.contains(config.getString("chartType"));

        JSONObject zoomOptions = config.getJSONObject("zoom");
        if (zoomOptions != null) {
            hasZoom |= !TextUtils.isEmpty(zoomOptions.getString("zoomType"));
            JSONObject zoomToolOptions = zoomOptions.getJSONObject("zoomTool");
            if (zoomToolOptions != null && zoomToolOptions.getBooleanValue("enabled")) {
                interceptTouch = true;
            }
        }

        JSONObject legendOptions = config.getJSONObject("legend");
        JSONObject rangeLegendOptions = config.getJSONObject("rangeLegend");
        hasLegend |= (legendOptions != null && legendOptions.getBooleanValue("enabled") && legendOptions.getBooleanValue("visible"))
                || (rangeLegendOptions != null && rangeLegendOptions.getBooleanValue("enabled") && rangeLegendOptions.getBooleanValue("visible"));

        // A visible, enabled legend or range legend also turns on hasZoom, so a long press keeps
        // the gesture with the chart.
        hasZoom |= hasLegend;

    }

    private class OptionsLoadTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... options) {
            // Example: {"options":[{"chartType":"line"},{"chartType":"heatMap"}]} sets
            // interceptTouch from the second entry. An object without an options array is read as
            // one config, and only the first argument is used.
            resetFlags();
            JSONArray optionsArray;
            JSONObject optionsObject = JSON.parseObject(options[0]);
            if ((optionsArray = optionsObject.getJSONArray("options")) != null) {
                int size = optionsArray.size();
                for (int i = 0; i < size; i++) {
                    applyOptions(optionsArray.getJSONObject(i));
                }
            } else {
                applyOptions(optionsObject);
            }
            return null;
        }
    }

    /**
     * A null string keeps the flags from the previous parse.
     */
    public void parseOptions(String options) {
        if(options==null){
            return;
        }
        new OptionsLoadTask().execute(options);
    }

    public void resetFlags() {
        hasZoom = false;
        hasGeoZoom = false;
        hasLegend = false;
        interceptTouch = false;
    }


    // called when the page asks that the parent not zoom (LegacyGestureEventAPI.preventParentZoom)
    public void onPreventParentZoom() {

    }

    // called when a second pointer goes down on a zoomable map
    public void onMultiTouchStart() {

    }

    /**
     * Does nothing while the chart has no parent.
     */
    private void setParentInterceptTouch(boolean intercept) {
        if (chartView.getParent() != null) {
            chartView.getParent().requestDisallowInterceptTouchEvent(intercept);
        }
    }

    public boolean handleTouchEvent(MotionEvent event) {
        // The detector sees every event first, so its long-press timing covers the whole gesture.
        boolean result = gestureDetector.onTouchEvent(event);
        int eventAction = event.getActionMasked();


        // The framework clears a disallow-intercept request when a new gesture starts, so the
        // request is sent again on each down.
        if (interceptTouch && eventAction == MotionEvent.ACTION_DOWN) {
            setParentInterceptTouch(true);
        }

        // A second finger on a zoomable map keeps the gesture with the chart, and the event is
        // consumed whatever the detector returned.
        if (hasGeoZoom && event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            setParentInterceptTouch(true);
            onMultiTouchStart();
            return true;
        }
        return result;
    }

}
