/*
 * Holds one report cell: absolute row and column, spans, content model, borders, padding,
 * background, alignment and text formatting. ReportAdapter turns row and column into a position in
 * its window and uses adapterType as the view type. For a placeholder of type 1 it reads
 * parentCell to point the placeholder at the cell spanning over it. Fields are plain state with no
 * checks. Spans start at 1 and contentType at an empty string, so an unset cell acts as a single
 * unmerged cell.
 */
package com.torverex.report.module.bean;

import android.graphics.drawable.Drawable;

import com.torverex.report.module.model.ModelBase;

public class ReportCell {
    private boolean number;
    /**
     * Absolute grid coordinates; ReportAdapter subtracts its window start to get the position.
     */
    private int row;
    private int col;
    /**
     * ReportAdapter copies both spans into the cell view's layout params.
     */
    private int colSpan = 1;
    private int rowSpan = 1;
    /**
     * Empty rather than null, so reading it needs no null check.
     */
    private String contentType = "";
    private ModelBase content;
    /**
     * ReportAdapter returns this as the RecyclerView view type and binds type 1 as a placeholder.
     */
    private int adapterType;
    /**
     * For a placeholder, the cell whose span covers it; ReportAdapter uses that cell's row and
     * column to find its position.
     */
    private ReportCell parentCell;
    /**
     * Per-side border arrays, null until set.
     */
    private BorderSet borders;
    /**
     * Passed straight to View.setPadding, so the values are in pixels.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    /**
     * ReportAdapter sets this directly as the cell view's background.
     */
    private Drawable background;
    private String horizontalAlign;
    private String verticalAlign;
    private TextStyle style;
    private String serverUrl;
    private boolean verticalText;
    private int textDirection;
    private int rotation;
    private int textStyle;

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public int getColSpan() {
        return colSpan;
    }

    public void setColSpan(int colSpan) {
        this.colSpan = colSpan;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public int getAdapterType() {
        return adapterType;
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    public ReportCell getParentCell() {
        return parentCell;
    }

    public void setParentCell(ReportCell parentCell) {
        this.parentCell = parentCell;
    }

    public boolean isNumber() {
        return number;
    }

    public void setNumber(boolean number) {
        this.number = number;
    }

    public BorderSet getBorders() {
        return borders;
    }

    public void setBorders(BorderSet borders) {
        this.borders = borders;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    @Override
    public String toString() {
        // The content model is printed as text through its own toString, so that part depends on
        // the model class.
        return "row = " + row
                + ", col = " + col
                + ", rowSpan = " + rowSpan
                + ", colSpan = " + colSpan
                + ", text = " + content
                + ", adapterType = " + adapterType;
    }

    /**
     * Covered is exactly adapterType 1. Placeholders whose parent is covered get no merged layout.
     */
    public boolean isCovered() {
        return adapterType == 1;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public String getHorizontalAlign() {
        return horizontalAlign;
    }

    public void setHorizontalAlign(String horizontalAlign) {
        this.horizontalAlign = horizontalAlign;
    }

    public String getVerticalAlign() {
        return verticalAlign;
    }

    public void setVerticalAlign(String verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    public TextStyle getStyle() {
        return style;
    }

    public void setStyle(TextStyle style) {
        this.style = style;
    }

    public boolean isVerticalText() {
        return verticalText;
    }

    public void setVerticalText(boolean verticalText) {
        this.verticalText = verticalText;
    }

    public int getTextDirection() {
        return textDirection;
    }

    public void setTextDirection(int textDirection) {
        this.textDirection = textDirection;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }

    public ModelBase getContent() {
        return content;
    }

    public void setContent(ModelBase content) {
        this.content = content;
    }
}
