/*
 * Carries the request code, permission names and grant codes of one permission result, tied to the
 * Activity that received it. PermissionHelper.notifyResult hands it to the registered listeners,
 * and the arrays are kept as given.
 */
package com.torverex.base.event;

import android.app.Activity;

public class PermissionResultEvent extends ActivityEvent {
  private int requestCode;
  private String[] permissions;
  private int[] grantResults;
  
  public PermissionResultEvent(Activity source, int requestCode, String[] permissions, int[] grantResults) {
    super(source);

    this.requestCode = requestCode;
    this.permissions = permissions;
    this.grantResults = grantResults;
  }

  public int getRequestCode() {
    return requestCode;
  }

  public String[] getPermissions() {
    return permissions;
  }

  public int[] getGrantResults() {
    return grantResults;
  }
}
