// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;

import java.util.Map;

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

  /** Called once the props of one update have all been set on the view. */
  protected void onAfterUpdateTransaction(T view) {
  }

  /** The layout node of a view of this manager. */
  @SuppressWarnings("unchecked")
  public C createShadowNodeInstance() {
    // React Native leaves this method abstract for each manager to implement. This stub gives
    // every manager that does not override it a plain LayoutShadowNode.
    return (C) new LayoutShadowNode();
  }

  /** Bubbling events: the native event name to {phasedRegistrationNames: {bubbled, captured}}. */
  public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
    return null;
  }

  /** Direct events: the native event name to {registrationName: the JavaScript prop}. */
  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    return null;
  }

  /** The commands JavaScript may send, by name, with the ids receiveCommand gets. */
  public Map<String, Integer> getCommandsMap() {
    return null;
  }

  public void receiveCommand(T root, int commandId, ReadableArray args) {
  }
}
