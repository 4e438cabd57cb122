/*
 * Concrete sketchpad view that owns one SketchContainer, forwards every command to it and acts as
 * its listener. Stack changes become "onSketchStackChanged" events with both counts. On
 * completion, the whole view is captured with the current config, written as a JPEG into the share
 * directory, and reported to JS as an "onSketchComplete" event carrying a file URI.
 */
package com.torverex.sketchpad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.torverex.base.IFLogger;
import com.torverex.base.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SketchpadView extends AbstractSketchpadView {


    private Context context;
    private SketchConfig config;
    private SketchContainer container;

    public SketchpadView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        container = new SketchContainer(getContext(), this);
        this.addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The container height is applied once, after the first global layout when this view's
        // size is known. The listener then removes itself, so later layouts do not resize it.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                container.applyHeight(getWidth(), getHeight());
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }


    @Override
    public void setColorBackground(String color) {
        // A colour string that Color.parseColor does not recognise makes it throw.
        setBackgroundColor(Color.parseColor(color));
    }

    @Override
    public void setImageBackground(String imagePath) {
        if (imagePath != null && !TextUtils.isEmpty(imagePath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bm = BitmapFactory.decodeFile(imagePath.substring(7), options);
            setBackground(new BitmapDrawable(getContext().getResources(), bm));
        }
    }

    @Override
    public void addLayer(String layerType, ReadableMap layerOptions) {
        // Each draw-mode command starts a new layer and commits or discards the previous one.
        container.beginLayer(layerType, layerOptions);
    }

    @Override
    public void undo() {
        container.undo();
    }

    @Override
    public void redo() {
        container.redo();
    }

    @Override
    public void clear() {
        container.clear();
    }

    @Override
    public void complete() {
        container.complete();
    }

    @Override
    public void onStackChanged(int undoCount, int redoCount) {
        WritableMap map = Arguments.createMap();
        // These keys are what the JS onSketchStackChanged handler receives.
        map.putInt("sketchUndoStackCount", undoCount);
        map.putInt("sketchRedoStackCount", redoCount);
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "onSketchStackChanged",
                map);
    }

    @Override
    public void onComplete() {
        // 输出文件
        Bitmap targetBitmap = SketchSnapshot.capture(this, config);
        FileOutputStream fos = null;
        String filePath = "";
        try {
            // The millisecond timestamp gives each completion its own file name.
            filePath = FileUtils.getShareDir(context) + "/share" + System.currentTimeMillis() + ".jpg";
            File targetFile = new File(filePath);
            if (!targetFile.getParentFile().exists()) {
                targetFile.getParentFile().mkdirs();
            }
            fos = new FileOutputStream(targetFile);
            //创建字节输出流对象
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //把位图输出到指定的文件中
            targetBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] data = baos.toByteArray();
            fos.write(data);
            filePath = targetFile.getAbsolutePath();
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
            filePath = "";
        } finally {
            // The bitmap is recycled whether or not the write succeeded, so it must not be used
            // after this point.
            targetBitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ioException) {
                    IFLogger.error(ioException.getMessage());
                    filePath = "";
                }
            }
        }
        WritableMap map = Arguments.createMap();
        map.putString("uri", "file://" + filePath);
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "onSketchComplete",
                map);
    }

    /**
     * The stored config is read at the next completion. While it is null, capture falls back to
     * defaults.
     */
    public void setSketchConfig(SketchConfig config) {
        this.config = config;
    }
}
