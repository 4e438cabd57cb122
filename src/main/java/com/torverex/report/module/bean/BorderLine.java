package com.torverex.report.module.bean;

/**
 * One border segment. The type stays an unparsed string, and every number defaults to 0.
 */
public class BorderLine {
    private int width;
    private String type;
    private int color;
    private int span;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getSpan() {
        return span;
    }

    public void setSpan(int span) {
        this.span = span;
    }

}
