// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.views.text;

import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.annotations.ReactProp;

/** The layout node of React Native's Text; it keeps the font props that measure the text. */
public class ReactTextShadowNode extends LayoutShadowNode {

  protected String fontWeight;
  protected String fontStyle;

  @ReactProp(name = "fontWeight")
  public void setFontWeight(String fontWeight) {
    this.fontWeight = fontWeight;
  }

  @ReactProp(name = "fontStyle")
  public void setFontStyle(String fontStyle) {
    this.fontStyle = fontStyle;
  }
}
