package com.torverex.report.module.model;

import android.graphics.drawable.Drawable;

public class DrawableHolder extends ModelBase {
    private Drawable drawable;

    private String type;

    private String layout;

    private String data;

    /**
     * Leaves type null. type has no setter, so only the typed constructor sets it, and it cannot
     * change afterwards.
     */
    public DrawableHolder() {

    }
    
    public DrawableHolder(String type) {
        this.type = type;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }
}
