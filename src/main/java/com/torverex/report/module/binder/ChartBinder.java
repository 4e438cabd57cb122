package com.torverex.report.module.binder;

import com.facebook.react.bridge.WritableMap;
import com.torverex.base.IFLogger;
import com.torverex.base.util.JsonConverter;
import com.torverex.base.util.ReadableConverter;
import com.torverex.report.module.model.DataCell;
import com.torverex.report.module.model.ModelBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This does not extend BaseBinder, so the invisible, disabled and type fields are not copied.
 */
public class ChartBinder implements WidgetBinder {

    @Override
    public void bind(ModelBase widget, Object source) {
        bindChart((DataCell) widget, source);
    }

    @Override
    public ModelBase create(String type) {
        return newWidget(type);
    }

    public DataCell newWidget(String type) {
        return new DataCell();
    }

    public void bindChart(DataCell chart, Object source) {

        com.alibaba.fastjson.JSONObject widget = (com.alibaba.fastjson.JSONObject) source;

        String cmd = widget.getString("action");
        // Key and extras are set before the chartOptions check, so they are recorded even when
        // options are missing.
        chart.setKey(cmd);

        com.alibaba.fastjson.JSONObject chartOptions = widget.getJSONObject("chartOptions");

        String htmlResource =widget.getString("htmlSource");
        // parseJson returns null instead of throwing, and malformed JSON leaves the extras unset.
        if(htmlResource !=null) {
            try {
                JSONObject jsonObject = parseJson(htmlResource);
                if (jsonObject != null) {
                    WritableMap writableMap = JsonConverter.toWritableMap(jsonObject);
                    chart.setExtras(writableMap);
                }
            } catch (JSONException jsonException) {
                IFLogger.error("createJSON cause JSONException" + jsonException);
            }
        }

        if (chartOptions == null)
            return;

        chart.setLabel(chartOptions.getString("serverUrl"));
        chart.setVisible(chartOptions.getBooleanValue("v10"));

        // Load and refresh carry a full config. refreshSubChart carries only the sub-chart
        // attribute and its index, which is -1 when absent. Other actions set only label and
        // visible.
        if ("load".equals(cmd) || "refresh".equals(cmd)) {
            if (chartOptions.containsKey("config"))
                chart.setValue(chartOptions.getString("config"));
        }
        else if ("refreshSubChart".equals(cmd)) {
            chart.setUnit(chartOptions.getString("subChartAttr"));
            chart.setCount(ReadableConverter.getIntOrDefault(chartOptions, "subChartIndex", -1));
        }
    }

    /**
     * Returns null for null input or malformed JSON, after printing the stack trace.
     */
    private JSONObject parseJson(String object) {
        if (object == null)
            return null;
        try {
            return new JSONObject(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
