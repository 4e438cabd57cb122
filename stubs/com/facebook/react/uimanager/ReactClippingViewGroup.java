// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.uimanager;

import android.graphics.Rect;

/** A view group that can leave out the children lying outside its clipping rect. */
public interface ReactClippingViewGroup {

  void updateClippingRect();

  void getClippingRect(Rect outClippingRect);

  void setRemoveClippedSubviews(boolean removeClippedSubviews);

  boolean getRemoveClippedSubviews();
}
