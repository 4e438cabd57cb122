// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.bridge;

public interface Promise {

  void resolve(Object value);

  void reject(String code, String message, Throwable e);

  void reject(Throwable reason);

  void reject(String message);
}
