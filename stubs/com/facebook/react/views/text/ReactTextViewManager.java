// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.views.text;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

/** React Native's stock Text, "RCTText". */
public class ReactTextViewManager extends ViewManager<ReactTextView, ReactTextShadowNode> {

  @Override
  public String getName() {
    return "RCTText";
  }

  @Override
  protected ReactTextView createViewInstance(ThemedReactContext context) {
    return new ReactTextView(context);
  }

  @Override
  public ReactTextShadowNode createShadowNodeInstance() {
    return new ReactTextShadowNode();
  }
}
