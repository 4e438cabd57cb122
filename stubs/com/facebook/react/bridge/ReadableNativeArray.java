// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/** A list of bridge values kept in an ArrayList. */
public class ReadableNativeArray implements ReadableArray {

  final List<Object> values = new ArrayList<>();

  @Override
  public int size() {
    return values.size();
  }

  @Override
  public boolean getBoolean(int index) {
    return (Boolean) values.get(index);
  }

  @Override
  public double getDouble(int index) {
    return ((Number) values.get(index)).doubleValue();
  }

  @Override
  public int getInt(int index) {
    return ((Number) values.get(index)).intValue();
  }

  @Override
  public String getString(int index) {
    return (String) values.get(index);
  }

  @Override
  public ReadableArray getArray(int index) {
    return (ReadableArray) values.get(index);
  }

  @Override
  public ReadableMap getMap(int index) {
    return (ReadableMap) values.get(index);
  }

  @Override
  public ReadableType getType(int index) {
    return ReadableNativeMap.typeOf(values.get(index));
  }

  @Override
  public ArrayList<Object> toArrayList() {
    ArrayList<Object> list = new ArrayList<>();
    for (Object value : values) {
      list.add(ReadableNativeMap.toJava(value));
    }
    return list;
  }

  /**
   * This stub gives Java's list form, such as [a, 1.0]. React Native's native array gives JSON
   * text instead, with its strings in quotes.
   */
  @Override
  public String toString() {
    return values.toString();
  }
}
