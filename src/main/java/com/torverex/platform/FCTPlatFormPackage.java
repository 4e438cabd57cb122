package com.torverex.platform;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.torverex.filesystem.FCTFSManager;
import com.torverex.location.FCTLocationManager;
import com.torverex.push.FCTPushManager;
import com.torverex.socketio.FCTSocketIoManager;
import com.torverex.splashscreen.FCTSplashScreenManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The platform services' modules and views: share, snapshot, push, location, files, pickers,
 * splash screen, device and the like.
 */
public class FCTPlatFormPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Arrays.<NativeModule>asList(
        new FCTSplashScreenManager(reactContext),
        new FCTPushManager(reactContext),
        new FCTLocationManager(reactContext),
        new FCTSocketIoManager(reactContext),
        new FCTFSManager(reactContext)
    );
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
