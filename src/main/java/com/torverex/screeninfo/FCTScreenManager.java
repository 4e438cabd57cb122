/*
 * React Native module that reports the host activity's content-area size and navigation-bar state
 * to JavaScript, both on request through callbacks and as "screenSizeChange" events. On each host
 * resume it stores in AppState whether the navigation bar is shown, then attaches itself as a
 * global-layout listener on the activity's android.R.id.content view; on host destroy it detaches.
 * Layout callbacks are ignored until a Runnable posted to that view has run. After that, each
 * layout compares the content size with the width and height cached in fields, and on a difference
 * emits the new size with a flag saying whether navigation-bar visibility or width also changed.
 */
package com.torverex.screeninfo;

import android.app.Activity;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.torverex.base.util.DensityUtils;
import com.torverex.base.util.AppState;

public class FCTScreenManager extends ReactContextBaseJavaModule implements ViewTreeObserver.OnGlobalLayoutListener, LifecycleEventListener {

    private static String FOCUS_CHANGED = "onfocusChanged";

    /**
     * Event name that updateContentSize emits through RCTNativeAppEventEmitter.
     */
    private static String SCREENSIZE_CHANGE = "screenSizeChange";
    /**
     * View the layout listener is attached to; it stays null until startRootChangedListener finds
     * an activity, which is what stopRootChangedListener checks for.
     */
    private FrameLayout content;
    /**
     * Also returned by getName, so JavaScript finds the module under this string.
     */
    private static final String TAG = "FCTScreenManager";
    /**
     * Kept to reach the JavaScript event emitter in updateContentSize.
     */
    private ReactApplicationContext context;
    /**
     * Set to true only by the Runnable posted in startRootChangedListener; nothing sets it back,
     * so it stays true across later resumes.
     */
    private boolean mLayoutComplete = false;

    public FCTScreenManager(ReactApplicationContext reactContext) {
        super(reactContext);
        // Lifecycle callbacks drive attaching and detaching of the layout listener.
        reactContext.addLifecycleEventListener(this);
        context = reactContext;
    }

    /**
     * 获取内容区域的宽度
     */
    @ReactMethod
    public void getContentWidth(Callback callback) {
        // When the callback or the current activity is null, the callback is never invoked, so the
        // JavaScript side gets no answer at all.
        if (callback == null) {
            return;
        }
        if (getCurrentActivity() == null) {
            return;
        }
        callback.invoke( DensityUtils.getContentWidth(getCurrentActivity()));
    }

    /**
     * 获取内容区域的高度
     */
    @ReactMethod
    public void getContentHeight(Callback callback) {
        if (callback == null) {
            return;
        }
        if (getCurrentActivity() == null) {
            return;
        }
        callback.invoke(DensityUtils.getContentHeight(getCurrentActivity()));
    }

    /**
     * 获取当前屏幕导航条的高度
     */
    @ReactMethod
    public void getCurrentNavigationBarHeight(Callback callback) {
        if (callback == null) {
            return;
        }
        if (getCurrentActivity() == null) {
            return;
        }
        callback.invoke(DensityUtils.getNavigationBarHeight(getCurrentActivity()));
    }

    /**
     * 判断导航条是否显示
     */
    @ReactMethod
    public void isNavigationBarShown(Callback callback) {
        if (callback == null) {
            return;
        }
        if (getCurrentActivity() == null) {
            return;
        }
        callback.invoke(DensityUtils.isNavigationBarShown(getCurrentActivity()));
    }

    @Override
    public void onHostPause() {
    }

    @Override
    public void onHostResume() {
        Activity activity = getCurrentActivity();
        // Stores whether the navigation bar is shown in AppState;
        // checkNavigationBarChanged compares against this stored value.
        AppState.setNavigationBarShown(DensityUtils.isNavigationBarShown(activity));
        // Attaches the layout listener to the resumed activity's content view.
        startRootChangedListener();
    }

