/*
 * Adds a checkable text cell's text, colour, font size and checked flag to CellBase, each stored
 * without checks.
 */
package com.torverex.report.module.model;

/**
 * 文本对象
 *
 */
public class TextCell extends CellBase {
    /**
     * text starts null, so toString may return null. checked starts false.
     */
    private String text;

    private int textColor;

    private int fontSize;

    private boolean checked;

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public boolean getChecked() {
        return checked;
    }

    /**
     * Stored as given; nothing else on this cell changes with it.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return text;
    }
}
