// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.uimanager;

/** A view that answers for the React view a touch at a point of it belongs to. */
public interface ReactCompoundView {

  int reactTagForTouch(float touchX, float touchY);
}
