// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.common;

import java.util.HashMap;
import java.util.Map;

/** Builds the constant maps that view managers export. */
public class MapBuilder {

  public static <K, V> HashMap<K, V> newHashMap() {
    return new HashMap<>();
  }

  public static <K, V> Map<K, V> of(K k1, V v1) {
    return MapBuilder.<K, V>builder().put(k1, v1).build();
  }

  public static <K, V> Map<K, V> of(K k1, V v1, K k2, V v2) {
    return MapBuilder.<K, V>builder().put(k1, v1).put(k2, v2).build();
  }

  public static <K, V> Map<K, V> of(K k1, V v1, K k2, V v2, K k3, V v3) {
    return MapBuilder.<K, V>builder().put(k1, v1).put(k2, v2).put(k3, v3).build();
  }

  public static <K, V> Map<K, V> of(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5) {
    return MapBuilder.<K, V>builder().put(k1, v1).put(k2, v2).put(k3, v3).put(k4, v4).put(k5, v5).build();
  }

  public static <K, V> Map<K, V> of(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5, K k6, V v6,
      K k7, V v7) {
    return MapBuilder.<K, V>builder().put(k1, v1).put(k2, v2).put(k3, v3).put(k4, v4).put(k5, v5).put(k6, v6)
        .put(k7, v7).build();
  }

  public static <K, V> Builder<K, V> builder() {
    return new Builder<>();
  }

  public static final class Builder<K, V> {
    private final Map<K, V> map = new HashMap<>();

    public Builder<K, V> put(K k, V v) {
      map.put(k, v);
      return this;
    }

    public Map<K, V> build() {
      // The live map is returned and later puts still change it; React Native's builder throws on
      // put after build.
      return map;
    }
  }
}
