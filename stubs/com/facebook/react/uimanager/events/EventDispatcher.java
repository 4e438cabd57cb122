// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * Sends view events to JavaScript. There is no frame to batch them in here, so each one is
 * dispatched at once, in order, to the RCTEventEmitter JavaScript module (where the catalyst
 * instance keeps it).
 */
public class EventDispatcher {

  private final ReactApplicationContext reactContext;

  public EventDispatcher(ReactApplicationContext reactContext) {
    this.reactContext = reactContext;
  }

  public void dispatchEvent(Event event) {
    event.dispatch(reactContext.getJSModule(RCTEventEmitter.class));
  }
}
