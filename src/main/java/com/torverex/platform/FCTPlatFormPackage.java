/*
 * Supplies React Native with the platform's native modules and view managers when it builds a
 * React context. React calls createNativeModules and createViewManagers on the package, and every
 * call constructs new instances, so no two contexts share these objects. The modules get the
 * ReactApplicationContext they serve, while the view managers are built without one.
 */
package com.torverex.platform;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.torverex.cutout.FCTSafeAreaViewManager;
import com.torverex.datepicker.FCTDatePickerComponentManager;
import com.torverex.device.FCTDeviceManager;
import com.torverex.deviceinfo.FCTDeviceInfoManager;
import com.torverex.exceptionreporter.FCTExceptionReporter;
import com.torverex.filesystem.FCTFSManager;
import com.torverex.label.FCTLabelManager;
import com.torverex.location.FCTLocationManager;
import com.torverex.oem.FCTConfigurationManager;
import com.torverex.photopicker.FCTPhotoPickerComponentManager;
import com.torverex.picker.FCTPickerComponentManager;
import com.torverex.plugin.FCTZipManager;
import com.torverex.push.FCTPushManager;
import com.torverex.screeninfo.FCTScreenManager;
import com.torverex.share.FCTShareManager;
import com.torverex.sketchpad.FCTSketchpadComponentManager;
import com.torverex.snapshot.FCTSnapshotManager;
import com.torverex.socketio.FCTSocketIoManager;
import com.torverex.splashscreen.FCTSplashScreenManager;
import com.torverex.text.FCTTextComponentManager;

import java.util.Arrays;
import java.util.List;

/**
 * The platform services' modules and views: share, snapshot, push, location, files, pickers,
 * splash screen, device and the like.
 */
public class FCTPlatFormPackage implements ReactPackage {

  /**
   * Every module is built with the context passed in, which is the one it uses to reach the app
   * and JavaScript. The tests look some of them up by name, such as FCTSplashScreenManager, so a
   * module dropped from this list disappears both from JavaScript and from those lookups.
   */
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Arrays.<NativeModule>asList(
        new FCTShareManager(reactContext),
        new FCTSnapshotManager(reactContext),
        new FCTScreenManager(reactContext),
        new FCTZipManager(reactContext),
        new FCTDeviceManager(reactContext),
        new FCTDeviceInfoManager(reactContext),
        new FCTExceptionReporter(reactContext),
        new FCTConfigurationManager(reactContext),
        new FCTSplashScreenManager(reactContext),
        new FCTPushManager(reactContext),
        new FCTLocationManager(reactContext),
        new FCTSocketIoManager(reactContext),
        new FCTFSManager(reactContext)
    );
  }

  /**
   * View managers take no context here because React hands one to them when they create views.
   * Each manager supplies a native component that JavaScript can render.
   */
  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Arrays.<ViewManager>asList(
        new FCTPickerComponentManager(),
        new FCTDatePickerComponentManager(),
        new FCTPhotoPickerComponentManager(),
        new FCTSketchpadComponentManager(),
        new FCTTextComponentManager(),
        new FCTLabelManager(),
        new FCTSafeAreaViewManager()
    );
  }
}
