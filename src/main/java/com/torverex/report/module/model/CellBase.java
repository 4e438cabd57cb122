/*
 * Holds the visibility, editability and widget type that the cell models extending it share. Each
 * is a plain field with a getter and setter and no checks.
 */
package com.torverex.report.module.model;

/**
 * Shared cell state. visible and editable start false, and widgetType starts null.
 */
public class CellBase extends ModelBase {
    private boolean visible;
    private boolean editable;
    private String widgetType;

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean getEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public String getWidgetType() {
        return widgetType;
    }

    /**
     * Any string, null included, is stored as given.
     */
    public void setWidgetType(String widgetType) {
        this.widgetType = widgetType;
    }
}
