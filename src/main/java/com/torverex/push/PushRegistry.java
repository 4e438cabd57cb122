/*
 * Static holder for push state shared by the RN module and the channel and receiver classes: the
 * chosen channel, the account name, a bound flag, the JS callbacks and the current React context.
 * registerPush picks a channel from the application's meta-data and registers with it.
 * onRegisterSucceeded then sets the alias once and reports to the register callback, and
 * unregisterPush clears the bound flag so that a later success binds again. Clicked and received
 * messages are converted to WritableMaps and emitted as app events while a React context is set;
 * clicks that arrive without one are queued and replayed by flushPendingClicks.
 */
package com.torverex.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.torverex.base.IFLogger;
import com.torverex.base.util.JsonConverter;
import com.torverex.base.util.StringUtils;
import com.torverex.push.channel.FallbackPushChannel;
import com.torverex.push.channel.PushChannelBase;
import com.torverex.push.channel.XingePushChannel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送注册中心：
 * 根据AndroidManifest中配置的channel选择推送通道，管理账号绑定、注册回调，
 * 并把通知消息事件分发到RN。
 */
public class PushRegistry {

    /**
     * Null until checkNeedShowMessage sets it, and null again after host destroy; every emit
     * depends on it.
     */
    static private ReactContext reactContext;
    static private PushChannelBase pushChannel;
    private static String accountName = "";
    /**
     * Set on the first successful registration and cleared by unregisterPush, so the alias is set
     * once per registration cycle.
     */
    private static boolean accountBound;
    private static Callback registerCallback;
    private static Callback unregisterCallback;

    //ReactContext未就绪时点击的通知消息，待启动后处理
    private static ArrayList<JSONObject> pendingClicks = new ArrayList<>();

    public static void setReactContext(ReactContext context) {
        reactContext = context;
    }

    public static boolean hasPendingClicks() {
        return pendingClicks.size() > 0;
    }

    public static void flushPendingClicks() {
        // Nothing is replayed unless the context exists and its catalyst instance is active; in
        // that case the queue is kept for a later call. Otherwise each queued message goes back
        // through onMessageClicked, which emits it now that the context is set, and then the queue
        // is emptied.
        if (reactContext == null || !reactContext.hasActiveCatalystInstance()) {
            return;
        }
        for (JSONObject message : pendingClicks) {
            onMessageClicked(message);
        }
        pendingClicks.clear();
    }

    /**
     * 启动支持云推送，注册时，使用设置在AndroidManifest的key来区分channel信鸽 或 兜底channel
     *
     * @param context 上下文
     */
    public static void registerPush(Context context) {
        IFLogger.info("registerPush with user account " + accountName);

        try {
            String channelName = readChannelName(context);
            // The meta-data value selects the channel: missing or "auto" gives XingePushChannel
            // with true, "xinge" gives it with false, and anything else gives FallbackPushChannel.
            // Any exception here is logged, and registration is not attempted.
            if (channelName == null || "auto".equals(channelName)) {
                pushChannel = new XingePushChannel(context, true);
            } else if ("xinge".equals(channelName)) {
                pushChannel = new XingePushChannel(context, false);
            } else {
                pushChannel = new FallbackPushChannel();
            }
            pushChannel.registerPush(context, accountName);
        } catch (Exception e) {
            IFLogger.error("registerPush error: " + e.getMessage());
        }
    }

    @SuppressWarnings("ConstantConditions")
    private static String readChannelName(Context context) {
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // If the application has no meta-data bundle, this call throws; that exception is not
            // a NameNotFoundException, so it reaches the catch in registerPush.
            return bundle.getString("com.torverex.push.channel");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void setRegisterCallback(Callback callback) {
        registerCallback = callback;
    }

    public static void setUnregisterCallback(Callback callback) {
        unregisterCallback = callback;
    }

    public static void unregisterPush(Context context) {
        IFLogger.info("unregisterPush with user account " + accountName);
        try {
            // The bound flag is cleared before the channel call, so the next onRegisterSucceeded
            // binds the alias again. If no channel has been chosen yet, the resulting exception is
            // only logged.
            setAccountBound(false);

            pushChannel.unregisterPush(context, getAccountName());
        } catch (Exception e) {
            IFLogger.error("unregisterPush error: " + e.getMessage());
        }
    }


    /**
     * 注册推送成功后的回调，绑定account（自建用户name），只绑定一次。
     *
     * @param context ApplicationContext
     */
    public static void onRegisterSucceeded(Context context) {
        IFLogger.info("RegisterPush succeed. begin setAccount " + accountName);
        // Repeated success notices are ignored while bound, so the alias is set and the register
        // callback fires once per binding.
        if (accountBound) {
            return;
        }
        setAccountBound(true);

        pushChannel.setAlias(context, accountName);
        if (registerCallback != null) {
            WritableMap data = Arguments.createMap();
            data.putString("name", accountName);
            data.putBoolean("success", true);
            registerCallback.invoke(data);
        }
    }

    public static void notifyUnregistered(Context context) {
        WritableMap data = Arguments.createMap();
        data.putString("name", accountName);
        data.putBoolean("success", true);
        // Reports success, with the current account name, to the callback stored by the last
        // unregister request.
        unregisterCallback.invoke(data);
    }

    public static String getAccountName() {
        return accountName;
    }

    public static void setAccountName(String name) {
        accountName = name;
    }

    private static void setAccountBound(boolean value) {
        accountBound = value;
    }


    /**
     * 消息点击后的处理逻辑，ReactContext未就绪时先缓存
     *
     * @param messageData 通知消息数据
     */
    static public void onMessageClicked(JSONObject messageData) {
        // With a context, the message is emitted at once as pushMessageClicked. Without one, it is
        // queued for flushPendingClicks, so a click that arrives before JS is ready is kept.
        if (reactContext != null) {
            IFLogger.info("message notification clicked and handled");
            try {
                emitEvent("pushMessageClicked", JsonConverter.toWritableMap(messageData));
            } catch (JSONException e) {
                IFLogger.error("", e);
            }
        } else {
            pendingClicks.add(messageData);
            IFLogger.info("message notification clicked and but can't be handled, will handle on startup");
        }
    }

    /**
     * 收到通知消息时通知RN
     *
     * @param data json版本的MessageData
     */
    public static void onMessageReceived(JSONObject data) {
        // Received messages are not queued: without a context they are dropped, unlike clicks.
        if (data == null) {
            return;
        }
        if (reactContext != null) {
            try {
                emitEvent("pushMessageReceived", JsonConverter.toWritableMap(data));
            } catch (Exception e) {
                IFLogger.error("error in notify message arrive", e);
            }
        }

    }

    /**
     * 发送RN事件
     *
     * @param eventName 事件名
     * @param eventData 放在事件的data中
     */
    static private void emitEvent(String eventName, WritableMap eventData) {
        // An empty event name or a missing context makes this call return without emitting.
        if (StringUtils.isEmpty(eventName) || reactContext == null) {
            return;
        }
        reactContext.getJSModule(RCTNativeAppEventEmitter.class).emit(eventName, eventData);
    }

    /**
     * 在onHostDestroy时清除，防止向已销毁的ReactContext emit
     */
    public static void clearReactContext() {
        // Called on host destroy. Later clicks are queued instead of emitted until a context is
        // set again.
        reactContext = null;
    }
}