    @Override
    public void onHostDestroy() {
        // Detaches from the content view so its view tree no longer calls this module after the
        // host is destroyed.
        stopRootChangedListener();
    }

    @Override
    public void onGlobalLayout() {
        // Layouts that arrive before the posted Runnable has run are skipped; because width and
        // height start at 0, the first layout after that always counts as a change, e.g. cached
        // 0x0 against 1080x1920 emits an event.
        if (!mLayoutComplete) {
        	return;
        }
        Activity activity = getCurrentActivity();
        if (activity == null) {
        	return;
        }

        // checkSizeChanged runs first and updates the cached size; the navigation-bar check is
        // evaluated only on a size change, so a bar change with no size change emits nothing.
        if (checkSizeChanged()) {
            updateContentSize(checkNavigationBarChanged());
        }

        // Runs after the comparison, even when the size did not change, so the next layout
        // compares against this pass's state.
        AppState.setNavigationBarShown(DensityUtils.isNavigationBarShown(activity));
    }

    public void startRootChangedListener() {
        Activity activity = getCurrentActivity();
        if (activity == null) {
        	return;
        }
        // Each resume registers again, so the earlier registration goes first.
        stopRootChangedListener();
        // android.R.id.content is the frame that holds the activity's content.
        content = activity.findViewById(android.R.id.content);
        // post queues the Runnable on the view's message queue, so the flag flips only after work
        // already queued there has run.
        content.post(new Runnable() {
            @Override
            public void run() {
                mLayoutComplete = true;
            }

        });
        content.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void stopRootChangedListener(){
        // 没有启动过监听（例如恢复时没有Activity）
        if (content == null) {
            return;
        }
    	content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    private int width = 0;
    private int height = 0;

    /**
     * Compares the current content size with the cached pair and caches the new one on any
     * difference; e.g. cached 1080x1920, now 1920x1080, returns true, and the next layout at
     * 1920x1080 returns false.
     */
    private boolean checkSizeChanged() {
        Activity activity = getCurrentActivity();
        if (width == DensityUtils.getContentWidth(activity) && height == DensityUtils.getContentHeight(activity)) {
            return false;
        }
        width = DensityUtils.getContentWidth(activity);
        height = DensityUtils.getContentHeight(activity);
        return true;
    }

    private int navigationBarWidth = 0;

    /**
     * Same pattern for navigation-bar width, cached in navigationBarWidth; with no activity it
     * returns false and leaves the cache unchanged.
     */
    private boolean checkNavigationBarWidthChanged() {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return false;
        }
        if (navigationBarWidth != DensityUtils.getNavigationBarWidth(activity)) {
            navigationBarWidth = DensityUtils.getNavigationBarWidth(activity);
            return true;
        }
        return false;
    }

    private boolean checkNavigationBarChanged() {
        // The || short-circuits: when visibility differs from the AppState value, the width check
        // is skipped and the cached bar width is not refreshed in this pass.
        return AppState.isNavigationBarShown() != DensityUtils.isNavigationBarShown(getCurrentActivity()) || checkNavigationBarWidthChanged();
    }

    private void updateContentSize(boolean navigationBarChanged) {
        WritableMap map = Arguments.createMap();
        // Size is read again from DensityUtils rather than taken from the cached fields; 0 is sent
        // when no activity is attached.
        map.putInt("width", getCurrentActivity() == null ? 0 : DensityUtils.getContentWidth(getCurrentActivity()));
        map.putInt("height", getCurrentActivity() == null ? 0 : DensityUtils.getContentHeight(getCurrentActivity()));
        map.putBoolean("navigationBarChanged", navigationBarChanged);
        // The map carries the keys "width", "height" and "navigationBarChanged".
        context.getJSModule(RCTNativeAppEventEmitter.class).emit(SCREENSIZE_CHANGE, map);
    }
	@Override
	public String getName() {
		return TAG;
	}
}
