/*
 * Holds an icon cell's state: a selected image URI with a selection count, a loaded Drawable, a
 * validity flag and an image source string. Each has a plain getter and setter.
 */
package com.torverex.report.module.model;

import android.graphics.drawable.Drawable;

/**
 * 图片对象
 *
 */
public class IconCell extends CellBase {
    private String selectedImageUri;
    
    private int selectedCount;

    /**
     * Held by a strong reference, unlike ImageCell's bitmap, so the Drawable stays in memory as
     * long as this cell does.
     */
    private Drawable icon;

    private boolean valid;

    private String imageSrc;

    public String getSelectedImageUri() {
        return selectedImageUri;
    }

    public void setSelectedImageUri(String selectedImageUri) {
        this.selectedImageUri = selectedImageUri;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean getValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setImageSrc(String imageSrc) {
        this.imageSrc = imageSrc;
    }

    public String getImageSrc() {
        return imageSrc;
    }
}
