package com.torverex.report.module.model;

/**
 * Model for an input cell. mode starts at 0, so a new cell is in default mode. toString returns
 * the title, which may be null.
 */
public class ComplexCell extends CellBase {
    private String title;

    private String subtitle;

    private String note;

    private int rows;

    private int columns;

    private boolean checkable;

    private boolean multiline;

    private boolean highlighted;

    private boolean expanded;

    private boolean readonly;

    private boolean dragging;

    private int mode;

    public boolean getMultiline() {
        return multiline;
    }

    public void setMultiline(boolean multiline) {
        this.multiline = multiline;
    }

    public boolean getHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean getExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean getCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public boolean getReadonly() {
        return readonly;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public boolean getDragging() {
        return dragging;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    /**
     * True only when mode is exactly 0.
     */
    public boolean isDefaultMode() {
        return mode == 0;
    }
    
    /**
     * True only when mode is exactly 2. For any other value except 0, both checks are false.
     */
    public boolean isAltMode() {
        return mode == 2;
    }
    
    public void setMode(int value) {
        mode = value;
    }
    
    public int getMode() {
        return mode;
    }

    @Override
    public String toString() {
        return title;
    }
}
