// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.bridge;

public interface NativeModule {

  String getName();

  void initialize();
}
