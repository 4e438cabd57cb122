// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.uimanager;

import android.view.ViewGroup;

/** A view manager whose views hold the children that React gives them. */
public abstract class ViewGroupManager<T extends ViewGroup> extends ViewManager<T, LayoutShadowNode> {
}
