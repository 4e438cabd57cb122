/*
 * Base for one drawing layer. Subclasses accept draw options and a size. Because isCommitted
 * returns false and finish does nothing unless overridden, such a layer is replaced rather than
 * kept when a new draw mode begins.
 */
package com.torverex.sketchpad;

import android.content.Context;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReadableMap;

public abstract class SketchLayer extends FrameLayout {

    public SketchLayer(Context context) {
        super(context);
    }

    public boolean isCommitted(){
        return false;
    }

    public abstract void setDrawOption(ReadableMap map);

    public void finish() {

    }

    public abstract void setLayerSize(int width, int height);
}
