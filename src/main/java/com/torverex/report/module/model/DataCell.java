/*
 * Groups the values a data-driven cell carries: an action, a config string, a server URL, a
 * sub-chart attribute and index, the v10 flag and an HTML source map from the React Native bridge.
 * Each is a plain getter/setter pair.
 */
package com.torverex.report.module.model;

import com.facebook.react.bridge.ReadableMap;

/**
 * Plain field holder. v10 starts false and subChartIndex starts 0.
 */
public class DataCell extends ModelBase {
    private String action;

    private String config;

    private String serverUrl;

    private String subChartAttr;

    private boolean v10;

    /**
     * Kept as a bridge ReadableMap; no copy or conversion is made here.
     */
    private ReadableMap htmlSource;

    private int subChartIndex;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setV10(boolean v10) {
        this.v10 = v10;
    }

    public boolean getV10() {
        return v10;
    }

    public String getSubChartAttr() {
        return subChartAttr;
    }

    public void setSubChartAttr(String subChartAttr) {
        this.subChartAttr = subChartAttr;
    }

    public int getSubChartIndex() {
        return subChartIndex;
    }

    /**
     * There is no range check, so a negative index is kept as given.
     */
    public void setSubChartIndex(int subChartIndex) {
        this.subChartIndex = subChartIndex;
    }

    public ReadableMap getHtmlSource() {
        return htmlSource;
    }

    public void setHtmlSource(ReadableMap htmlSource) {
        this.htmlSource = htmlSource;
    }
}
