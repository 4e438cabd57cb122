// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.events.EventDispatcher;

/**
 * The core module that owns the views; here it hands out the event dispatcher views send through,
 * and keeps the layout nodes of the views that JavaScript creates.
 */
public class UIManagerModule extends ReactContextBaseJavaModule {

  /** Finds a view manager by its name. */
  public interface ViewManagerResolver {
    ViewManager getViewManager(String viewManagerName);
  }

  private final EventDispatcher eventDispatcher;
  private final UIImplementation uiImplementation;

  public UIManagerModule(ReactApplicationContext reactContext, ViewManagerResolver viewManagerResolver) {
    super(reactContext);
    eventDispatcher = new EventDispatcher(reactContext);
    uiImplementation = new UIImplementation(viewManagerResolver);
  }

  @Override
  public String getName() {
    return "UIManager";
  }

  public EventDispatcher getEventDispatcher() {
    return eventDispatcher;
  }

  public UIImplementation getUIImplementation() {
    return uiImplementation;
  }

  @ReactMethod
  public void createView(int tag, String className, int rootViewTag, ReadableMap props) {
    uiImplementation.createView(tag, className, rootViewTag, props);
  }

  /** A view hands data to its layout node (on the layout thread in React Native; at once here). */
  public void setViewLocalData(int tag, Object data) {
    uiImplementation.setViewLocalData(tag, data);
  }
}
