/*
 * Turns a layer-type string into a new SketchLayer bound to the shared container, then sizes it
 * from the container's current minimum width and height.
 */
package com.torverex.sketchpad;

import android.content.Context;

import com.torverex.sketchpad.elements.EmptyView;
import com.torverex.sketchpad.elements.ImageStampView;
import com.torverex.sketchpad.elements.LetterMarkerView;
import com.torverex.sketchpad.elements.StrokeView;
import com.torverex.sketchpad.elements.TextInputView;

public class LayerFactory {

    private Context context;
    private SketchContainer container;

    public LayerFactory(Context context, SketchContainer container) {
        this.context = context;
        this.container = container;
    }

    public SketchLayer createLayer(String layerType) {
        SketchLayer layer;
        // Switching on a null String throws NullPointerException. Any unrecognised type falls to
        // EmptyView, which gets no container reference.
        switch (layerType) {
            case "PATH_LAYER":
                layer = new StrokeView(context, container);
                break;
            case "TEXT_LAYER":
                layer = new TextInputView(context, container);
                break;
            case "IMAGE_LAYER":
                layer = new ImageStampView(context, container);
                break;
            case "ICON_LAYER":
                layer = new LetterMarkerView(context, container);
                break;
            default:
                layer = new EmptyView(context);
                break;
        }
        // The size is read at creation time, so a layer created before the container's minimum
        // height is applied gets the older minimum.
        layer.setLayerSize(container.getMinimumWidth(), container.getMinimumHeight());
        return layer;
    }
}
