/*
 * Operations the view manager calls on a sketchpad view: setting a colour or image background,
 * starting a layer, undo, redo, clear and complete.
 */
package com.torverex.sketchpad;

import com.facebook.react.bridge.ReadableMap;

public interface SketchpadCommands {

    public void setColorBackground(String color);

    public void setImageBackground(String imagePath);

    public void addLayer(String layerType, ReadableMap layerOptions);

    public void undo();

    public void redo();

    public void clear();

    public void complete();
}
