// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.uimanager;

import android.graphics.Rect;
import android.view.View;

public class ReactClippingViewGroupHelper {

  /** The part of the view that shows, in its own scrolled coordinates; empty while it has no parent. */
  public static void calculateClippingRect(View view, Rect outputRect) {
    if (view.getParent() == null) {
      outputRect.setEmpty();
    } else {
      // This stub always takes the view's whole drawing rect. React Native first narrows it to the
      // clipping rect of a parent that removes clipped subviews.
      view.getDrawingRect(outputRect);
    }
  }
}
