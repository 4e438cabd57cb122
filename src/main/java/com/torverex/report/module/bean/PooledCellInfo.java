/*
 * Reuses bundles of cell strings through a shared SimplePool that keeps at most ten idle
 * instances. obtain returns a pooled or new instance with every field null, and recycle clears it
 * and offers it back. A caller must stop using an instance once it has recycled it, since obtain
 * may hand it to someone else.
 */
package com.torverex.report.module.bean;

import android.support.v4.util.Pools;

public class PooledCellInfo {
    private String type;
    private String valueText;
    private String imageLayout;
    private String direction;
    private String beginColor;
    private String endColor;
    /**
     * SimplePool is not synchronized, so obtain and recycle belong on one thread; when the pool is
     * full, a released instance is dropped.
     */
    private static final Pools.SimplePool<PooledCellInfo> pool = new Pools.SimplePool<>(10);

    private PooledCellInfo() {

    }

    public static PooledCellInfo obtain() {
        PooledCellInfo info = pool.acquire();
        if (info == null) {
            info = new PooledCellInfo();
        }
        info.resetFields();
        return info;
    }

    private void resetFields() {
        type = null;
        valueText = null;
        imageLayout = null;
        direction = null;
        beginColor = null;
        endColor = null;
    }

    public void recycle() {
        resetFields();
        // Releasing an instance that is already in the pool makes SimplePool throw
        // IllegalStateException.
        pool.release(this);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValueText() {
        return valueText;
    }

    public void setValueText(String text) {
        this.valueText = text;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getBeginColor() {
        return beginColor;
    }

    public void setBeginColor(String beginColor) {
        this.beginColor = beginColor;
    }

    public String getEndColor() {
        return endColor;
    }

    public void setEndColor(String endColor) {
        this.endColor = endColor;
    }

    public String getImageLayout() {
        return imageLayout;
    }

    public void setImageLayout(String imageLayout) {
        this.imageLayout = imageLayout;
    }
}
