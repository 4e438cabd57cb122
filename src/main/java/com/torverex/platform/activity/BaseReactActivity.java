/*
 * Base activity for React Native screens. Before the React host starts, it applies the saved
 * language to the base context, may lock portrait, shows the splash screen and sets up the status
 * bar. After the host starts, it records the React instance manager in AppState. Its delegate
 * builds a TorveRexRootView and passes launch options holding the locale tag and a start mode, and
 * it consumes the switchLanguage intent flag once. Configuration changes are rebroadcast locally,
 * and permission and activity results go to PermissionHelper and ImagePicker after the framework
 * has handled them.
 */
package com.torverex.platform.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.torverex.base.event.PermissionResultEvent;
import com.torverex.base.react.TorveRexRootView;
import com.torverex.base.statusbar.IFStatusBar;
import com.torverex.base.util.AppLog;
import com.torverex.base.util.AppState;
import com.torverex.base.util.ApplicationHolder;
import com.torverex.base.util.DensityUtils;
import com.torverex.base.util.ImagePicker;
import com.torverex.base.util.LocaleUtil;
import com.torverex.base.util.PermissionHelper;
import com.torverex.cutout.CutoutUtil;
import com.torverex.splashscreen.SplashScreenHelper;

/**
 * Description: RN提供接入基类
 * <p>
 */
public abstract class BaseReactActivity extends ReactActivity {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new configuration is rebroadcast through LocalBroadcastManager under the action
        // "onConfigurationChanged", so in-process receivers registered for that action can react
        // without holding a reference to this activity.
        Intent intent = new Intent("onConfigurationChanged");
        intent.putExtra("newConfig", newConfig);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void attachBaseContext(Context context) {
        // The locale is initialised from the incoming context first. The context given to the
        // framework is then wrapped with the language saved on the application, so resources
        // resolve in that language from the start.
        LocaleUtil.initLocale(context);
        super.attachBaseContext(LocaleUtil.applyLocaleContext(context, LocaleUtil.getSavedLanguage(ApplicationHolder.getApplication())));
    }

    /**
     * 子类可以自定义一些Activity共性的内容
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initStartup runs before super.onCreate, so orientation, splash screen and status bar are
        // in place before the React root view is created.
        initStartup(savedInstanceState);
        super.onCreate(savedInstanceState);
        //刘海屏全面屏设置
        CutoutUtil.INSTANCE.setGlobalSupportCutout(this);

        // The instance manager and the launched flag are published only after super.onCreate,
        // because the React host exists only from that point.
        AppState.setReactInstanceManager(getReactInstanceManager());
        AppState.setLaunched(true);
    }

    /**
     * 在进入各个ReactActivity时做一些初始化动作：
     * 1、按需强制竖屏；
     * 2、加载StartupImage;
     * 3、状态栏适配；
     *
     * @param savedInstanceState
     */
    protected void initStartup(Bundle savedInstanceState) {
        AppLog.log("APP启动", "Activity启动 " + System.currentTimeMillis());

        // Portrait is requested only when DensityUtils says so; otherwise the requested
        // orientation is left unchanged here.
        if (DensityUtils.shouldLockPortrait(this)) {
            lockPortrait();
        }
        SplashScreenHelper.showSplashScreen(this);
        IFStatusBar.init(this);
    }

    /**
     * Supplies a delegate whose root view is a TorveRexRootView and whose bundle carries
     * the language tag and the start mode.
     */
    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {

            @Override
            protected ReactRootView createRootView() {
                return new TorveRexRootView(BaseReactActivity.this);
            }

            @Override
            protected Bundle getLaunchOptions() {
                Bundle bundle = new Bundle();
                bundle.putString("language", LocaleUtil.getLocaleTag(BaseReactActivity.this));

                Intent intent = BaseReactActivity.this.getIntent();
                // The switchLanguage flag is consumed: it is reset to false and the intent is
                // stored back. For example, an intent with switchLanguage=true yields
                // "self_by_switch_language" once, and a later read of the same intent yields
                // "default".
                if (intent.getBooleanExtra("switchLanguage", false)) {
                    bundle.putString("startMode", "self_by_switch_language");
                    intent.putExtra("switchLanguage", false);
                    BaseReactActivity.this.setIntent(intent);
                } else {
                    bundle.putString("startMode", "default");
                }

                return bundle;
            }
        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The framework handles the result first. The result is then wrapped with this activity
        // into a PermissionResultEvent and handed to PermissionHelper.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //通知权限变化
        PermissionResultEvent event = new PermissionResultEvent(this, requestCode, permissions, grantResults);
        PermissionHelper.notifyResult(event);
    }

    /**
     * 锁定竖屏。
     */
    public void lockPortrait() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is also passed to the ImagePicker instance for
        // this activity.
        ImagePicker.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }
}
