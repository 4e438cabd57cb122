// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.bridge;

public class Arguments {

  public static WritableMap createMap() {
    return new WritableNativeMap();
  }

  public static WritableArray createArray() {
    return new WritableNativeArray();
  }
}
