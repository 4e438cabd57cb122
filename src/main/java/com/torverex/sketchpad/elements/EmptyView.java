/*
 * A sketch layer that draws nothing, ignores every draw option and ignores size changes, so it
 * leaves the canvas untouched.
 */
package com.torverex.sketchpad.elements;

import android.content.Context;

import com.facebook.react.bridge.ReadableMap;
import com.torverex.sketchpad.SketchLayer;

public class EmptyView extends SketchLayer {
  public EmptyView(Context context) {
    super(context);
  }

  @Override
  public void setDrawOption(ReadableMap options) {
    // No option for EmptyView
  }

  @Override
  public void setLayerSize(int width, int height) {
    // do nothing
  }
}
