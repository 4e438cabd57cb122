// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.views.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import java.util.Arrays;

/**
 * A view's background colour, border and corner radii, drawn by a GradientDrawable. Positions are
 * React's spacing positions (8 is all sides); the border is drawn the same on every side.
 */
public class ReactViewBackgroundDrawable extends GradientDrawable {

  private float borderWidth;
  private int borderColor = 0xFF000000;
  private String borderStyle;
  private final float[] radii = new float[8];

  public ReactViewBackgroundDrawable(Context context) {
    setColor(0);
  }

  public void setBorderWidth(int position, float width) {
    borderWidth = Float.isNaN(width) ? 0 : width;
    updateStroke();
  }

  /** The colour comes as its RGB part and its alpha; NaN gives the default, opaque black. */
  public void setBorderColor(int position, float rgb, float alpha) {
    borderColor = ((Float.isNaN(alpha) ? 255 : (int) alpha) << 24) | (Float.isNaN(rgb) ? 0 : (int) rgb & 0xFFFFFF);
    updateStroke();
  }

  /** "dashed" and "dotted" borders; anything else is solid. */
  public void setBorderStyle(String style) {
    borderStyle = style;
    updateStroke();
  }

  public void setRadius(float radius) {
    setCornerRadius(Float.isNaN(radius) ? 0 : radius);
    Arrays.fill(radii, Float.isNaN(radius) ? 0 : radius);
  }

  /** Positions 0 to 3 are the top left, top right, bottom right and bottom left corners. */
  public void setRadius(float radius, int position) {
    radii[position * 2] = radii[position * 2 + 1] = Float.isNaN(radius) ? 0 : radius;
    setCornerRadii(radii);
  }

  private void updateStroke() {
    float dash = "dashed".equals(borderStyle) ? borderWidth * 3 : "dotted".equals(borderStyle) ? borderWidth : 0;
    setStroke(Math.round(borderWidth), borderColor, dash, dash);
  }
}
