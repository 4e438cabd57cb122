// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react;

import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.ArrayList;
import java.util.List;

/** A package whose modules are made from their providers when the instance manager asks. */
public abstract class LazyReactPackage implements ReactPackage {

  public abstract List<ModuleSpec> getNativeModules(ReactApplicationContext reactContext);

  public abstract ReactModuleInfoProvider getReactModuleInfoProvider();

  /** The real runtime finds a provider that its annotation processor made; none is made here. */
  public static ReactModuleInfoProvider getReactModuleInfoProviderViaReflection(LazyReactPackage lazyReactPackage) {
    return null;
  }

  @Override
  public final List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();
    for (ModuleSpec spec : getNativeModules(reactContext)) {
      modules.add(spec.getProvider().get());
    }
    return modules;
  }
}
