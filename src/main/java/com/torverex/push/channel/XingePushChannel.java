/*
 * Connects PushRegistry to the Xinge push library. Registration and unregistration start here and
 * finish in the library's callbacks, which report success back to PushRegistry and only log
 * failures.
 */
package com.torverex.push.channel;

import android.content.Context;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.torverex.base.IFLogger;
import com.torverex.push.PushRegistry;

/**
 * 信鸽推送通道。
 */
public class XingePushChannel extends PushChannelBase {

    /**
     * @param enableOtherPush true also lets Xinge deliver through the phone maker's channel (MiPush
     *                        on Xiaomi phones)
     */
    public XingePushChannel(Context context, boolean enableOtherPush) {
        // The setting is applied in the constructor, so it is in place before any registerPush on
        // this channel can run.
        XGPushConfig.enableOtherPush(context, enableOtherPush);
    }

    @Override
    public void registerPush(final Context context, String accountName) {
        // Success is reported with the context captured here, not one taken from the callback. A
        // failure leaves PushRegistry uninformed, so nothing in this class starts a retry.
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                PushRegistry.onRegisterSucceeded(context);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                IFLogger.error("Xinge registerPush failed: " + errCode + " " + msg);
            }
        });
    }

    @Override
    public void unregisterPush(final Context context, String accountName) {
        // PushRegistry.notifyUnregistered is called only once the library confirms; a failed
        // unregistration is only logged.
        XGPushManager.unregisterPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                PushRegistry.notifyUnregistered(context);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                IFLogger.error("Xinge unregisterPush failed: " + errCode + " " + msg);
            }
        });
    }

    @Override
    public void setAlias(Context context, String alias) {
        XGPushManager.bindAccount(context, alias);
    }
}
