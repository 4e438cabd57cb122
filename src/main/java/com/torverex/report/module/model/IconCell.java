package com.torverex.report.module.model;

import android.graphics.drawable.Drawable;

/**
 * 图片对象
 *
 */
public class IconCell extends CellBase {
    private String name;
    
    private int level;

    /**
     * Held as a strong reference, unlike the soft bitmap reference in ImageCell.
     */
    private Drawable icon;

    /**
     * Set independently of icon. A non-null icon does not by itself mean loaded is true.
     */
    private boolean loaded;

    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean getLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
