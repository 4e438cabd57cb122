/*
 * Places one bitmap stamp where the user touches. setDrawOption has to run first: it fetches the
 * image at the given uri through the Fresco pipeline and keeps a copy scaled to the requested
 * size. A touch down centres that bitmap on the touch point and onDraw paints it at the stored
 * offsets. A touch up hands the layer to the container through pushLayer, but only once both a
 * bitmap and a non-negative position exist.
 */
package com.torverex.sketchpad.elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.views.imagehelper.ResourceDrawableIdHelper;
import com.torverex.sketchpad.SketchContainer;
import com.torverex.sketchpad.SketchLayer;

public class ImageStampView extends SketchLayer {
  /**
   * Default stamp size of 30 dp, converted to pixels once when the view is built.
   */
  private final int defaultWidth = (int) PixelUtil.toPixelFromDIP(30);
  private final int defaultHeight = (int) PixelUtil.toPixelFromDIP(30);
  private Bitmap bitmap;
  private Paint paint;
  /**
   * Top-left drawing position in pixels. -1 means not placed, and onDraw and isCommitted treat any
   * negative value the same way.
   */
  private int offsetX;
  private int offsetY;

  private SketchContainer listener;

  public ImageStampView(Context context, SketchContainer listener) {
    super(context);

    bitmap = null;
    offsetX = -1;
    offsetY = -1;

    setup(context, listener);
  }

  private void setup(Context context, SketchContainer listener) {
    setBackgroundColor(Color.TRANSPARENT);

    this.paint = new Paint();
    this.paint.setAntiAlias(true);
    this.listener = listener;
  }

  @Override
  public boolean isCommitted() {
    // A touch too close to the top or left edge gives a negative offset, so that stamp never
    // counts as committed.
    return bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0
      && offsetX >= 0 && offsetY >= 0;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    int touchX = (int) event.getX();
    int touchY = (int) event.getY();

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
          // Centres the bitmap on the touch. With a 60 px wide bitmap and a touch at x = 100,
          // offsetX = 100 - 30 = 70. A touch at x = 20 gives -10, which means not placed.
          this.offsetX = touchX - bitmap.getWidth() / 2;
          this.offsetY = touchY - bitmap.getHeight() / 2;
        }

        invalidate();

        break;
      case MotionEvent.ACTION_UP:
        // These are the same checks as isCommitted, so a tap before the image has loaded pushes
        // nothing.
        if (offsetX >= 0 && offsetY >= 0 && bitmap != null &&
          bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
          listener.pushLayer(this);
        }

        break;
    }

    // Returning true consumes the gesture, so the later ACTION_UP still reaches this view.
    return true;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (offsetX < 0 || offsetY < 0 || bitmap == null ||
      bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
      return;
    }

    canvas.save();

    canvas.drawBitmap(bitmap, offsetX, offsetY, paint);

    canvas.restore();
  }

  @Override
  public void setDrawOption(ReadableMap options) {
    // Sizes arrive in dp and are converted to pixels. Missing keys use the 30 dp defaults. A zero
    // or negative size, or a missing uri, leaves the current bitmap as it is.
    final int width, height;
    if (options.hasKey("width")) {
      width = (int)PixelUtil.toPixelFromDIP(options.getInt("width"));
    } else {
      width = defaultWidth;
    }

    if (options.hasKey("height")) {
      height = (int)PixelUtil.toPixelFromDIP(options.getInt("height"));
    } else {
      height = defaultHeight;
    }

    if (!options.hasKey("uri") || width <= 0 || height <= 0) {
      return;
    }

    String uriString = options.getString("uri");
    if (uriString != null && !TextUtils.isEmpty(uriString)) {
      ImageRequest imageRequest =
        ImageRequest.fromUri(parseUri(getContext(), uriString));
      // The fetch is asynchronous, and CallerThreadExecutor runs the callback on whichever thread
      // delivers the result. Until the result arrives, the bitmap keeps its previous value.
      Fresco.getImagePipeline().fetchDecodedImage(imageRequest, getContext()).subscribe(new BaseBitmapDataSubscriber() {
        @Override
        protected void onNewResultImpl(Bitmap bitmap) {
          if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            // Scales to exactly width by height without filtering, so the source aspect ratio is
            // not kept.
            ImageStampView.this.bitmap = Bitmap.createScaledBitmap(bitmap,
              width, height, false);
          }
        }

        @Override
        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
          // A failed fetch drops any earlier bitmap, so the stamp can no longer draw or commit.
          ImageStampView.this.bitmap = null;
        }
      }, CallerThreadExecutor.getInstance());
    }
  }

  /**
   * A string with a scheme is used as a uri unchanged. A string without a scheme, or one that
   * fails to parse, is looked up as a drawable resource name.
   */
  private Uri parseUri(Context context, String s) {
    try {
      Uri uri = Uri.parse(s);
      return uri.getScheme() == null ? resolveLocalUri(context, s) : uri;
    } catch (Exception e) {
      // not a parsable uri, treat it as a local resource name
    }

    return resolveLocalUri(context ,s);
  }

  private Uri resolveLocalUri(Context context, String s) {
    return ResourceDrawableIdHelper.getInstance().getResourceDrawableUri(context, s);
  }

  @Override
  public void setLayerSize(int width, int height) {
    // do nothing
  }
}
