// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.modules.location;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableMap;

/** The stock "LocationObserver" module; the app's subclass answers every request itself. */
public abstract class LocationModule extends ReactContextBaseJavaModule {

  public LocationModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "LocationObserver";
  }

  public abstract void getCurrentPosition(ReadableMap options, Callback success, Callback error);

  public abstract void startObserving(ReadableMap options);

  public abstract void stopObserving();
}
