// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.modules.core;

public interface PermissionAwareActivity {

  void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
