/*
 * Applies the color and font-size declarations of a CSS-like style attribute to a range of a
 * SpannableStringBuilder; HtmlParser calls it when a tag carrying a style attribute closes. Other
 * properties are parsed and ignored. Colors are set around and between the ForegroundColorSpans
 * already in the range rather than over them, so spans from tags that closed earlier, the inner
 * ones, keep their color.
 */
package com.torverex.label;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.torverex.base.util.ColorParser;
import com.torverex.base.util.StringUtils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class SpanStyleApplier {

    /**
     * start and end are offsets into builder; style must not be null, and every caller in
     * HtmlParser checks that first.
     */
    public static void applyInlineStyle(SpannableStringBuilder builder, String style, int start, int end) {

        // Declarations split on ';' and then ':'. A part with no colon, or a value that itself
        // holds a colon, is dropped, and a repeated property keeps its last value: "color: #333;
        // font-size: 14px" gives color=#333 and font-size=14px.
        String[] styleParts = style.split(";");

        Map<String, String> styleMap = new HashMap<>();

        for (String item : styleParts) {
            String[] keyValue = item.split(":");
            if (keyValue.length == 2) {
                styleMap.put(keyValue[0].trim(), keyValue[1].trim());
            }
        }

        String color = styleMap.get("color");
        String size = styleMap.get("font-size");

        if (!TextUtils.isEmpty(color) && !StringUtils.equals("inherit", color)) {
            // An @name value names a color among the platform's android resources; an unknown name
            // gives id 0 and no span. Empty values and inherit add no color.
            if (color.startsWith("@")) {
                Resources res = Resources.getSystem();
                String name = color.substring(1);
                int colorRes = res.getIdentifier(name, "color", "android");
                if (colorRes != 0) {
                    setForegroundColor(builder, start, end, res.getColor(colorRes));
                }
            } else {
                int colorInt = ColorParser.parseColor(color);
                setForegroundColor(builder, start, end, colorInt);
            }
        }

        if (!TextUtils.isEmpty(size)) {
            // The text before "px" is parsed and truncated, so "14px" and "14.5px" both give 14,
            // set in dip because of the true flag; a value that does not parse as a number throws,
            // and that ends the whole parse through the catch in HtmlParser.toSpanned.
            int sizeInt = (int) Float.parseFloat(size.split("px")[0]);
            builder.setSpan(new AbsoluteSizeSpan(sizeInt, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * When the range already holds foreground spans, they are sorted by start and the new color
     * fills the part before the first, the part after the last and each gap between consecutive
     * ones; range 0..10 holding spans 2..4 and 6..8 gets the new color on 0..2, 8..10 and 4..6.
     */
    private static void setForegroundColor(final SpannableStringBuilder builder, int start, int end, int color) {
        ForegroundColorSpan[] foregroundSpans = builder.getSpans(start, end, ForegroundColorSpan.class);
        int count = foregroundSpans.length;

        if (count == 0) {
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            Arrays.sort(foregroundSpans, new Comparator<ForegroundColorSpan>() {
                @Override
                public int compare(ForegroundColorSpan left, ForegroundColorSpan right) {
                    return builder.getSpanStart(left) - builder.getSpanStart(right);
                }
            });
            builder.setSpan(new ForegroundColorSpan(color), start, builder.getSpanStart(foregroundSpans[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(color), builder.getSpanEnd(foregroundSpans[count - 1]), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            for (int i = 1; i < count; i++) {
                builder.setSpan(new ForegroundColorSpan(color), builder.getSpanEnd(foregroundSpans[i - 1]), builder.getSpanStart(foregroundSpans[i]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

    }

}
