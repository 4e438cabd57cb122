/*
 * Exposes splash screen control to JavaScript under the name "FCTSplashScreenManager". hide
 * dismisses the dialog shown by SplashScreenHelper and logs a start-up timestamp;
 * registerSplashScreenImageUri stores an image URI.
 */
package com.torverex.splashscreen;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.torverex.base.util.AppLog;

public class FCTSplashScreenManager extends ReactContextBaseJavaModule {

  private static final String TAG = "FCTSplashScreenManager";

  public FCTSplashScreenManager(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public void hide() {
    // getCurrentActivity may be null, in which case the helper returns without doing anything.
    SplashScreenHelper.dismissSplashScreen(getCurrentActivity());

    AppLog.log("APP启动", "页面初始化完成 " + System.currentTimeMillis());
  }

  @ReactMethod
  public void registerSplashScreenImageUri(String uri) {
    SplashScreenHelper.saveImageUri(getCurrentActivity(), uri);
  }

  @Override
  public String getName() {
    return TAG;
  }
}
