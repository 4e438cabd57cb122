// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.uimanager;

import android.view.View;

public class MeasureSpecAssertions {

  /** React lays views out itself, so it always measures them with a known size. */
  public static void assertExplicitMeasureSpec(int widthMeasureSpec, int heightMeasureSpec) {
    if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED
        || View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
      throw new IllegalStateException("A catalyst view must have an explicit width and height given to it.");
    }
  }
}
