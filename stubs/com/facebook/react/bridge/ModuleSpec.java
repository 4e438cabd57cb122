// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.bridge;

import javax.inject.Provider;

/** The provider that makes a native module. */
public class ModuleSpec {

  private final Provider<? extends NativeModule> provider;

  private ModuleSpec(Provider<? extends NativeModule> provider) {
    this.provider = provider;
  }

  public static ModuleSpec nativeModuleSpec(Class<? extends NativeModule> type, Provider<? extends NativeModule> provider) {
    // Drops type, which React Native's ModuleSpec keeps for getType().
    return new ModuleSpec(provider);
  }

  public Provider<? extends NativeModule> getProvider() {
    return provider;
  }
}
