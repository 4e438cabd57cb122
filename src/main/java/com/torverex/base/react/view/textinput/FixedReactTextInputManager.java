/*
 * Text input view manager that picks the font size unit for each view. With allowFontScaling true,
 * the size is converted from scaled pixels, otherwise from density-independent pixels, and it is
 * set in whole pixels rounded up. Both setters record their value per view in weak maps, so
 * whichever prop arrives second applies the size again with both values known.
 */
package com.torverex.base.react.view.textinput;

import android.util.TypedValue;

import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.textinput.ReactEditText;
import com.facebook.react.views.textinput.ReactTextInputManager;

import java.util.Map;
import java.util.WeakHashMap;

public class FixedReactTextInputManager extends ReactTextInputManager {
    protected static final String REACT_CLASS = "AndroidTextInput";
    /**
     * Each view keeps its own setting (off until set) and its last font size, so a change of
     * either applies the size again.
     */
    private final Map<ReactEditText, Boolean> allowFontScaling = new WeakHashMap<>();
    private final Map<ReactEditText, Float> fontSizes = new WeakHashMap<>();

    @ReactProp(name = "allowFontScaling")
    public void setAllowFontScaling(ReactEditText view, boolean allowFontScaling) {
        this.allowFontScaling.put(view, allowFontScaling);
        if (fontSizes.containsKey(view)) {
            // Applies the stored size again so the new scaling choice takes effect; e.g. size 14
            // at density 2 and font scale 1.5 gives ceil(14 * 2 * 1.5) = 42 px when scaling is on,
            // and ceil(14 * 2) = 28 px when it is off.
            setFontSize(view, fontSizes.get(view));
        }
    }

    @Override
    @ReactProp(name = "fontSize", defaultFloat = 14.0F)
    public void setFontSize(ReactEditText view, float fontSize) {
        fontSizes.put(view, fontSize);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, Boolean.TRUE.equals(allowFontScaling.get(view))
                ? (int) Math.ceil(PixelUtil.toPixelFromSP(fontSize))
                : (int) Math.ceil(PixelUtil.toPixelFromDIP(fontSize)));
    }


    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
