// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.uimanager;

import android.view.View;

/** A view manager whose views have no children that React manages. */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T, LayoutShadowNode> {
}
