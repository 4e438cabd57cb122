/*
 * Receives permission result events; PermissionHelper.notifyResult ignores the returned boolean.
 */
package com.torverex.base.event;

import java.util.EventListener;

public interface PermissionListener extends EventListener {

  boolean onPermissionResult(PermissionResultEvent result);
  
}
