/*
 * Draws a cell's text vertically, one character per step, starting from the cell's top-left with
 * the first baseline one ascent below the top.
 */
package com.torverex.report.module;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.torverex.report.module.bean.CellBounds;

public class SpacedTextPainter extends CellTextPainter {

    // 字间距
    private double letterGap = 0;
    // 行距
    private double lineGap = 0;

    public SpacedTextPainter(String text, CellBounds cell, double letterGap, double lineGap) {
        super(text, cell);
        this.letterGap = letterGap;
        this.lineGap = lineGap;
    }

    @Override
    protected void renderContent(Canvas canvas, Paint paint) {
        int x = (int) cell.getX();
        int y = (int) cell.getY();

        float baseline = Math.abs(paint.ascent());

        // 水平方向左对齐
        paint.setTextAlign(Paint.Align.LEFT);
        // 抗锯齿
        paint.setAntiAlias(true);

        int length = text.length();

        // 逐字向下绘制
        for (int i = 0; i < length; i++) {
            canvas.drawText(text, i, i + 1, x, y + baseline, paint);
            // Each step moves down by letterGap + lineGap, not by the font height. Gaps 12 and 4
            // put baselines 16 apart, and the compound assignment drops any fraction at every
            // step.
            y += letterGap + lineGap;
        }
    }
}
