/*
 * Estimates the pixel size of text with one static Paint. Vertical layout stacks characters, and
 * every other layout stacks lines. measureRotated then turns that box into the bounding box of the
 * rotated text. The Paint, the Rect and the pool are shared with no locking, so calls must not run
 * at the same time.
 */
package com.torverex.report.module.utils;

import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.util.Pools;

import com.torverex.base.util.StringUtils;
import com.torverex.report.module.bean.TextSize;

public class TextMeasurer {

    private static final Paint paint = new Paint();
    private static final Pools.SimplePool<TextSize> sizePool = new Pools.SimplePool<>(10);
    private static final Rect bounds = new Rect();

    /**
     * Empty text is 0x0. Any layout other than 1 is measured line by line.
     */
    public static TextSize measureText(String text, float fontSize, int layout) {
        if (StringUtils.isEmpty(text)) {
            return new TextSize(0, 0);
        }

        paint.setTextSize(fontSize);
        double width = 0;
        double height = 0;

        if (layout == 1) {
            // vertical layout: ASCII and the ellipsis lie on their side, other glyphs stay upright
            char[] chars = text.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                // For sideways characters the bounds swap, so the glyph height adds to width and
                // the glyph width adds to the stacked height.
                paint.getTextBounds(chars, i, 1, bounds);
                if ((c <= 127) || c == '…') {
                    width = Math.max(width, bounds.height());
                    height += bounds.width();
                } else {
                    width = Math.max(width, bounds.width());
                    height += bounds.height();
                }
            }
        } else {
            text = unescapeNewlines(text);
            String[] lines = text.split("\n");
            // The pooled TextSize is only scratch space for one line's result and goes back to the
            // pool before returning.
            TextSize size = sizePool.acquire();
            if (size == null) {
                size = new TextSize();
            }
            for (int i = 0; i < lines.length; i++) {
                String str = lines[i];
                measureLine(str, fontSize, 0, paint, size);
                width = Math.max(width, size.getWidth());
                height += size.getHeight();
            }
            sizePool.release(size);
        }

        return new TextSize(width, height);
    }

    /**
     * The only caller passes rotate 0, so cos is 1 and sin is 0, which leaves the measured width
     * and the absolute ascent; a size of zero or below gives 0x0.
     */
    private static void measureLine(String text,
                                    float fontSize, int rotate, Paint tp, TextSize size) {
        if (fontSize <= 0) {
            size.setWidth(0);
            size.setHeight(0);
            return;
        }
        float fontHeight = Math.abs(tp.ascent());
        double width = tp.measureText(text);

        double a = Math.toRadians(rotate);
        double ac = Math.abs(Math.cos(a));
        double as = Math.abs(Math.sin(a));

        size.setWidth(width * ac + fontHeight * as);
        size.setHeight(width * as + fontHeight * ac);
    }

    /**
     * The literal is two backslashes followed by n, and each such run becomes a real newline.
     */
    public static String unescapeNewlines(String data) {
        if (StringUtils.isEmpty(data)) {
            return data;
        }
        return data.replace("\\\\n", "\n");
    }

    /**
     * Always measures as horizontal layout 0 before rotating.
     */
    public static TextSize measureRotated(String text, float fontSize, int rotate) {
        TextSize size = measureText(text, fontSize, 0);
        return rotateSize(size, rotate);
    }

    /**
     * Gives the bounding box of the rotated rectangle, e.g. 60x22 at 90 degrees becomes about
     * 22x60; rotate 0 returns the same instance.
     */
    private static TextSize rotateSize(TextSize size, int rotate) {
        if (rotate != 0) {
            double a = Math.PI * rotate / 180;
            double cos = Math.cos(a);
            double sin = Math.sin(a);
            double width = Math.abs(cos * size.getWidth()) + Math.abs(sin * size.getHeight());
            double height = Math.abs(sin * size.getWidth()) + Math.abs(cos * size.getHeight());

            return new TextSize(width, height);
        }
        return size;
    }

}
