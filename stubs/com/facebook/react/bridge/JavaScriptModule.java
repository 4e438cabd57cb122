// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.bridge;

/** A module of the JavaScript side; calls to it are kept by the CatalystInstance. */
public interface JavaScriptModule {
}
