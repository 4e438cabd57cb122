package com.torverex.report.module.bean;

import android.graphics.drawable.Drawable;

import com.torverex.report.module.model.ModelBase;

/**
 * One cell of the grid. row and col are absolute grid indices, and ReportAdapter maps them into
 * its own window.
 */
public class ReportCell {
    private boolean merged;
    private int row;
    private int col;
    /**
     * Spans default to 1, so an unmerged cell covers only itself when its spans go into layout
     * params.
     */
    private int colSpan = 1;
    private int rowSpan = 1;
    private String label = "";
    private ModelBase text;
    private int adapterType;
    /**
     * A cell covered by a merged cell points to the covering cell here. The adapter lays it out at
     * that cell's position.
     */
    private ReportCell parentCell;
    private BorderSet borders;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private Drawable background;
    private String format;
    private String link;
    private TextStyle style;
    private String tag;
    private boolean clickable;
    private int indent;
    private int lineHeight;
    private int sortIndex;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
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

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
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

    public boolean isMerged() {
        return merged;
    }

    public void setMerged(boolean merged) {
        this.merged = merged;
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
        return "row = " + row
                + ", col = " + col
                + ", rowSpan = " + rowSpan
                + ", colSpan = " + colSpan
                + ", text = " + text
                + ", adapterType = " + adapterType;
    }

    /**
     * Header is exactly adapterType 1. Placeholders whose parent is a header get no merged layout.
     */
    public boolean isHeader() {
        return adapterType == 1;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public TextStyle getStyle() {
        return style;
    }

    public void setStyle(TextStyle style) {
        this.style = style;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public int getIndent() {
        return indent;
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public ModelBase getText() {
        return text;
    }

    public void setText(ModelBase text) {
        this.text = text;
    }
}
