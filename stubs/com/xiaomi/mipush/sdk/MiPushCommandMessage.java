// Stand-in for the MiPush SDK (com.xiaomi.mipush.sdk), which no registry here serves: see
// README, Stand-ins.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/** The service's answer to a command such as registration; result code 0 is success. */
public class MiPushCommandMessage implements Serializable {

  private final long resultCode;

  public MiPushCommandMessage(long resultCode) {
    this.resultCode = resultCode;
  }

  public long getResultCode() {
    return resultCode;
  }
}
