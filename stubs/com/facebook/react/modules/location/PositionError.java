// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.modules.location;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

/** The error that a location request hands to JavaScript: {code, message}, with the W3C codes. */
public class PositionError {

  public static final int POSITION_UNAVAILABLE = 2;
  public static final int TIMEOUT = 3;

  public static WritableMap buildError(int code, String message) {
    WritableMap error = Arguments.createMap();
    error.putInt("code", code);
    if (message != null) {
      error.putString("message", message);
    }
    return error;
  }
}
