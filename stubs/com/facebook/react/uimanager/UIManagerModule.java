// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.uimanager.events.EventDispatcher;

/** The core module that owns the views; here it hands out the event dispatcher views send through. */
public class UIManagerModule extends ReactContextBaseJavaModule {

  private final EventDispatcher eventDispatcher;

  public UIManagerModule(ReactApplicationContext reactContext) {
    super(reactContext);
    eventDispatcher = new EventDispatcher(reactContext);
  }

  @Override
  public String getName() {
    return "UIManager";
  }

  public EventDispatcher getEventDispatcher() {
    return eventDispatcher;
  }
}
