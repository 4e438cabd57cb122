// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View, C extends ReactShadowNode> {

  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  public final T createView(ThemedReactContext reactContext) {
    T view = createViewInstance(reactContext);
    addEventEmitters(reactContext, view);
    return view;
  }

  protected void addEventEmitters(ThemedReactContext reactContext, T view) {
  }

  public void onDropViewInstance(T view) {
  }
}
