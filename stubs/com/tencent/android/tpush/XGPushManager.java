// Stand-in for the Xinge push SDK (com.tencent.android.tpush), which no registry here serves:
// see README, Stand-ins.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * The push service's entry. There is no push server here: registering gives the device a new
 * token and unregistering succeeds, each answered later on the main thread as the service would.
 */
public class XGPushManager {

  public static void registerPush(Context context, final XGIOperateCallback callback) {
    final String token = UUID.randomUUID().toString();
    new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(token, 0));
  }

  public static void unregisterPush(Context context, final XGIOperateCallback callback) {
    new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(null, 0));
  }

  /** The account is the push server's business; there is none here. */
  public static void bindAccount(Context context, String account) {
  }
}
