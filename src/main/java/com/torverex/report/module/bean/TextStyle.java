/*
 * Holds the text formatting of one report cell as plain fields, with no validation or derived
 * values.
 */
package com.torverex.report.module.bean;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * Text format of a cell. Defaults are black, size 11, gravity 0, with no bold, italic, underline,
 * strikethrough or shadow.
 */
public class TextStyle {
    /**
     * Created once when the class loads and shared by every instance; if the named family is
     * absent, Typeface.create returns a typeface from the default family.
     */
    private static final Typeface defaultTypeface = Typeface.create("SimSun", Typeface.NORMAL);

    private int color = Color.BLACK;
    private float fontSize = 11f;
    /**
     * 0 equals Gravity.NO_GRAVITY, so no alignment flag is set until setGravity is called.
     */
    private int gravity = 0;
    private boolean italic;
    private boolean bold;
    private boolean underline;
    private boolean strikethrough = false;
    private boolean shadow = false;
    /**
     * Kept apart from color, so setting it leaves the int color unchanged.
     */
    private String colorText;
    private Typeface typeface = defaultTypeface;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public boolean isStrikethrough() {
        return strikethrough;
    }

    public void setStrikethrough(boolean strikethrough) {
        this.strikethrough = strikethrough;
    }

    public boolean isShadow() {
        return shadow;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public void setColorText(String colorText) {
        this.colorText = colorText;
    }
}
