/*
 * Draws a cell's text rotated counterclockwise by angle degrees when angle is positive. It
 * translates the canvas to a start point inside the cell, rotates about it and draws at the new
 * origin, all inside save/restore so the transform does not leak.
 */
package com.torverex.report.module;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.torverex.report.module.bean.CellBounds;

public class RotatedTextPainter extends CellTextPainter {

    private int angle = 0;

    public RotatedTextPainter(String text, CellBounds cell, int angle) {
        super(text, cell);
        this.angle = angle;
    }

    @Override
    protected void renderContent(Canvas canvas, Paint paint) {
        // 旋转文本后绘制
        canvas.save();

        // 水平方向左对齐
        paint.setTextAlign(Paint.Align.LEFT);

        float fontSize = paint.getTextSize();
        // 方框的左上角为x,y，右下角为x + w, y + h
        // 正角度时从左下角开始绘制，否则从左上角下移开始绘制
        if (angle > 0) {
            // Positive angles start at the bottom-left, shifted right by fontSize·sin: size 20 at
            // 30° gives 10. Negative angles start at the top-left, shifted down by fontSize·cos:
            // at -60° that is also 10.
            float hypo = (float) (fontSize * Math.sin(Math.PI * Math.abs(angle) / 180));
            canvas.translate((float) cell.getX() + hypo, (float) (cell.getY() + cell.getHeight()));
        } else {
            float hypo = (float) (fontSize * Math.cos(Math.PI * Math.abs(angle) / 180));
            canvas.translate((float) cell.getX(), (float) cell.getY() + hypo);
        }
        canvas.rotate(-angle);
        canvas.drawText(text, 0, 0, paint);

        canvas.restore();
    }
}
