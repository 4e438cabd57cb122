package com.torverex.report.module.model;

public class NoteCell extends CellBase {
    private String text;

    /**
     * placeholder starts as an empty string, while text starts null, so toString may return null.
     */
    private String placeholder = "";

    private boolean dirty;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

    public boolean getDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }
}
