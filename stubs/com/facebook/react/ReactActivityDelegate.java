// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.modules.core.PermissionListener;

/** Starts the React application in its root view and passes the activity's events on. */
public class ReactActivityDelegate {

  private final Activity activity;
  private final String mainComponentName;
  private ReactRootView reactRootView;
  private PermissionListener permissionListener;

  public ReactActivityDelegate(Activity activity, String mainComponentName) {
    this.activity = activity;
    this.mainComponentName = mainComponentName;
  }

  protected Bundle getLaunchOptions() {
    return null;
  }

  protected ReactRootView createRootView() {
    return new ReactRootView(activity);
  }

  protected ReactNativeHost getReactNativeHost() {
    return ((ReactApplication) activity.getApplication()).getReactNativeHost();
  }

  public ReactInstanceManager getReactInstanceManager() {
    return getReactNativeHost().getReactInstanceManager();
  }

  protected void onCreate(Bundle savedInstanceState) {
    if (mainComponentName != null) {
      reactRootView = createRootView();
      reactRootView.startReactApplication(getReactInstanceManager(), mainComponentName, getLaunchOptions());
      activity.setContentView(reactRootView);
    }
  }

  protected void onResume() {
    if (getReactNativeHost().hasInstance()) {
      // Passes only the activity; the library also passes the activity as its back-button handler.
      getReactInstanceManager().onHostResume(activity);
    }
  }

  protected void onPause() {
    if (getReactNativeHost().hasInstance()) {
      getReactInstanceManager().onHostPause();
    }
  }

  protected void onDestroy() {
    if (reactRootView != null) {
      reactRootView.unmountReactApplication();
      reactRootView = null;
    }
    if (getReactNativeHost().hasInstance()) {
      getReactInstanceManager().onHostDestroy();
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (getReactNativeHost().hasInstance()) {
      getReactInstanceManager().onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  public boolean onNewIntent(Intent intent) {
    if (getReactNativeHost().hasInstance()) {
      getReactInstanceManager().onNewIntent(intent);
      return true;
    }
    return false;
  }

  public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
    permissionListener = listener;
    activity.requestPermissions(permissions, requestCode);
  }

  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Calls the listener at once; the library keeps the result and hands it to the listener on the
    // next onResume.
    if (permissionListener != null
        && permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
      permissionListener = null;
    }
  }
}
