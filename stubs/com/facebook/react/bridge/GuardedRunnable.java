// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.bridge;

/** Hands exceptions of runGuarded() to the context's exception handler. */
public abstract class GuardedRunnable implements Runnable {

  private final ReactContext reactContext;

  public GuardedRunnable(ReactContext reactContext) {
    this.reactContext = reactContext;
  }

  @Override
  public final void run() {
    try {
      runGuarded();
    } catch (RuntimeException e) {
      reactContext.handleException(e);
    }
  }

  public abstract void runGuarded();
}
