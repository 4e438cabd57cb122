// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.views.textinput;

import android.util.TypedValue;

import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

/** React Native's stock text input, "AndroidTextInput". */
public class ReactTextInputManager extends ViewManager<ReactEditText, LayoutShadowNode> {

  @Override
  public String getName() {
    return "AndroidTextInput";
  }

  @Override
  public ReactEditText createViewInstance(ThemedReactContext context) {
    return new ReactEditText(context);
  }

  /** The size in sp, so it follows the system font scale. */
  @ReactProp(name = "fontSize", defaultFloat = 14.0F)
  public void setFontSize(ReactEditText view, float fontSize) {
    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.ceil(PixelUtil.toPixelFromSP(fontSize)));
  }
}
