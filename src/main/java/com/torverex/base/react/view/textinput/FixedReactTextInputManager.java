package com.torverex.base.react.view.textinput;

import android.util.TypedValue;

import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.o;
import com.facebook.react.views.textinput.ReactEditText;
import com.facebook.react.views.textinput.ReactTextInputManager;

public class FixedReactTextInputManager extends ReactTextInputManager {
    protected static final String REACT_CLASS = "AndroidTextInput";
    /**
     * This is read only when fontSize is applied, so a change takes effect on the next fontSize
     * update. It is one field for every view of this manager.
     */
    private boolean allowFontScaling = false;

    @ReactProp(name = "allowFontScaling")
    public void setAllowFontScaling(ReactEditText view, boolean allowFontScaling) {
        this.allowFontScaling = allowFontScaling;
    }

    @Override
    @ReactProp(name = "fontSize", defaultFloat = 14.0F)
    public void setFontSize(ReactEditText view, float fontSize) {
        // The size is rounded up to whole pixels and given in pixel units, so the view scales it
        // no further.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, allowFontScaling ? (int) Math.ceil(o.b(fontSize)) :
                (int) Math.ceil(o.a(fontSize)));
    }


    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
