/*
 * Hosts the one active drawing layer as a child view and keeps finished layers in undo and redo
 * lists. beginLayer commits or discards the active layer before creating a new one from the stored
 * type and options. A layer that has been pushed is removed from the child views and is then
 * painted by onDraw from undoStack. Every undo, redo, clear and push reports the new list sizes
 * through the listener.
 */
package com.torverex.sketchpad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReadableMap;

import java.util.LinkedList;
import java.util.List;

public class SketchContainer extends FrameLayout {

    /**
     * The undo list runs oldest first and is drawn in order, so later layers paint on top. The
     * redo list keeps the most recently undone layer at index 0.
     */
    private List<View> undoStack = new LinkedList<>();
    private List<View> redoStack = new LinkedList<>();
    private String layerType;
    private ReadableMap drawOption;
    private Paint paint = null;
    private SketchLayer layer;
    private LayerFactory layerFactory;
    private SketchpadListener listener;

    public SketchContainer(Context context, SketchpadListener listener) {
        super(context);
        setup(listener);
    }

    private void setup(SketchpadListener listener) {
        setBackgroundColor(Color.TRANSPARENT);
        this.listener = listener;
        paint = new Paint();
        paint.setAntiAlias(true);
        layerFactory = new LayerFactory(getContext(), this);
    }

    /**
     * Only the height is applied. The container and the current layer take the parent height as
     * their minimum, and later layers pick it up in createLayer.
     */
    public void applyHeight(int parentWidth, int parentHeight) {
        setMinimumHeight(parentHeight);
        if (layer != null) {
            layer.setMinimumHeight(parentHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for(View view : undoStack) {
            view.draw(canvas);
        }
    }

    /**
     * Type and options are stored first because createLayer reads them. If the active layer is
     * committed, it is pushed onto the undo list. If it is not committed, it is thrown away and
     * replaced.
     */
    public void beginLayer(String layerType, ReadableMap option) {
        this.layerType = layerType;
        this.drawOption = option;
        if (layer == null) {
            createLayer();
        } else if (layer.isCommitted()){
            pushLayer(layer);
        } else {
            resetLayer();
        }
    }

    /**
     * Undo moves the last layer to the front of the redo list. Starting from undo [A,B,C], two
     * undos give undo [A] and redo [B,C], and the next redo restores B. The listener is notified
     * even when nothing moved.
     */
    public void undo() {
        if (undoStack.size() > 0) {
            View view = undoStack.remove(undoStack.size() - 1);
            redoStack.add(0, view);
            invalidate();
        }
        listener.onStackChanged(undoStack.size(), redoStack.size());
    }

    public void redo() {
        if (redoStack.size() > 0) {
            View view = redoStack.remove(0);
            undoStack.add(view);
            invalidate();
        }
        listener.onStackChanged(undoStack.size(), redoStack.size());
    }

    /**
     * Both lists are emptied, but the active layer stays attached.
     */
    public void clear() {
        if (undoStack.size() > 0) {
            undoStack.clear();
        }
        if (redoStack.size() > 0) {
            redoStack.clear();
        }
        invalidate();
        listener.onStackChanged(undoStack.size(), redoStack.size());
    }
    public void complete() {
        // No layer exists until a draw mode has been set.
        if (layer != null) {
            // The layer's finish runs before onComplete so that its final state is on screen when
            // the snapshot is taken.
            layer.finish();
        }
        listener.onComplete();
    }

    public void pushLayer(SketchLayer layer) {
        undoStack.add(layer);
        // Pushing a new layer drops every undone layer, so they can no longer be redone.
        redoStack.clear();
        resetLayer();
        listener.onStackChanged(undoStack.size(), redoStack.size());
    }
    public void resetLayer() {
        // Detaching the layer leaves a pushed layer referenced only by the undo list.
        removeView(layer);
        layer = null;
        createLayer();
    }
    public void createLayer() {
        layer = layerFactory.createLayer(layerType);
        layer.setDrawOption(drawOption);
        layer.setMinimumHeight(getMinimumHeight());
        this.addView(layer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        invalidate();
    }


}
