package com.torverex.report.module.bean;

/**
 * One border segment. The color stays an unparsed string, and every number defaults to 0.
 */
public class BorderLine {
    private int style;
    private String color;
    private int width;
    private int height;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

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

}
