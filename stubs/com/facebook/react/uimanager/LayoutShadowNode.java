// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.uimanager;

public class LayoutShadowNode extends ReactShadowNode {

  /**
   * The body is empty in this stub; React Native sets a percentage padding on the layout node.
   */
  public void setPaddingPercent(int spacingType, float percent) {
  }
}
