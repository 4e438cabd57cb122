/*
 * Callbacks from the container: the list sizes after each change, and the completion of a sketch.
 */
package com.torverex.sketchpad;

public interface SketchpadListener {

    public void onStackChanged(int undoCount, int redoCount);

    public void onComplete();
}
