// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.bridge;

/** A module call's argument from JavaScript that the module cannot use. */
public class JSApplicationIllegalArgumentException extends RuntimeException {

  public JSApplicationIllegalArgumentException(String detailMessage) {
    super(detailMessage);
  }
}
