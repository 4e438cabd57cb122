// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.DisplayMetricsHolder;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates the ReactApplicationContext, takes every package's native modules (a later module of
 * the same name replaces the earlier one) and view managers, and passes the host activity's
 * lifecycle on to the context.
 */
public class ReactInstanceManager {

  private final Context applicationContext;
  private final List<ReactPackage> packages;
  private ReactApplicationContext currentReactContext;
  private List<ViewManager> viewManagers;

  ReactInstanceManager(Context applicationContext, List<ReactPackage> packages) {
    this.applicationContext = applicationContext;
    this.packages = packages;
  }

  /** Runs at once here: there is no JavaScript thread to wait for. */
  public void createReactContextInBackground() {
    // A second call returns here with no effect. The library instead fails an assertion and
    // expects recreateReactContextInBackground for a reload.
    if (currentReactContext != null) {
      return;
    }
    DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(applicationContext);
    ReactApplicationContext context = new ReactApplicationContext(applicationContext);
    Map<String, NativeModule> modules = new LinkedHashMap<>();
    // The core module that views send their events through; packages come after it.
    UIManagerModule uiManager = new UIManagerModule(context, name -> {
      for (ViewManager manager : getOrCreateViewManagers(context)) {
        if (manager.getName().equals(name)) {
          return manager;
        }
      }
      throw new IllegalArgumentException("No view manager " + name);
    });
    modules.put(uiManager.getName(), uiManager);
    for (ReactPackage reactPackage : packages) {
      for (NativeModule module : reactPackage.createNativeModules(context)) {
        // The library throws here when a name is already taken, unless the new module allows
        // overriding it.
        modules.put(module.getName(), module);
      }
    }
    context.initializeWithInstance(new CatalystInstance(modules));
    for (NativeModule module : modules.values()) {
      module.initialize();
    }
    currentReactContext = context;
  }

  public ReactContext getCurrentReactContext() {
    return currentReactContext;
  }

  public List<ViewManager> getOrCreateViewManagers(ReactApplicationContext context) {
    if (viewManagers == null) {
      Map<String, ViewManager> managers = new LinkedHashMap<>();
      for (ReactPackage reactPackage : packages) {
        for (ViewManager manager : reactPackage.createViewManagers(context)) {
          managers.put(manager.getName(), manager);
        }
      }
      viewManagers = new ArrayList<>(managers.values());
    }
    return viewManagers;
  }

  public void onHostResume(Activity activity) {
    if (currentReactContext != null) {
      currentReactContext.onHostResume(activity);
    }
  }

  public void onHostPause() {
    if (currentReactContext != null) {
      currentReactContext.onHostPause();
    }
  }

  public void onHostDestroy() {
    if (currentReactContext != null) {
      currentReactContext.onHostDestroy();
    }
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    if (currentReactContext != null) {
      currentReactContext.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  public void onNewIntent(Intent intent) {
    if (currentReactContext != null) {
      currentReactContext.onNewIntent(intent);
    }
  }

  public void destroy() {
    // Only drops the context; the library also destroys it and its modules.
    currentReactContext = null;
  }
}
