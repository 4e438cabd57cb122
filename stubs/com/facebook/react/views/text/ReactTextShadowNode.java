// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.views.text;

import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.annotations.ReactProp;

/** The layout node of React Native's Text, with the font props that the app's node overrides. */
public class ReactTextShadowNode extends LayoutShadowNode {

  /**
   * Both setters are empty in this stub. React Native stores the weight or style and marks the
   * node for a new layout.
   */
  @ReactProp(name = "fontWeight")
  public void setFontWeight(String fontWeight) {
  }

  @ReactProp(name = "fontStyle")
  public void setFontStyle(String fontStyle) {
  }
}
