// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.common;

public class ReactConstants {

  public static final String TAG = "ReactNative";
}
