// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.modules.intent;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/** The stock "IntentAndroid" module; the app's subclass reads the initial URL and opens URLs itself. */
public abstract class IntentModule extends ReactContextBaseJavaModule {

  public IntentModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "IntentAndroid";
  }

  public abstract void getInitialURL(Promise promise);

  public abstract void openURL(String url, Promise promise);

  /** Resolves whether an installed activity views the URL. */
  public void canOpenURL(String url, Promise promise) {
    // Unlike React Native's, this method has no @ReactMethod, so callNativeMethod reaches it only
    // through a subclass that redeclares it annotated.
    if (url == null || url.isEmpty()) {
      promise.reject(new JSApplicationIllegalArgumentException("Invalid URL: " + url));
      return;
    }
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    promise.resolve(intent.resolveActivity(getReactApplicationContext().getPackageManager()) != null);
  }
}
