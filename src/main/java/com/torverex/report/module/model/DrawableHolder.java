package com.torverex.report.module.model;

import android.graphics.drawable.Drawable;

public class DrawableHolder extends ModelBase {
    private Drawable drawable;

    private String key;

    private String caption;

    private String subtitle;

    /**
     * Leaves key null. key has no setter, so only the keyed constructor sets it, and it cannot
     * change afterwards.
     */
    public DrawableHolder() {

    }
    
    public DrawableHolder(String key) {
        this.key = key;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public String getKey() {
        return key;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}
