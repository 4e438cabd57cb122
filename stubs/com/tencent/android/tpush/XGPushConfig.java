// Stand-in for the Xinge push SDK (com.tencent.android.tpush), which no registry here serves:
// see README, Stand-ins.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

  /** Whether the service may also deliver through the phone maker's own push channel; no channel runs here. */
  public static void enableOtherPush(Context context, boolean enable) {
  }
}
