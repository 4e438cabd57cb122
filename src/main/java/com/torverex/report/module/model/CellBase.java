package com.torverex.report.module.model;

/**
 * Shared cell state. selected and editable start false, and tag starts null.
 */
public class CellBase extends ModelBase {
    private boolean selected;
    private boolean editable;
    private String tag;

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean getEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
