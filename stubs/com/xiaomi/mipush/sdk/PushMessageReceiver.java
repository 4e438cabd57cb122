// Stand-in for the MiPush SDK (com.xiaomi.mipush.sdk), which no registry here serves: see
// README, Stand-ins.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * The app's receiver of the push service's broadcasts (declared in the manifest for ACTION): the
 * command answer or message under "key_message" goes to the matching method.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

  public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";

  @Override
  public void onReceive(Context context, Intent intent) {
    Serializable message = intent.getSerializableExtra("key_message");
    // In this stub every command answer goes to onReceiveRegisterResult; the SDK sends only
    // registration answers there.
    if (message instanceof MiPushCommandMessage) {
      onReceiveRegisterResult(context, (MiPushCommandMessage) message);
    } else if (message instanceof MiPushMessage) {
      onNotificationMessageArrived(context, (MiPushMessage) message);
    }
  }

  public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
  }

  public void onNotificationMessageArrived(Context context, MiPushMessage message) {
  }
}
