/*
 * Draws a cell's text spread across a wider target width: each character is followed by spaces
 * until the measured string reaches the end of that character's slot. The padded string is then
 * drawn once from the cell's top-left, with the baseline one ascent below the top.
 */
package com.torverex.report.module;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.torverex.report.module.bean.CellBounds;

/**
 * 文本对齐
 */
public class JustifiedTextPainter extends CellTextPainter {

    private float totalWidth;

    public JustifiedTextPainter(String text, CellBounds cell, float totalWidth) {
        super(text, cell);
        this.totalWidth = totalWidth;
    }

    @Override
    protected void renderContent(Canvas canvas, Paint paint) {
        int x = (int) cell.getX();
        int y = (int) cell.getY();

        // 以顶部为基准计算baseline
        float baseline = Math.abs(paint.ascent());

        // 水平方向左对齐
        paint.setTextAlign(Paint.Align.LEFT);
        // 抗锯齿
        paint.setAntiAlias(true);

        int length = text.length();
        if (length == 0) {
            return;
        }

        // The gap is truncated to an int. With totalWidth 100, cell width 40 and 4 characters it
        // is 60/3 = 20. A single character gets 0, which avoids dividing by zero.
        float letterGap = length - 1 == 0 ? 0 : (int) ((totalWidth - cell.getWidth()) / (length - 1));
        float letterWidth = letterGap + (int) (cell.getWidth() / length);
        // 每个字占据的长度是letterWidth，不足时用空格补齐
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            sb.append(c);
            // Character i must end at or past letterWidth*(i+1). In the example the slot is 20 +
            // 40/4 = 30, so the ends are at 30, 60, 90 and so on.
            while (paint.measureText(sb.toString()) < letterWidth * (i + 1)) {
                sb.append(" ");
            }
        }
        canvas.drawText(sb.toString(), x, y + baseline, paint);
    }
}
