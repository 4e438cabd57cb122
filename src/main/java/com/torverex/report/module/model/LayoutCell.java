/*
 * Pairs a cell's text with a cached text Layout and a laidOut flag. TextCellRenderer sets the flag
 * after building the layout, then reuses the layout while the column width stays the same.
 */
package com.torverex.report.module.model;

import android.text.Layout;

public class LayoutCell extends ModelBase {

    private String text;

    private Layout layout;

    private boolean laidOut;

    public String getText() {
        return text;
    }

    /**
     * Leaves layout and laidOut untouched.
     */
    public void setText(String text) {
        this.text = text;
    }

    public Layout getLayout() {
        return layout;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    public boolean getLaidOut() {
        return laidOut;
    }

    public void setLaidOut(boolean laidOut) {
        this.laidOut = laidOut;
    }

    @Override
    public String toString() {
        return text;
    }
}
