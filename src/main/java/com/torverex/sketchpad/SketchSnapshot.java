/*
 * Renders a view into a new ARGB_8888 bitmap with a title band on top. The whole bitmap is filled
 * with the background colour. The title is drawn as a single line centred vertically in the band,
 * a separator line is drawn at the bottom of the band, and the view's content is drawn below it.
 */
package com.torverex.sketchpad;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

public class SketchSnapshot {

    public static Bitmap capture(View content, SketchConfig sketchConfig) {

        if (sketchConfig == null) {
            // A default config gives a title height, font size and colours of zero, so the bitmap
            // is the content's size over a transparent fill.
            sketchConfig = new SketchConfig();
        }
        // The default config has no title, and no title is an empty one.
        String title = sketchConfig.getTitle() == null ? "" : sketchConfig.getTitle();
        String textAlign = sketchConfig.getTextAlign();
        int textColor = sketchConfig.getTextColor();
        int textSize = sketchConfig.getFontSize();
        int backgroundColor = sketchConfig.getBackgroundColor();
        double titleHeight = sketchConfig.getTitleHeight();
        int strokeWidth = sketchConfig.getStrokeWidth();
        int strokeColor = sketchConfig.getStrokeColor();

        int width = content.getWidth();
        // For example, content 1000 px tall with titleHeight 88.0 gives 1088. Bitmap.createBitmap
        // throws if the width or height is not positive, as happens with a view that has not been
        // laid out.
        int height = (int) (content.getHeight() + titleHeight);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);

        //标题的内容
        TextPaint textPaint = new TextPaint();
        textPaint.setSubpixelText(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        // isBoring returns null when the title cannot be laid out as a single simple line, and in
        // that case no title is drawn.
        BoringLayout.Metrics boring = BoringLayout.isBoring(title, textPaint);
        if (boring != null) {
            Layout.Alignment alignment;
            // Any textAlign other than "left" or "right", including null, centres the title.
            if ("right".equals(textAlign)) {
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
            } else if ("left".equals(textAlign)) {
                alignment = Layout.Alignment.ALIGN_NORMAL;
            } else {
                alignment = Layout.Alignment.ALIGN_CENTER;
            }

            canvas.save();

            Paint.FontMetrics fm = textPaint.getFontMetrics();
            int lineHeight = (int) (fm.bottom - fm.top);

            //标题在标题区域内垂直居中
            double margin = (titleHeight / 2) - (lineHeight / 2);

            canvas.translate(0, (float)margin);
            // The title is ellipsised at the end if it is wider than the bitmap.
            BoringLayout.make(title, textPaint, width, alignment, 1.0f, 0.0f, boring, true, TextUtils.TruncateAt.END, width).draw(canvas);
            canvas.restore();
        }
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(strokeColor);
        linePaint.setStrokeWidth(strokeWidth);
        // The line sits one stroke width above the band's bottom edge, so titleHeight 88 with
        // width 1 puts it at y = 87.
        canvas.drawLine(
                0,
                (float)titleHeight - linePaint.getStrokeWidth(),
                width,
                (float)titleHeight - linePaint.getStrokeWidth(),
                linePaint
        );
        // Shifting the canvas by the band height places the content directly below the title.
        canvas.translate(0, (float)titleHeight);
        content.draw(canvas);
        return bitmap;
    }

}
