// Stand-in for the Xinge push SDK (com.tencent.android.tpush), which no registry here serves:
// see README, Stand-ins.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

  private static boolean otherPushEnabled;

  /** Whether the service may also deliver through the phone maker's own push channel. */
  public static void enableOtherPush(Context context, boolean enable) {
    otherPushEnabled = enable;
  }
}
