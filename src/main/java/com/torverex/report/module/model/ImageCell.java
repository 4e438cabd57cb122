package com.torverex.report.module.model;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * 图片对象
 *
 */
public class ImageCell extends CellBase {

    private String url;

    private int width;

    private int height;

    private int offsetX;

    private int offsetY;

    private String alt;

    /**
     * The bitmap is held through a SoftReference, so the VM may clear it under memory pressure.
     */
    private SoftReference<Bitmap> bitmapRef;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public String getAlt() {
        return alt;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    /**
     * Returns null both when no bitmap was ever set and when it has been cleared. Callers need to
     * handle both cases.
     */
    public Bitmap getBitmap() {
        return bitmapRef != null ? bitmapRef.get() : null;
    }

    /**
     * Passing null still creates a reference, and getBitmap then returns null.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmapRef = new SoftReference<>(bitmap);
    }

    /**
     * Returns the url, which may be null.
     */
    @Override
    public String toString() {
        return url;
    }
}
