/*
 * Sets up the app process by building the React Native host that getReactNativeHost hands out. The
 * host lists the native packages exposed to JavaScript and loads the packaged
 * index.android.jsbundle asset with developer support off. onCreate then initialises networking
 * config, stores the application for ApplicationHolder, sets logger and AppState flags, starts the
 * bi package and applies the saved language, all before any activity is created.
 */
package com.torverex;

import android.support.multidex.MultiDexApplication;

import com.BV.LinearGradient.LinearGradientPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.torverex.base.IFLogger;
import com.torverex.base.optional.OptionalModuleUtil;
import com.torverex.base.react.wrapper.WrapperPackage;
import com.torverex.base.util.ApplicationHolder;
import com.torverex.base.util.AppState;
import com.torverex.base.util.LocaleUtil;
import com.torverex.platform.FCTPlatFormPackage;
import com.github.yamill.orientation.OrientationPackage;
import com.horcrux.svg.SvgPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.psykar.cookiemanager.CookieManagerPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.rnfs.RNFSPackage;

import fr.bamlab.rnimageresizer.ImageResizerPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends MultiDexApplication implements ReactApplication {

    /**
     * One host per process, built with this application; getReactNativeHost returns this same
     * object on every call.
     */
    private final ReactNativeHost reactNativeHost =
            new ReactNativeHost(this) {
                @Override
                public boolean getUseDeveloperSupport() {
                    // With false, the host does not use a development server, so JavaScript comes
                    // from the bundle asset named below.
                    return false;
                }

                @Override
                protected List<ReactPackage> getPackages() {
                    // Each package here contributes native modules or views callable from
                    // JavaScript; OptionalModuleUtil.INSTANCE is itself passed as a package
                    // alongside the constructed ones.
                    return Arrays.<ReactPackage>asList(
                            new WrapperPackage(),
                            new FCTPlatFormPackage(),
                            new com.torverex.report.ReportPackage(),
                            new com.torverex.bi.BiPackage(),
                            OptionalModuleUtil.INSTANCE, // packages named in R.string.fr_optional_modules
                            new SvgPackage(),
                            new RNFSPackage(), // 引入RNFS包
                            new ImageResizerPackage(),
                            new OrientationPackage(), // 引入设备滚屏权限包
                            new RNDeviceInfo(), // 引入设备信息包
                            new LinearGradientPackage(), // 引入线性渐变色包
                            new CookieManagerPackage(), // 引入WebView的cookielib
                            new RNCWebViewPackage() // 引入WebView包
                    );
                }

                @Override
                protected String getJSMainModuleName() {
                    // Only delegates to the base implementation, so the default entry module name
                    // is kept.
                    return super.getJSMainModuleName();
                }

                @Override
                protected String getBundleAssetName() {
                    // File name of the bundle read from the APK assets, used because developer
                    // support is off.
                    return "index.android.jsbundle";
                }
            };


    @Override
    public void onCreate() {
        super.onCreate();
        // Networking config is initialised first and is given the application directly, since this
        // call comes before ApplicationHolder.setApplication.
        com.torverex.base.react.modules.networking.NetworkingConfig.init(this);

        // 保存ApplicationContext
        ApplicationHolder.setApplication(this);
        // Logging is fixed at INFO (2 on IFLogger's scale) with stack traces off for every build of
        // this class.
        IFLogger.setLogLevel(2);
        IFLogger.setStackTraceEnabled(false);

        // 设置app当前非重启
        AppState.setReloading(false);

        // 设置Debug模式
        AppState.setRemoteDebug(false);

        // The bi package is initialised through its companion object, after logging and AppState
        // flags are already set.
        com.torverex.bi.BiPackage.Companion.init(getApplicationContext());

        // 根据缓存，设置当前语言环境
        LocaleUtil.setAppLocale(this, LocaleUtil.getSavedLanguage(this));
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        // Required by ReactApplication; returns the single host built above.
        return this.reactNativeHost;
    }

}
