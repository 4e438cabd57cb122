// Stand-in for the MiPush SDK (com.xiaomi.mipush.sdk), which no registry here serves: see
// README, Stand-ins.
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;

public class MiPushClient {

  /** Takes the app's push notifications off the status bar. */
  public static void clearNotification(Context context) {
    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
  }
}
