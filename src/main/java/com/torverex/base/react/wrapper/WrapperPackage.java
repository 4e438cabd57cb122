/*
 * Hands React Native the app's native modules and view managers. React Native calls
 * createNativeModules and createViewManagers with the application context and registers each
 * manager under the name from its getName(). Every call builds new instances, which share nothing
 * but the context.
 */
package com.torverex.base.react.wrapper;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.fresco.FrescoModule;
import com.facebook.react.uimanager.ViewManager;
import com.torverex.base.FCTHorizontalScrollCaptureManager;
import com.torverex.base.FCTTextPlaceManager;
import com.torverex.base.FCTVideoFullScreenManager;
import com.torverex.base.FCTWebPageComponentManager;
import com.torverex.base.react.i18n.FCTI18N;
import com.torverex.base.react.modules.FCTIconRegistry;
import com.torverex.base.react.modules.FCTImageModule;
import com.torverex.base.react.modules.IntentAndroidWithExtras;
import com.torverex.base.react.modules.KeyboardModule;
import com.torverex.base.react.modules.PermissionsModuleCompat;
import com.torverex.base.react.modules.TencentLocationModule;
import com.torverex.base.react.view.text.FCTReactTextViewManager;
import com.torverex.base.react.view.textinput.FixedReactTextInputManager;
import com.torverex.base.react.view.touch.TapDetectingViewManager;
import com.torverex.base.react.view.webview.FCTWebViewManager;
import com.torverex.base.statusbar.IFStatusBar;
import com.torverex.base.util.FrescoConfig;

import java.util.Arrays;
import java.util.List;

/**
 * The app's own versions of stock React Native modules and views, and the modules and views of
 * base/. Modules named like a stock one (StatusBarManager) replace it.
 */
public class WrapperPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // FrescoModule is built with the image pipeline config from FrescoConfig.createConfig, so
        // images load through that setup.
        return Arrays.<NativeModule>asList(
                new FrescoModule(reactContext, true, FrescoConfig.createConfig(reactContext)),
                new IFStatusBar(reactContext),
                new FCTI18N(reactContext),
                new IntentAndroidWithExtras(reactContext),
                new PermissionsModuleCompat(reactContext),
                new KeyboardModule(reactContext),
                new FCTImageModule(reactContext),
                new FCTIconRegistry(reactContext),
                new TencentLocationModule(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Each manager joins JavaScript under the name its getName() returns;
        // TapDetectingViewManager, for one, registers as "TapDetectingView".
        return Arrays.<ViewManager>asList(
                new FCTWebViewManager(),
                new FCTWebPageComponentManager(),
                new FCTVideoFullScreenManager(),
                new FCTReactTextViewManager(),
                new FixedReactTextInputManager(),
                new FCTTextPlaceManager(),
                new ReactScrollViewManagerWrapper(),
                new FCTHorizontalScrollCaptureManager(),
                new TapDetectingViewManager()
        );
    }
}
