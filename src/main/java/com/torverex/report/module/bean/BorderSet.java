/*
 * Holds the border entries of a cell's four sides, each side as an array of BorderLine. Arrays are
 * stored and returned as the same references and stay null until set.
 */
package com.torverex.report.module.bean;

public class BorderSet {
    private BorderLine[] left;
    private BorderLine[] top;
    private BorderLine[] right;
    private BorderLine[] bottom;

    public BorderLine[] getLeft() {
        return left;
    }

    public void setLeft(BorderLine[] left) {
        this.left = left;
    }

    public BorderLine[] getTop() {
        return top;
    }

    public void setTop(BorderLine[] top) {
        this.top = top;
    }

    public BorderLine[] getRight() {
        return right;
    }

    public void setRight(BorderLine[] right) {
        this.right = right;
    }

    public BorderLine[] getBottom() {
        return bottom;
    }

    public void setBottom(BorderLine[] bottom) {
        this.bottom = bottom;
    }

}
