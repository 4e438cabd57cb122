// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react;

public interface ReactApplication {

  ReactNativeHost getReactNativeHost();
}
