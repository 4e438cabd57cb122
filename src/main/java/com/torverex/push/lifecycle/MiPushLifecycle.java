/*
 * Clears MiPush's notifications from the status bar each time it is called with an activity; it
 * keeps no state of its own.
 */
package com.torverex.push.lifecycle;

import android.app.Activity;

import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 小米推送与界面生命周期的配合。
 */
public class MiPushLifecycle {

    /**
     * Once the user is in the app its push notifications have served their turn, so they are taken
     * off the status bar.
     */
    public static void onResume(Activity activity) {
        // Only the activity's application context reaches MiPush.
        MiPushClient.clearNotification(activity.getApplicationContext());
    }
}
