/*
 * Both dimensions have setters, so an instance can be created empty and have its width and height
 * filled in later, or be built complete with the two-argument constructor.
 */
package com.torverex.report.module.bean;

/**
 * A measured text size in pixels; 0 by 0 until set.
 */
public class TextSize {
    private double width;
    private double height;

    public TextSize() {
    }

    public TextSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }
}
