/*
 * Styling for the title band that SketchSnapshot draws above a sketch. fromMap reads the title
 * from the top level of the JS map and the text style and background from its nested "style" map.
 * Neither constructor sets the stroke fields, so the separator line always uses the class
 * defaults. The no-argument constructor leaves title and textAlign null and the numeric fields
 * zero.
 */
package com.torverex.sketchpad;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.torverex.base.util.ColorParser;

import static com.torverex.base.util.ReadableMapExtKt.optDouble;
import static com.torverex.base.util.ReadableMapExtKt.optInt;
import static com.torverex.base.util.ReadableMapExtKt.optMap;
import static com.torverex.base.util.ReadableMapExtKt.optString;

public class SketchConfig {

    /**
     * One pixel expressed in dp, truncated toward zero by the cast, so the value depends on screen
     * density.
     */
    private static final int DEFAULT_STROKE_WIDTH = (int) PixelUtil.toDIPFromPixel(1.0F);
    /**
     * Black at 10% alpha.
     */
    private static final int DEFAULT_STROKE_COLOR = ColorParser.parseColor("rgba(0,0,0,0.1)");
    private String title;
    private double titleHeight;
    private String textAlign;
    private int textColor;
    private int fontSize;
    private int backgroundColor;
    private int strokeWidth = DEFAULT_STROKE_WIDTH;
    private int strokeColor = DEFAULT_STROKE_COLOR;


    public SketchConfig() {
    }

    private SketchConfig(String title,
                         double titleHeight,
                         String textAlign,
                         int textColor,
                         int fontSize,
                         int backgroundColor) {
        this.title = title;
        this.titleHeight = titleHeight;
        this.textAlign = textAlign;
        this.textColor = textColor;
        this.fontSize = fontSize;
        this.backgroundColor = backgroundColor;
    }

    /**
     * titleHeight and fontSize pass through PixelUtil.toPixelFromDIP before they are stored. Colors are parsed
     * once here, so the getters return color ints.
     */
    public static SketchConfig fromMap(ReadableMap options) {
        String title = optString(options, "title");
        // Example at density 2: titleHeight 44 becomes 88.0 px, and a fontSize of 16 in the style
        // map becomes 32.
        double titleHeight = PixelUtil.toPixelFromDIP((float)optDouble(options, "titleHeight"));
        ReadableMap style = optMap(options, "style");
        String textAlign = optString(style, "textAlign");
        int textColor = ColorParser.parseColor(optString(style, "color"));
        int fontSize = (int)PixelUtil.toPixelFromDIP(optInt(style, "fontSize"));
        // The background colour fills the whole snapshot bitmap, not only the title band.
        int backgroundColor = ColorParser.parseColor(optString(style, "backgroundColor"));

        return new SketchConfig(title, titleHeight, textAlign, textColor, fontSize, backgroundColor);
    }

    public int getTextColor() {
        return textColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getTitle() {
        return title;
    }

    public double getTitleHeight() {
        return titleHeight;
    }

    public String getTextAlign() {
        return textAlign;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }
}
