/*
 * Starts the app from a launcher intent under Robolectric and prints what came up, without
 * asserting anything: the activity's class, the root view's JavaScript component, each launch
 * option, the native modules and the view managers. AppStartTest supplies the start, the root view
 * and the module names.
 */
package com.torverex;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric (README): the launcher forwards to MainActivity, which starts
 * the React host; prints the started activity, its launch options and what the packages registered.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

  @Test
  public void start() {
    MainActivity activity = AppStartTest.start(new Intent(Intent.ACTION_MAIN));
    ReactRootView root = AppStartTest.rootView(activity);
    Bundle options = root.getAppProperties();

    System.out.println("Started activity: " + activity.getComponentName().getClassName()
        + " (component " + root.getJSModuleName() + ")");
    for (String key : options.keySet()) {
      System.out.println("Launch option: " + key + " = " + options.get(key));
    }
    for (String name : AppStartTest.moduleNames(activity)) {
      System.out.println("Native module: " + name);
    }
    ReactInstanceManager manager = root.getReactInstanceManager();
    // getOrCreateViewManagers takes a ReactApplicationContext, so the host's current React context
    // is cast to that type before the managers are listed.
    for (ViewManager viewManager : manager.getOrCreateViewManagers(
        (ReactApplicationContext) manager.getCurrentReactContext())) {
      System.out.println("View manager: " + viewManager.getName());
    }
  }
}
