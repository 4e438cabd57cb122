/*
 * Draws one bitmap into the drawable's bounds in a way chosen by the mode string: tiled, stretched
 * to fill, scaled to fit with its aspect ratio kept, or centered at 1 to 1. An unknown mode draws
 * as the fit case. "center" and "default" both go through drawDefault, which tiles instead when
 * the bitmap is larger than the bounds. Every path that reads the bitmap first skips a null,
 * zero-sized or recycled bitmap. Rects and the shader are cached in fields, and onBoundsChange
 * clears the bound-dependent ones so the next draw recomputes them.
 */
package com.torverex.report.module;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class ScaleBitmapDrawable extends Drawable {
    /**
     * There is no setter; the cached shader and bitmap rect are built from this bitmap once.
     */
    private Bitmap bitmap;
    private String mode;
    private Paint paint = new Paint();
    /**
     * These are built on first use. The rects computed from the bounds are cleared when the bounds
     * change; the shader and bitmap rect depend on the bitmap alone.
     */
    private transient BitmapShader tileShader = null;
    private transient Rect bitmapRect = null;
    private transient RectF scaledRect = null;
    private transient Rect srcRect = null;
    private transient Rect dstRect = null;

    public ScaleBitmapDrawable(Bitmap bitmap, String mode) {
        this.bitmap = bitmap;
        this.mode = mode;
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Reported as translucent because fit, centered or tiled drawing can leave parts of the
        // bounds uncovered.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        scaledRect = null;
        srcRect = null;
        dstRect = null;
    }

    @Override
    public void draw(Canvas canvas) {
        // A canvas with no area has nothing to draw into.
        if (canvas.getWidth() <= 0 || canvas.getHeight() <= 0) {
            return;
        }
        // The paint is shared across draws, so it is reset to drop state such as a shader left
        // from an earlier call.
        paint.reset();
        canvas.clipRect(canvas.getClipBounds());
        Rect bounds = getBounds();

        if ("repeat".equals(mode)) {
            drawRepeat(canvas, paint, bounds);
        } else if ("stretch".equals(mode)) {
            drawStretch(canvas, paint, bounds);
        } else if ("adapt".equals(mode)) {
            drawAdapt(canvas, paint, bounds);
        } else if ("center".equals(mode) || "default".equals(mode)) {
            drawDefault(canvas, paint, bounds);
        } else {
            drawAdapt(canvas, paint, bounds);
        }
    }

    private void drawAdapt(Canvas canvas, Paint paint, Rect bounds) {
        Bitmap bitmap = getBitmap();
        if (bounds == null || bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0 || bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bitmap, getBitmapRect(bitmap), computeScaledRect(bounds, bitmap), paint);
    }

    private RectF computeScaledRect(Rect bounds, Bitmap bitmap) {
        if (scaledRect == null) {
            // The smaller ratio makes the bitmap fit both ways: bounds 200 by 100 at the origin
            // with a 50 by 50 bitmap give scale min(4, 2) = 2, a 100 by 100 image, and the rect
            // 50, 0, 150, 100.
            float scale = Math.min((float) bounds.width() / bitmap.getWidth(), (float) bounds.height() / bitmap.getHeight());
            float w = (float) bitmap.getWidth() * scale;
            float h = (float) bitmap.getHeight() * scale;
            scaledRect = new RectF(bounds.centerX() - w / 2, bounds.centerY() - h / 2, bounds.centerX() + w / 2, bounds.centerY() + h / 2);
        }
        return scaledRect;
    }

    /**
     * Copies pixels at 1:1 scale using rects computed once for the current bounds.
     */
    private void drawCenter(Canvas canvas, Paint paint, Rect bounds) {
        // This does no null or recycled check of its own and relies on drawDefault having done it.
        if (srcRect == null || dstRect == null) {
            computeCenterRects(bounds);
        }
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
    }

    // Crops the bitmap where it is larger than the bounds, otherwise centers it inside them.
    private void computeCenterRects(Rect bounds) {
        double canvasWidth = bounds.width();
        double canvasHeight = bounds.height();
        Bitmap bitmap = getBitmap();
        double bitmapWidth = bitmap.getWidth();
        double bitmapHeight = bitmap.getHeight();
        int src_l = 0, dst_l = 0, src_t = 0, dst_t = 0;

        // Each axis is handled on its own. Bounds 100 by 50 at (10, 20) with a 60 by 80 bitmap
        // give srcRect 0, 15, 60, 65 and dstRect 30, 20, 90, 70.
        if (canvasWidth < bitmapWidth) {
            src_l = (int) ((bitmapWidth - canvasWidth) * 0.5);
        } else {
            dst_l = (int) ((canvasWidth - bitmapWidth) * 0.5);
        }

        if (canvasHeight < bitmapHeight) {
            src_t = (int) ((bitmapHeight - canvasHeight) * 0.5);
        } else {
            dst_t = (int) ((canvasHeight - bitmapHeight) * 0.5);
        }

        // The copied size on each axis is the smaller of the two, so source and destination are
        // the same size and nothing is scaled.
        int src_r = (int) Math.min(canvasWidth, bitmapWidth);
        int src_b = (int) Math.min(canvasHeight, bitmapHeight);
        int dst_r = (int) Math.min(canvasWidth, bitmapWidth);
        int dst_b = (int) Math.min(canvasHeight, bitmapHeight);

        srcRect = new Rect(src_l, src_t, src_r + src_l, src_b + src_t);
        dstRect = new Rect(dst_l + bounds.left, dst_t + bounds.top, dst_r + dst_l + bounds.left, dst_b + dst_t + bounds.top);
    }

    /**
     * Centers the bitmap only when it fits in both directions. If it is larger in either one, it
     * is tiled rather than cropped. A null, empty or recycled bitmap draws nothing.
     */
    private void drawDefault(Canvas canvas, Paint paint, Rect bounds) {
        int canvasW = bounds.width();
        int canvasH = bounds.height();
        Bitmap bitmap = getBitmap();
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0 || bitmap.isRecycled()) {
            return;
        }
        int bitmapW = bitmap.getWidth();
        int bitmapH = bitmap.getHeight();
        if (bitmapW <= canvasW && bitmapH <= canvasH) {
            drawCenter(canvas, paint, bounds);
        } else {
            drawRepeat(canvas, paint, bounds);
        }
    }

    private void drawRepeat(Canvas canvas, Paint paint, Rect bounds) {
        Bitmap bitmap = getBitmap();
        if (bounds == null || bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0 || bitmap.isRecycled()) {
            return;
        }
        paint.setShader(getTileShader(bitmap));
        // BitmapShader tiles in canvas coordinates, so the tiles line up with the canvas origin
        // rather than with the corner of the bounds.
        canvas.drawRect(bounds, paint);
        paint.setShader(null);
    }

    private BitmapShader getTileShader(Bitmap bitmap) {
        if (tileShader == null) {
            // Built once with REPEAT on both axes and reused for every later draw.
            tileShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        return tileShader;
    }

    private void drawStretch(Canvas canvas, Paint paint, Rect bounds) {
        Bitmap bitmap = getBitmap();
        if (bounds == null || bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0 || bitmap.isRecycled()) {
            return;
        }
        // Source is the whole bitmap and destination is the bounds, so the aspect ratio is not
        // kept.
        canvas.drawBitmap(bitmap, getBitmapRect(bitmap), bounds, paint);
    }

    private Rect getBitmapRect(Bitmap bitmap) {
        if (bitmapRect == null) {
            bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        return bitmapRect;
    }

    private Bitmap getBitmap() {
        return bitmap;
    }
}
