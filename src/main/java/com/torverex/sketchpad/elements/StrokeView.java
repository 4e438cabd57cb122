/*
 * Records one freehand stroke as a Path built from touch events and draws it with a stroke paint
 * that setDrawOption configures. A touch down starts the path and each move adds a straight
 * segment. A touch up adds the last segment, redraws and hands the layer to the container through
 * pushLayer.
 */
package com.torverex.sketchpad.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.torverex.sketchpad.SketchContainer;
import com.torverex.sketchpad.SketchLayer;

public class StrokeView extends SketchLayer {
  private final int defaultStrokeWidth = (int) PixelUtil.toPixelFromDIP(2);
  private final int defaultColor = Color.BLACK;
  private final float defaultOpacity = 1.0f;

  private Paint paint;
  private Path path;

  private SketchContainer listener;

  public StrokeView(Context context, SketchContainer listener) {
    super(context);

    paint = new Paint();
    path = new Path();

    setup(context, listener);
  }

  private void setup(Context context, SketchContainer listener) {
    this.listener = listener;

    paint.setStyle(Paint.Style.STROKE);
    paint.setAntiAlias(true);

    setBackgroundColor(Color.TRANSPARENT);
  }

  @Override
  public boolean isCommitted() {
    // The layer counts as committed as soon as the path holds any content.
    return !path.isEmpty();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Coordinates are cut to whole pixels before they go into the path.
    int touchX = (int) event.getX();
    int touchY = (int) event.getY();

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        path.moveTo(touchX, touchY);
        invalidate();

        break;
      case MotionEvent.ACTION_MOVE:
        path.lineTo(touchX, touchY);
        invalidate();

        break;
      case MotionEvent.ACTION_UP:
        // The final segment runs to the lift point before the layer is pushed, so the stored path
        // ends where the finger left the screen.
        path.lineTo(touchX, touchY);
        invalidate();

        listener.pushLayer(this);

        break;
    }

    return true;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    canvas.save();
    canvas.drawPath(path, paint);
    canvas.restore();
  }

  @Override
  public void setDrawOption(ReadableMap options) {
    // Stroke width arrives in dp and is converted to pixels. The colour is a string parsed by
    // Color.parseColor. Missing keys use the defaults above.
    int strokeWidth, color;
    double opacity;

    if (options.hasKey("strokeWidth")) {
      strokeWidth = (int)PixelUtil.toPixelFromDIP(options.getInt("strokeWidth"));
    } else {
      strokeWidth = defaultStrokeWidth;
    }

    if (options.hasKey("strokeColor")) {
      color = Color.parseColor(options.getString("strokeColor"));
    } else {
      color = defaultColor;
    }

    if (options.hasKey("opacity")) {
      opacity = options.getDouble("opacity");
    } else {
      opacity = defaultOpacity;
    }

    paint.setStrokeWidth(strokeWidth);
    paint.setColor(color);
    // Alpha is set after setColor because setColor also replaces the alpha. Opacity 0 to 1 maps to
    // 0 to 255: 0.5 gives (int) 127.5 = 127.
    paint.setAlpha((int)(opacity * 0xff));
  }

  @Override
  public void setLayerSize(int width, int height) {
    // do nothing
  }
}
