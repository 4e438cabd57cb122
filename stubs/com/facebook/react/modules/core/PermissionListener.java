// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.modules.core;

/** Returns true once it is done, so that it hears no further results. */
public interface PermissionListener {

  boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
