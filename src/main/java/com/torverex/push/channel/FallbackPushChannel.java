/*
 * Every method returns at once after at most one log line, so callers never get
 * PushRegistry.onRegisterSucceeded or notifyUnregistered from this channel.
 */
package com.torverex.push.channel;

import android.content.Context;

import com.torverex.base.IFLogger;

/**
 * 兜底通道：未配置可用的云推送时使用，不注册任何推送服务，因此不会回调注册结果。
 */
public class FallbackPushChannel extends PushChannelBase {

    @Override
    public void registerPush(Context context, String accountName) {
        IFLogger.info("No push service on this channel; " + accountName + " is not registered");
    }

    @Override
    public void unregisterPush(Context context, String accountName) {
        IFLogger.info("No push service on this channel; nothing to unregister");
    }

    @Override
    public void setAlias(Context context, String alias) {
    }
}
