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
        // The action and the html source are set before the chartOptions check, so they are
        // recorded even when options are missing.
        chart.setAction(cmd);

        com.alibaba.fastjson.JSONObject chartOptions = widget.getJSONObject("chartOptions");

        String htmlResource =widget.getString("htmlSource");
        // parseJson returns null instead of throwing, and malformed JSON leaves the html source
        // unset.
        if(htmlResource !=null) {
            try {
                JSONObject jsonObject = parseJson(htmlResource);
                if (jsonObject != null) {
                    WritableMap writableMap = JsonConverter.toWritableMap(jsonObject);
                    chart.setHtmlSource(writableMap);
                }
            } catch (JSONException jsonException) {
                IFLogger.error("createJSON cause JSONException" + jsonException);
            }
        }

        if (chartOptions == null)
            return;

        chart.setServerUrl(chartOptions.getString("serverUrl"));
        chart.setV10(chartOptions.getBooleanValue("v10"));

        // Load and refresh carry a full config. refreshSubChart carries only the sub-chart
        // attribute and its index, which is -1 when absent. Other actions set only serverUrl and
        // v10.
        if ("load".equals(cmd) || "refresh".equals(cmd)) {
            if (chartOptions.containsKey("config"))
                chart.setConfig(chartOptions.getString("config"));
        }
        else if ("refreshSubChart".equals(cmd)) {
            chart.setSubChartAttr(chartOptions.getString("subChartAttr"));
            chart.setSubChartIndex(ReadableConverter.getIntOrDefault(chartOptions, "subChartIndex", -1));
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
