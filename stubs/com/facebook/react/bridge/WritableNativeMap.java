// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.bridge;

public class WritableNativeMap extends ReadableNativeMap implements WritableMap {

  @Override
  public void putNull(String key) {
    values.put(key, null);
  }

  @Override
  public void putBoolean(String key, boolean value) {
    values.put(key, value);
  }

  @Override
  public void putDouble(String key, double value) {
    values.put(key, value);
  }

  @Override
  public void putInt(String key, int value) {
    values.put(key, value);
  }

  @Override
  public void putString(String key, String value) {
    values.put(key, value);
  }

  @Override
  public void putArray(String key, ReadableArray value) {
    values.put(key, value);
  }

  @Override
  public void putMap(String key, ReadableMap value) {
    // Any ReadableMap is stored as is; React Native's map takes only native ones.
    values.put(key, value);
  }
}
