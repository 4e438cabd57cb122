// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.uimanager.events;

/** An event of one view (by its tag) for JavaScript; dispatch() hands it to the emitter. */
public abstract class Event<T extends Event> {

  private final int viewTag;

  protected Event(int viewTag) {
    this.viewTag = viewTag;
  }

  public final int getViewTag() {
    return viewTag;
  }

  /** Whether a later event of the same view, name and coalescing key may replace this one. */
  public boolean canCoalesce() {
    return true;
  }

  public short getCoalescingKey() {
    return 0;
  }

  public abstract String getEventName();

  public abstract void dispatch(RCTEventEmitter rctEventEmitter);
}
