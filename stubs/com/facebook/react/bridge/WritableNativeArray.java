// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.bridge;

public class WritableNativeArray extends ReadableNativeArray implements WritableArray {

  @Override
  public void pushNull() {
    values.add(null);
  }

  @Override
  public void pushBoolean(boolean value) {
    values.add(value);
  }

  @Override
  public void pushDouble(double value) {
    values.add(value);
  }

  @Override
  public void pushInt(int value) {
    values.add(value);
  }

  @Override
  public void pushString(String value) {
    values.add(value);
  }

  @Override
  public void pushArray(ReadableArray array) {
    // Any ReadableArray is kept by reference; React Native accepts only native arrays.
    values.add(array);
  }

  @Override
  public void pushMap(ReadableMap map) {
    values.add(map);
  }
}
