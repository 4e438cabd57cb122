/*
 * Holds an image cell's label text with its font size and colour, normal and pressed background
 * colours, an icon string and a decoded Bitmap. The bitmap sits behind a SoftReference. The
 * garbage collector may clear it under memory pressure, after which getBitmap returns null and the
 * bitmap has to be loaded again.
 */
package com.torverex.report.module.model;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * 图片对象
 *
 */
public class ImageCell extends CellBase {

    private String text;

    private int fontSize;

    private int textColor;

    private int normalBackgroundColor;

    private int pressBackgroundColor;

    private String icon;

    private SoftReference<Bitmap> bitmapRef;

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getNormalBackgroundColor() {
        return normalBackgroundColor;
    }

    public void setNormalBackgroundColor(int normalBackgroundColor) {
        this.normalBackgroundColor = normalBackgroundColor;
    }

    public int getPressBackgroundColor() {
        return pressBackgroundColor;
    }

    public void setPressBackgroundColor(int pressBackgroundColor) {
        this.pressBackgroundColor = pressBackgroundColor;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Returns null both when no bitmap was ever set and when the soft reference has been cleared.
     */
    public Bitmap getBitmap() {
        return bitmapRef != null ? bitmapRef.get() : null;
    }

    /**
     * Each call wraps the bitmap in a new SoftReference. Passing null gives a reference whose get
     * returns null.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmapRef = new SoftReference<>(bitmap);
    }

    /**
     * Returns the text, which may be null.
     */
    @Override
    public String toString() {
        return text;
    }
}
