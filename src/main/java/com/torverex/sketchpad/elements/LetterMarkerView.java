/*
 * Draws one marker, the letter A on a filled circle, at the point the user touches. A touch down
 * stores the point and redraws. A touch up hands the layer to the container through pushLayer.
 * Colours and size stay at their constructor values because setDrawOption ignores its options.
 */
package com.torverex.sketchpad.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.facebook.react.bridge.ReadableMap;
import com.torverex.sketchpad.SketchContainer;
import com.torverex.sketchpad.SketchLayer;

public class LetterMarkerView extends SketchLayer {
  private @ColorInt int letterColor;
  private @ColorInt int circleColor;
  private int textSize;
  private TextPaint textPaint;
  /**
   * Marker centre in view pixels. -1 means not placed, and onDraw and isCommitted treat any
   * negative value that way.
   */
  private float touchX;
  private float touchY;

  private SketchContainer listener;

  public LetterMarkerView(Context context, SketchContainer listener) {
    super(context);

    this.letterColor = Color.RED;
    this.circleColor = Color.WHITE;
    this.textSize = 20;
    this.textPaint = new TextPaint();
    this.touchX = -1;
    this.touchY = -1;

    setup(context, listener);
  }

  private void setup(Context context, SketchContainer listener) {
    setBackgroundColor(Color.TRANSPARENT);
    this.listener = listener;

    this.textPaint.setColor(this.circleColor);
    this.textPaint.setTextSize(this.textSize);
  }

  @Override
  public boolean isCommitted() {
    return touchX >=0 && touchY >=0;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    float touchX = event.getX();
    float touchY = event.getY();

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        this.touchX = touchX;
        this.touchY = touchY;
        invalidate();

        break;
      case MotionEvent.ACTION_UP:
        listener.pushLayer(this);

        break;
    }

    return true;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (this.touchX < 0 || this.touchY < 0) {
      return;
    }

    canvas.save();

    // Moving the origin to the touch point lets the circle and the letter be drawn relative to (0,
    // 0).
    canvas.translate(this.touchX, this.touchY);

    // One paint serves both shapes, so its colour is set again before each of them.
    textPaint.setColor(circleColor);
    textPaint.setStyle(Paint.Style.FILL);
    // The radius is half the text size plus 10 px: with textSize 20 that is 10 + 10 = 20 px.
    canvas.drawCircle(0, 0, this.textSize / 2 + 10, textPaint);

    textPaint.setColor(letterColor);
    // The text starts half a text size left of the centre, with its baseline half a text size
    // below it. With textSize 20 the baseline starts at (-10, 10).
    canvas.drawText("A", -this.textSize / 2, this.textSize / 2, textPaint);

    canvas.restore();
  }

  @Override
  public void setDrawOption(ReadableMap options) {
    // No option for LetterMarkerView
  }

  @Override
  public void setLayerSize(int width, int height) {
    // do nothing
  }
}
