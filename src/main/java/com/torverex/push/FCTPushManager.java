/*
 * React Native module that exposes push registration and unregistration to JavaScript by storing
 * the given callbacks and account in PushRegistry and delegating to it. It also listens to host
 * lifecycle and activity events. On the first resume it checks the launching intent for a
 * MiPushMessage, each new intent is checked the same way, and clicked notifications go to
 * IFXiaomiMessageReceiver. checkNeedShowMessage lets JS ask whether clicks are queued, then
 * attaches the React context to PushRegistry and replays them; host destroy detaches the context
 * again.
 */
package com.torverex.push;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.torverex.base.IFLogger;
import com.torverex.push.lifecycle.MiPushLifecycle;
import com.torverex.push.receiver.IFXiaomiMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.Serializable;

/**
 * 推送模块：注册、反注册推送，并处理小米推送的通知点击。
 */
public class FCTPushManager extends ReactContextBaseJavaModule implements ActivityEventListener, LifecycleEventListener {

    private static final String TAG = "FCTPushManager";
    /**
     * Limits the launch-intent check to the first resume of this module instance, not every return
     * to the foreground.
     */
    private boolean hasCheckedPushOnStartup = false;


    public FCTPushManager(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addLifecycleEventListener(this);
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return "FCTPushManager";
    }

    @ReactMethod
    public void registerPush(String accountName, Callback registerCallback) {
        // The callback and account are stored before registering, because the registry logs the
        // account name during registration and invokes the callback when registration succeeds.
        PushRegistry.setRegisterCallback(registerCallback);
        PushRegistry.setAccountName(accountName);
        PushRegistry.registerPush(getReactApplicationContext());
    }

    @ReactMethod
    public void unregisterPush(Callback unregisterCallback) {
        PushRegistry.setUnregisterCallback(unregisterCallback);
        PushRegistry.unregisterPush(getReactApplicationContext());
    }

    @Override
    public void onHostResume() {
        MiPushLifecycle.onResume(getCurrentActivity());

        if (!hasCheckedPushOnStartup) {
            hasCheckedPushOnStartup = true;
            checkMiPushOnMessageClicked(getCurrentActivity().getIntent());
        }
    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {
        //释放ReactContext，避免向已销毁的ReactContext发送事件
        PushRegistry.clearReactContext();
    }

    @ReactMethod
    public void checkNeedShowMessage(Callback callback) {
        try {
            if (callback != null) {
                // The callback receives whether queued clicks exist before they are flushed, so it
                // reports true when there is something to show.
                callback.invoke(PushRegistry.hasPendingClicks());
            }
        } catch (Exception e) {
            IFLogger.info(e.getMessage());
        }
        // Setting the context here, after JS has asked, is what lets flushPendingClicks emit;
        // until then, clicks stay queued in PushRegistry.
        PushRegistry.setReactContext(getReactApplicationContext());
        PushRegistry.flushPendingClicks();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {
        checkMiPushOnMessageClicked(intent);
    }

    private void checkMiPushOnMessageClicked(Intent intent) {
        Serializable msgSerializable = intent.getSerializableExtra("key_message");
        // Only an extra under "key_message" that is a MiPushMessage is handled; other intents are
        // ignored here.
        if (msgSerializable != null && msgSerializable instanceof MiPushMessage) {
            MiPushMessage msg = (MiPushMessage) msgSerializable;
            //处理从通知栏点击进入时携带的小米推送消息
            IFXiaomiMessageReceiver.handleNotificationClicked(getCurrentActivity(), msg);
        }
    }

}
