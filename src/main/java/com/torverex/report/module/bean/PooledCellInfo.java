package com.torverex.report.module.bean;

import android.support.v4.util.Pools;

/**
 * Pooled holder of cell strings. Take instances through obtain and give them back with recycle.
 */
public class PooledCellInfo {
    private String name;
    private String valueText;
    private String title;
    private String sortKey;
    private String suffix;
    private String extra;
    /**
     * Holds at most 10 spare instances, and releases beyond that are dropped. SimplePool is not
     * thread-safe, so use it from one thread.
     */
    private static final Pools.SimplePool<PooledCellInfo> pool = new Pools.SimplePool<>(10);

    private PooledCellInfo() {

    }

    public static PooledCellInfo obtain() {
        PooledCellInfo info = pool.acquire();
        if (info == null) {
            info = new PooledCellInfo();
        }
        // Clearing on obtain as well as recycle means every instance handed out starts empty.
        info.resetFields();
        return info;
    }

    private void resetFields() {
        name = null;
        valueText = null;
        title = null;
        sortKey = null;
        suffix = null;
        extra = null;
    }

    /**
     * Do not use the instance after recycling it. Recycling it twice makes the pool throw
     * IllegalStateException.
     */
    public void recycle() {
        resetFields();
        pool.release(this);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValueText() {
        return valueText;
    }

    public void setValueText(String text) {
        this.valueText = text;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
