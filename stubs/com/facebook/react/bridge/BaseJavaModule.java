// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.bridge;

import java.util.Map;

public abstract class BaseJavaModule implements NativeModule {

  public Map<String, Object> getConstants() {
    return null;
  }

  @Override
  public void initialize() {
  }
}
