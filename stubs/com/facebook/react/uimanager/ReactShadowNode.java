// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.uimanager;

/** A node of the layout tree that mirrors a view. */
public class ReactShadowNode<T extends ReactShadowNode> {

  /** No layout engine runs here, so every node lies at 0,0 with no size. */
  public final float getLayoutX() {
    return 0;
  }

  public final float getLayoutY() {
    return 0;
  }

  public final float getLayoutWidth() {
    return 0;
  }

  public final float getLayoutHeight() {
    return 0;
  }

  public boolean dispatchUpdates(float absoluteX, float absoluteY, UIViewOperationQueue uiViewOperationQueue,
      NativeViewHierarchyOptimizer nativeViewHierarchyOptimizer) {
    return true;
  }

  public void setLocalData(Object data) {
  }

  /** Spacing types 0 to 3 are left, top, right and bottom; with no layout engine it has no effect. */
  public void setPadding(int spacingType, float padding) {
  }
}
