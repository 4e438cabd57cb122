/*
 * Holds a text box's position and size as plain doubles with no checks, so negative or zero sizes
 * are kept as given. Only x has a setter; y, width and height are fixed at construction.
 */
package com.torverex.report.module.bean;

/**
 * The box a painter draws one piece of text in: its top-left corner and its size, in pixels.
 */
public class CellBounds {
    private double x;
    private double y;
    private double width;
    private double height;

    public CellBounds(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
