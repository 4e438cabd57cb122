// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.views.view;

import android.graphics.Color;
import android.view.View;

/** Gives a view React's background: made the first time a colour, border or radius is set. */
public class ReactViewBackgroundManager {

  private final View view;
  private ReactViewBackgroundDrawable drawable;

  public ReactViewBackgroundManager(View view) {
    this.view = view;
  }

  private ReactViewBackgroundDrawable getOrCreateReactViewBackground() {
    if (drawable == null) {
      drawable = new ReactViewBackgroundDrawable(view.getContext());
      // Replaces any background the view had; React Native's manager keeps an existing one,
      // layering both in a LayerDrawable.
      view.setBackground(drawable);
    }
    return drawable;
  }

  public void setBackgroundColor(int color) {
    if (color != Color.TRANSPARENT || drawable != null) {
      getOrCreateReactViewBackground().setColor(color);
    }
  }

  public void setBorderWidth(int position, float width) {
    getOrCreateReactViewBackground().setBorderWidth(position, width);
  }

  public void setBorderColor(int position, float color, float alpha) {
    getOrCreateReactViewBackground().setBorderColor(position, color, alpha);
  }

  public void setBorderRadius(float borderRadius) {
    getOrCreateReactViewBackground().setRadius(borderRadius);
  }

  public void setBorderRadius(float borderRadius, int position) {
    getOrCreateReactViewBackground().setRadius(borderRadius, position);
  }

  public void setBorderStyle(String style) {
    getOrCreateReactViewBackground().setBorderStyle(style);
  }
}
