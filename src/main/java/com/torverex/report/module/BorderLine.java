/*
 * Draws one border segment of a cell. The constructor builds a stroke Paint from the border bean's
 * width, color and dash effect, plus a Path; a double border becomes two offset strokes. draw
 * paints the segment where it was built, while drawAt moves it to a given cell origin plus its
 * stored offset, which lets a built segment be painted again at another position. Both methods
 * switch to a hairline when the zoomed width falls below one pixel and restore the width
 * afterwards.
 */
package com.torverex.report.module;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.torverex.base.util.StringUtils;
import com.torverex.report.module.utils.DashEffectCache;

public class BorderLine {
  /**
   * Its stroke width is changed during a draw when zoom is small and set back before the method
   * returns.
   */
  private Paint paint;
  /**
   * End points for plain solid lines; drawAt moves it with offsetTo, so a later draw uses whatever
   * position the last drawAt left.
   */
  private RectF bounds;
  private Path path;
  /**
   * Top-left point at construction, subtracted in drawAt so the path is translated relative to
   * where it was built.
   */
  private float originX;
  private float originY;
  /**
   * Distance of this segment from the start of its cell edge, added in drawAt so split segments
   * keep their place along the edge.
   */
  private float offsetY;
  private float offsetX;
  private boolean isDouble;

  public BorderLine(com.torverex.report.module.bean.BorderLine borderLine,
                    float left, float top, float right, float bottom, float offsetX, float offsetY) {
    this.path = new Path();
    this.paint = new Paint();
    this.originX = left;
    this.originY = top;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    this.bounds = new RectF(left, top, right, bottom);
    this.path.reset();
    this.paint.setStyle(Paint.Style.STROKE);//设置为空心
    this.paint.setStrokeWidth(borderLine.getWidth());
    this.paint.setColor(borderLine.getColor());
    this.paint.setPathEffect(DashEffectCache.getPathEffect(borderLine.getType()));

    // Only the type string "double" takes the two-stroke branch; every other type is a single
    // stroke.
    isDouble = StringUtils.isEqual(borderLine.getType(), "double");
    if (isDouble) {
      // Two parallel strokes sit 0.75 × getWidth() on each side of the line, each at half width.
      // For getWidth() 4, the strokes are 3 px either side and 2 px wide.
      float doubleThickness = borderLine.getWidth() * 0.75f;
      // Equal x coordinates mean a vertical line, so the two strokes are shifted sideways;
      // otherwise the line is horizontal and they are shifted up and down.
      if (left == right) {
        path.moveTo(left - doubleThickness, top);
        path.lineTo(right - doubleThickness, bottom);
        path.moveTo(left + doubleThickness, top);
        path.lineTo(right + doubleThickness, bottom);
      } else {
        path.moveTo(left, top - doubleThickness);
        path.lineTo(right, bottom - doubleThickness);
        path.moveTo(left, top + doubleThickness);
        path.lineTo(right, bottom + doubleThickness);
      }
      // With getWidth() 4, each 2 px stroke centered 3 px out covers 2 to 4 px from the line,
      // leaving a 4 px gap between the strokes.
      this.paint.setStrokeWidth(borderLine.getWidth() / 2f);
    } else {
      this.path.moveTo(left, top);
      this.path.lineTo(right, bottom);
    }
  }

  public void draw(Canvas canvas, float zoom) {
    boolean reset;
    float origin = paint.getStrokeWidth();
    reset = clampStrokeWidth(paint, origin, zoom);
    // Dashed and double lines are drawn from the path; plain solid lines use drawLine on bounds.
    if (this.paint.getPathEffect() != null || isDouble) {
      canvas.drawPath(this.path, this.paint);
    } else {
      canvas.drawLine(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom,
          this.paint);
    }
    // Restoring the width lets a later draw at a larger zoom use the real width again.
    if (reset) {
      paint.setStrokeWidth(origin);
    }
  }

  /**
   * Returns true only when it changed the width. A width of 0 makes Android draw a one-pixel
   * hairline whatever the canvas transform; for example, width 1.5 at zoom 0.5 gives 0.75, so the
   * hairline is used.
   */
  private boolean clampStrokeWidth(Paint paint, float strokeWidth, float zoom) {
    // 缩放后线宽不足1px时改用细线绘制
    if (strokeWidth * zoom < 1) {
      paint.setStrokeWidth(0);
      return true;
    }

    return false;
  }

  public void drawAt(Canvas canvas, float x, float y, float zoom) {
    boolean reset;
    float origin = paint.getStrokeWidth();
    reset = clampStrokeWidth(paint, origin, zoom);
    if (this.paint.getPathEffect() != null || isDouble) {
      // A segment built at x 120 with offsetX 20, drawn at x 300, is translated by 200 and lands
      // at 320; the canvas is translated back so later drawing is not shifted.
      float offsetX = x - this.originX + this.offsetX;
      float offsetY = y - this.originY + this.offsetY;
      canvas.translate(offsetX, offsetY);
      canvas.drawPath(this.path, this.paint);
      canvas.translate(-offsetX, -offsetY);
    } else {
      // offsetTo moves the top-left corner and keeps the size, so the line keeps its length and
      // direction.
      this.bounds.offsetTo(x + this.offsetX, y + this.offsetY);
      canvas.drawLine(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom,
          this.paint);
    }
    if (reset) {
      paint.setStrokeWidth(origin);
    }
  }
}
