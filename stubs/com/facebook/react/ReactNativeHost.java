// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react;

import android.app.Application;

import java.util.List;

/** Holds the one ReactInstanceManager of the app, made from getPackages() on first use. */
public abstract class ReactNativeHost {

  private final Application application;
  private ReactInstanceManager reactInstanceManager;

  protected ReactNativeHost(Application application) {
    this.application = application;
  }

  public ReactInstanceManager getReactInstanceManager() {
    if (reactInstanceManager == null) {
      reactInstanceManager = new ReactInstanceManager(application, getPackages());
    }
    return reactInstanceManager;
  }

  public boolean hasInstance() {
    return reactInstanceManager != null;
  }

  public void clear() {
    if (reactInstanceManager != null) {
      reactInstanceManager.destroy();
      reactInstanceManager = null;
    }
  }

  protected String getJSMainModuleName() {
    return "index.android";
  }

  protected String getBundleAssetName() {
    return "index.android.bundle";
  }

  public abstract boolean getUseDeveloperSupport();

  protected abstract List<ReactPackage> getPackages();
}
