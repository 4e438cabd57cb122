// Stand-in for the react-native-linear-gradient package: it serves only the JavaScript bundle and needs the real React
// Native runtime, so it registers nothing here. See README, Stand-ins.
package com.BV.LinearGradient;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class LinearGradientPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // Empty here; the library's package returns its linear gradient view manager.
    return Collections.emptyList();
  }
}
