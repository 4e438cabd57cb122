package com.torverex.base.react.view.text;

import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;

import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.text.ReactTextShadowNode;
import com.facebook.react.views.text.ReactTextView;
import com.facebook.react.views.text.ReactTextViewManager;

/**
 * Registered as "RCTText", so it stands in for the stock text view. Font style and weight are
 * applied to the view's paint and typeface here, not through the shadow node.
 */
public class FCTReactTextViewManager extends ReactTextViewManager {

    @Override
    public ReactTextShadowNode createShadowNodeInstance() {
        return new FCTReactTextShadowNode();
    }

    /**
     * Null or any value other than "italic" and "normal" leaves the style at NORMAL.
     */
    @ReactProp(name = "fontStyle")
    public void setFontStyle(ReactTextView view, String fontStyle) {
        int fontStyleIntValue = Typeface.NORMAL;
        if ("italic".equals(fontStyle)) {
            // Below Lollipop, italic is drawn as a -0.1 skew on the paint, and the typeface style
            // stays NORMAL.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                TextPaint paint = view.getPaint();
                paint.setTextSkewX(-0.1f);
            } else {
                fontStyleIntValue = Typeface.ITALIC;
            }
        } else if ("normal".equals(fontStyle)) {
            fontStyleIntValue = Typeface.NORMAL;
        }
        // Below Lollipop, any other style takes the italic skew off again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !"italic".equals(fontStyle)) {
            view.getPaint().setTextSkewX(0f);
        }

        Typeface currentTypeface = view.getTypeface();
        if (currentTypeface == null) {
            currentTypeface = Typeface.DEFAULT;
        }

        // The typeface is set again only when the wanted style differs from the current one. It is
        // made in that style, as setTypeface with NORMAL would keep an italic typeface as it is.
        if (fontStyleIntValue != currentTypeface.getStyle()) {
            view.setTypeface(Typeface.create(currentTypeface, fontStyleIntValue), fontStyleIntValue);
        }
    }

    @ReactProp(name = "fontWeight")
    public void setFontWeight(ReactTextView view, String fontWeightString) {
        // Null or non-numeric weights give -1, so for them only "bold" turns fake bold on.
        int fontWeightNumeric = fontWeightString != null ? parseNumericFontWeight(fontWeightString) : -1;

        // weights of 500 and above, or "bold", are drawn with fake bold
        if (fontWeightNumeric < 500 && !"bold".equals(fontWeightString)) {
            view.getPaint().setFakeBoldText(false);
        } else {
            view.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * For example, "700" gives 700, while "950", "70" or "normal" give -1.
     */
    private static int parseNumericFontWeight(String fontWeightString) {
        // It matches /^[1-9]00$/
        return fontWeightString.length() == 3
                && fontWeightString.endsWith("00")
                && fontWeightString.charAt(0) <= '9'
                && fontWeightString.charAt(0) >= '1'
                ? 100 * (fontWeightString.charAt(0) - '0')
                : -1;
    }

    @Override
    public String getName() {
        return "RCTText";
    }
}
