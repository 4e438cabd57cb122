package com.torverex.report.module.model;

import com.facebook.react.bridge.ReadableMap;

/**
 * Plain field holder. visible starts false and count starts 0.
 */
public class DataCell extends ModelBase {
    private String key;

    private String value;

    private String label;

    private String unit;

    private boolean visible;

    private ReadableMap extras;

    private int count;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ReadableMap getExtras() {
        return extras;
    }

    /**
     * Stores the given map itself, so later changes to that map show through here.
     */
    public void setExtras(ReadableMap extras) {
        this.extras = extras;
    }
}
