package com.torverex.report.module;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.torverex.base.util.StringUtils;
import com.torverex.report.module.bean.CellBounds;

public class CellTextPainter {

    protected String text = "";
    protected CellBounds cell;

    public CellTextPainter(String text, CellBounds cell) {
        this.text = text;
        this.cell = cell;
    }

    public void render(Canvas canvas, Paint paint) {
        // Nothing is drawn for a missing cell or empty text.
        if (cell == null || StringUtils.isEmpty(text)) {
            return;
        }
        renderContent(canvas, paint);
    }

    protected void renderContent(Canvas canvas, Paint paint) {
        // Cell coordinates are truncated to whole pixels.
        int x = (int) cell.getX();
        int y = (int) cell.getY();

        // 以顶部为基准计算baseline
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // This is the offset from the cell top to the baseline: with ascent -28 it is 28, the
        // line height that TextMeasurer gives the cell.
        float baseline = Math.abs(fontMetrics.ascent);

        // 水平方向左对齐
        paint.setTextAlign(Paint.Align.LEFT);
        // 抗锯齿
        paint.setAntiAlias(true);

        canvas.drawText(text, 0, text.length(), x, y + baseline, paint);
    }
}
