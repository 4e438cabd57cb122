// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.bridge;

import javax.inject.Provider;

/** A native module's class and the provider that makes it. */
public class ModuleSpec {

  private final Class<? extends NativeModule> type;
  private final Provider<? extends NativeModule> provider;

  private ModuleSpec(Class<? extends NativeModule> type, Provider<? extends NativeModule> provider) {
    this.type = type;
    this.provider = provider;
  }

  public static ModuleSpec nativeModuleSpec(Class<? extends NativeModule> type, Provider<? extends NativeModule> provider) {
    return new ModuleSpec(type, provider);
  }

  public Class<? extends NativeModule> getType() {
    return type;
  }

  public Provider<? extends NativeModule> getProvider() {
    return provider;
  }
}
