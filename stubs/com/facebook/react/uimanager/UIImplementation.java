// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;

/** Keeps the layout node of each view that JavaScript created, by the view's tag. */
public class UIImplementation {

  private final UIManagerModule.ViewManagerResolver viewManagers;
  private final Map<Integer, ReactShadowNode> shadowNodes = new HashMap<>();

  public UIImplementation(UIManagerModule.ViewManagerResolver viewManagers) {
    this.viewManagers = viewManagers;
  }

  /** The node side of a view: the named view manager makes its layout node. */
  public void createView(int tag, String className, int rootViewTag, ReadableMap props) {
    // This stub ignores the root tag and the props. React Native also tags the node, links it to
    // its root and applies the props.
    ReactShadowNode node = viewManagers.getViewManager(className).createShadowNodeInstance();
    shadowNodes.put(tag, node);
  }

  public void setViewLocalData(int tag, Object data) {
    ReactShadowNode node = shadowNodes.get(tag);
    if (node != null) {
      node.setLocalData(data);
    }
  }

  public ReactShadowNode resolveShadowNode(int tag) {
    return shadowNodes.get(tag);
  }
}
