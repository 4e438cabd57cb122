// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.uimanager;

/** A node of the layout tree that mirrors a view, known to the host by its view's tag. */
public class ReactShadowNode<T extends ReactShadowNode> {

  private float styleWidth;
  private float styleHeight;
  private float layoutWidth;
  private float layoutHeight;
  private final float[] padding = new float[4];

  public void setStyleWidth(float width) {
    styleWidth = width;
  }

  public void setStyleHeight(float height) {
    styleHeight = height;
  }

  /**
   * No flexbox engine runs here: a node takes its own width and height and lies at 0,0 in its
   * parent, whose absolute position dispatchUpdates is given.
   */
  public void calculateLayout() {
    layoutWidth = styleWidth;
    layoutHeight = styleHeight;
  }

  public final float getLayoutX() {
    return 0;
  }

  public final float getLayoutY() {
    return 0;
  }

  public final float getLayoutWidth() {
    return layoutWidth;
  }

  public final float getLayoutHeight() {
    return layoutHeight;
  }

  /** Hands the new layout to the view, given the parent's absolute position; true if it changed. */
  public boolean dispatchUpdates(float absoluteX, float absoluteY, UIViewOperationQueue uiViewOperationQueue,
      NativeViewHierarchyOptimizer nativeViewHierarchyOptimizer) {
    // This stub always returns true and queues nothing. React Native queues a layout update for
    // the view only when its layout changed.
    return true;
  }

  /** Data that the node's view sent through UIManagerModule.setViewLocalData. */
  public void setLocalData(Object data) {
  }

  /** Spacing types 0 to 3 are left, top, right and bottom. */
  public void setPadding(int spacingType, float padding) {
    // Only spacing types 0 to 3 fit this stub's array. React Native also takes the other Spacing
    // types, such as ALL.
    this.padding[spacingType] = padding;
  }

  public float getPadding(int spacingType) {
    return padding[spacingType];
  }
}
