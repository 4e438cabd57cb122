/*
 * Two parallel overloads read the same keys (color, size, extraTextStyle, italic, bold, underLine,
 * shadow and strikethrough) into a new TextStyle. The size is converted from dp to pixels, and
 * extraTextStyle is stored as gravity. A null input returns a default-constructed TextStyle with
 * nothing set.
 */
package com.torverex.report.module.utils;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.ReadableMap;
import com.torverex.base.util.ColorParser;
import com.torverex.base.util.ReadableMapExtKt;
import com.torverex.report.module.bean.TextStyle;

/**
 * Builds a TextStyle from either a JSONObject or a map. Colour defaults to black and size to 11.
 */
public class TextStyleParser {

    /**
     * fastjson's getIntValue and getBooleanValue return 0 and false for missing keys, so absent
     * flags are off.
     */
    public static TextStyle parseTextStyle(JSONObject json) {
        TextStyle textStyle = new TextStyle();
        if (json == null) {
            return textStyle;
        }

        String colorText = json.getString("color");
        int color = ColorParser.parseColor(colorText, Color.BLACK);
        int fontSize = json.getIntValue("size");
        int align = json.getIntValue("extraTextStyle");
        // Both a missing size and an explicit 0 end up as 11.
        if (fontSize == 0) {
            fontSize = 11;
        }
        boolean italic = json.getBooleanValue("italic");
        boolean bold = json.getBooleanValue("bold");
        boolean underline = json.getBooleanValue("underLine");
        boolean shadow = json.getBooleanValue("shadow");
        boolean strikethrough = json.getBooleanValue("strikethrough");

        // The raw colour string is kept next to the parsed int.
        textStyle.setColorText(colorText);
        textStyle.setColor(color);
        // Example: 11 dp on a screen with density 2 becomes 22 px.
        textStyle.setFontSize(com.facebook.react.uimanager.PixelUtil.toPixelFromDIP(fontSize));
        textStyle.setGravity(align);
        textStyle.setBold(bold);
        textStyle.setItalic(italic);
        textStyle.setUnderline(underline);
        textStyle.setShadow(shadow);
        textStyle.setStrikethrough(strikethrough);

        return textStyle;
    }

    /**
     * Missing size falls back to 11 and missing extraTextStyle to 0 through the optInt defaults.
     */
    public static TextStyle parseTextStyle(ReadableMap style) {
        TextStyle textStyle = new TextStyle();
        if (style == null) {
            return textStyle;
        }

        String colorText = ReadableMapExtKt.optString(style, "color");
        int color = ColorParser.parseColor(colorText, Color.BLACK);
        int fontSize = ReadableMapExtKt.optInt(style, "size", 11);
        int align = ReadableMapExtKt.optInt(style, "extraTextStyle", 0);
        boolean italic = ReadableMapExtKt.optBoolean(style, "italic");
        boolean bold = ReadableMapExtKt.optBoolean(style, "bold");
        boolean underline = ReadableMapExtKt.optBoolean(style, "underLine");
        boolean shadow = ReadableMapExtKt.optBoolean(style, "shadow");
        boolean strikethrough = ReadableMapExtKt.optBoolean(style, "strikethrough");

        textStyle.setColorText(colorText);
        textStyle.setColor(color);
        textStyle.setFontSize(com.facebook.react.uimanager.PixelUtil.toPixelFromDIP(fontSize));
        textStyle.setGravity(align);
        textStyle.setBold(bold);
        textStyle.setItalic(italic);
        textStyle.setUnderline(underline);
        textStyle.setShadow(shadow);
        textStyle.setStrikethrough(strikethrough);

        return textStyle;
    }
}
