package com.torverex.report.module.model;

/**
 * 文本对象
 *
 */
public class TextCell extends CellBase {
    /**
     * text starts null, so toString may return null. pinned starts false.
     */
    private String text;

    private int span;

    private int index;

    private boolean pinned;

    public void setIndex(int index) {
        this.index = index;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSpan(int span) {
        this.span = span;
    }

    public boolean getPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    @Override
    public String toString() {
        return text;
    }
}
