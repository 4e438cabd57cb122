// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.views.scroll;

/** Measures frame rates while a scroll view with a perf tag is moving. */
public interface FpsListener {

  void enable(String tag);

  void disable(String tag);
}
