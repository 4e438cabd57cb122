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

    private int span;

    private int index;

    private boolean checked;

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

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return text;
    }
}
