/*
 * Shadow node that does nothing with fontWeight and fontStyle, because both inherited setters are
 * overridden with empty bodies, leaving those props to the view manager's own setters.
 */
package com.torverex.base.react.view.text;

import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.text.ReactTextShadowNode;

public class FCTReactTextShadowNode extends ReactTextShadowNode {

    @Override
    public void setFontWeight(String fontWeight) {
    }

    @Override
    @ReactProp(name = "fontStyle")
    public void setFontStyle(String fontStyle) {
    }
}
