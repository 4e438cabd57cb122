/*
 * Turns MiPush callbacks into PushRegistry calls: a successful registration result, an arrived
 * notification and, through handleNotificationClicked, a clicked one. Each message is flattened by
 * toJson into title, description, content and extra before PushRegistry sees it.
 */
package com.torverex.push.receiver;

import android.app.Activity;
import android.content.Context;

import com.torverex.base.IFLogger;
import com.torverex.push.PushRegistry;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小米推送的消息接收器（在AndroidManifest中声明）：把注册结果、到达和点击的消息交给PushRegistry。
 */
public class IFXiaomiMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // A result code of 0 means MiPush registered the device. Any other code is only logged, so
        // PushRegistry hears of success alone.
        if (message.getResultCode() == 0) {
            PushRegistry.onRegisterSucceeded(context.getApplicationContext());
        } else {
            IFLogger.error("MiPush register failed: " + message.getResultCode());
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        PushRegistry.onMessageReceived(toJson(message));
    }

    /**
     * 处理从通知栏点击进入应用时携带的消息
     */
    public static void handleNotificationClicked(Activity activity, MiPushMessage message) {
        // A message that toJson cannot convert is dropped here rather than passed on as null.
        JSONObject data = toJson(message);
        if (data != null) {
            PushRegistry.onMessageClicked(data);
        }
    }

    /**
     * Copies the four parts of a message into one object, with the extra map as a nested object.
     * Any JSONException while building it makes the result null.
     */
    private static JSONObject toJson(MiPushMessage message) {
        try {
            JSONObject data = new JSONObject();
            data.put("title", message.getTitle());
            data.put("description", message.getDescription());
            data.put("content", message.getContent());
            data.put("extra", new JSONObject(message.getExtra()));
            return data;
        } catch (JSONException e) {
            IFLogger.error("Cannot convert MiPush message", e);
            return null;
        }
    }
}
