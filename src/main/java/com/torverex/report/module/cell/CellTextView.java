/*
 * Draws the text of one report cell in one of two ways. When useLayout is set, a supplied Android
 * Layout is drawn, offset for gravity and rotated. Otherwise drawText configures the shared Paint,
 * splits the text into the working lines list, positions each line and hands it, with its bounds,
 * to a painter object. The lines list, letterGap, halfGap and the top and bottom padding copies
 * are shared between the draw helpers and are overwritten during drawing. fontSize may be shrunk
 * during a draw and stays shrunk.
 */
package com.torverex.report.module.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;

import com.facebook.react.uimanager.PixelUtil;
import com.torverex.base.util.StringUtils;
import com.torverex.report.module.CellTextPainter;
import com.torverex.report.module.JustifiedTextPainter;
import com.torverex.report.module.RotatedTextPainter;
import com.torverex.report.module.SpacedTextPainter;
import com.torverex.report.module.bean.CellBounds;
import com.torverex.report.module.bean.TextSize;
import com.torverex.report.module.utils.TextMeasurer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 单元格 文字 view
 *
 * 支持:
 * 1.自动换行 2.字重 3.下划线 4.删除线 5.阴影 6.水平(左中右)垂直对齐(上中下) 7.横向竖向文本
 */

public class CellTextView extends View {

  /**
   * Copy of the left padding passed to setPadding; the custom drawing path reads these copies,
   * while the Layout path reads the View's own padding getters.
   */
  protected int paddingLeft;

  protected int paddingRight;

  /**
   * Reset to 0 by computeSpacing during a draw, and stays 0 until setPadding is called again; the
   * same holds for paddingBottom.
   */
  private int paddingTop;

  private int paddingBottom;
  /**
   * Starting typeface of every instance; no method in this class replaces it.
   */
  public static final Typeface DEFAULT_TYPEFACE = Typeface.create("SimSun", Typeface.NORMAL);

  /**
   * When true, single-line text is right-aligned with a 3dp gap unless horizontalAlign is 0
   * (centre) or 2 (left).
   */
  private boolean num = false;

  /**
   * Selects the onDraw branch: the supplied Layout when true, the custom line painters when false.
   */
  private boolean useLayout;

  /**
   * Checked before rotation in drawText, so vertical text ignores any rotation.
   */
  private boolean vertical = false;

  private Layout layout;//加载自定义View 文字

  /**
   * Only its vertical bits are read, and only on the Layout path.
   */
  private int gravity;

  /** 文本内容 */
  protected String text;

  /** 水平对齐方式 */
  private int horizontalAlign;

  /** 垂直对齐方式 */
  private int verticalAlign;

  /** 旋转角度 */
  private int rotation;

  /** 竖排文本方向 */
  private int verticalTextDirection;

  /** 字体排列方式。0为单元格宽度自适应，1为单行全部数据显示，2字体大小为单元格宽度自适应，不换行 */
  private int textStyle;

  /** 字体大小 */
  private float fontSize;

  /** 字体颜色 */
  private int fontColor;

  /** 字体 */
  private Typeface typeface = DEFAULT_TYPEFACE;

  private boolean underline = false;//下划线

  private boolean strikeThru = false;//删除线

  private boolean shadow = false;

  private boolean bold = false;

  private int extraTextStyle;

  private int offsetX = 0; //横坐标方向的偏移

  private int offsetY = 0; //纵坐标方向的偏移

  /**
   * Working list of lines for the current draw; drawText empties it and one of the wrap or collect
   * helpers refills it.
   */
  private transient List<String> lines;

  /**
   * Starts at 0; computeSpacing sets it to fontSize / 5 truncated (14 gives 2), and later draws,
   * including vertical ones, keep that value.
   */
  private int letterGap;
  /**
   * Half of letterGap, truncated: 2 gives 1 and 3 also gives 1.
   */
  private int halfGap;

  /**
   * One Paint reused by every custom draw; drawText sets all its text attributes again before each
   * use.
   */
  private Paint textPaint;

  /**
   * Created lazily on the first underlined Layout draw, then reused.
   */
  private Paint underlinePaint;

  public CellTextView(Context context) {
    super(context);
    textPaint = new Paint();
    textPaint.setSubpixelText(true);
  }

  public Layout getLayout() {
    return layout;
  }

  public void setLayout(Layout layout) {
    this.layout = layout;
  }

  public int getGravity() {
    return gravity;
  }

  public void setGravity(int gravity) {
    this.gravity = gravity;
  }

  public void setUseLayout(boolean flag) {
    this.useLayout = flag;
  }

  /**
   * A view with zero width or height draws nothing. The canvas is saved and restored around the
   * Layout draw so the translation and rotation do not leak into later drawing.
   */
  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int width = getWidth();
    int height = getHeight();
    if (width == 0 || height == 0) {
      return;
    }

    if (useLayout) {
      if (layout != null) {
        canvas.save();
        int verticalOffset = verticalOffsetForRotation(rotation);
        canvas.translate(getPaddingLeft(), verticalOffset);

        // The canvas turns by minus the field, so a rotation of 30 turns the text 30 degrees
        // counter-clockwise about the origin; negative values pivot about the bottom-left corner
        // of the layout instead.
        if (rotation < 0) {
          canvas.rotate(-rotation, 0, layout.getHeight());
        } else if (rotation > 0) {
          canvas.rotate(-rotation);
        }

        layout.draw(canvas);
        // Drawn after the layout and before restore, so the underlines share the layout's
        // translation and rotation.
        drawUnderlines(canvas);
        canvas.restore();
      }
    } else {
      drawText(canvas, textPaint);
    }
  }

  /**
   * Draws an underline below each line of the layout.
   */
  private void drawUnderlines(Canvas canvas) {
    if (!underline || layout == null) {
      return;
    }

    if (underlinePaint == null) {
      underlinePaint = new Paint();
    }

    int lineCount = layout.getLineCount();
    TextPaint paint = layout.getPaint();
    Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
    // Line height as the font's recommended spacing scaled by the layout's multiplier plus its
    // extra spacing, rounded.
    int textHeight = Math.round(paint.getFontMetricsInt(null)*layout.getSpacingMultiplier()+layout.getSpacingAdd());
    // Distance from a line's bottom up to the underline. For example, ascent -12, descent 3,
    // bottom 4 and textHeight 16 give |4 + 12 - 16| - (4 - 3) = -1, so the underline sits 1px
    // below each line bottom.
    int newBaseLine = Math.abs(fontMetricsInt.bottom-fontMetricsInt.ascent-textHeight)-(fontMetricsInt.bottom-fontMetricsInt.descent);

    underlinePaint.set(paint);
    float textSize = paint.getTextSize();
    // Line thickness grows with the text, e.g. 18px text gives a 1px stroke.
    float strokeWidth = textSize / 18F;
    underlinePaint.setStrokeWidth(strokeWidth);

    for (int i = 0; i < lineCount; i++) {
      float left = layout.getLineLeft(i);
      float right = layout.getLineRight(i);
      float baseline = layout.getLineBottom(i);
      float y = baseline - newBaseLine;
      canvas.drawLine(left, y, right, y, underlinePaint);
    }
  }

  protected void drawText(Canvas canvas, Paint paint) {
    // Empty text, or a view with no area, draws nothing and leaves the canvas unchanged.
    if (StringUtils.isEmpty(text)) {
      return;
    }
    int rectW = getRectWidth();
    int rectH = getRectHeight();
    if (rectW <= 0 || rectH <= 0) return;
    canvas.save();

    paint.setTypeface(typeface);
    paint.setTextSize(fontSize);
    paint.setColor(fontColor);
    paint.setFakeBoldText(bold);
    paint.setUnderlineText(underline);
    paint.setStrikeThruText(strikeThru);
    // The shadow is a 4px blur in the font colour with no offset; clearing it otherwise stops an
    // earlier shadow carrying over on the shared Paint.
    if (shadow) {
      paint.setShadowLayer(4.0f, 0f, 0f, fontColor);
    } else {
      paint.clearShadowLayer();
    }

    if (lines==null) {
      lines = new ArrayList<>();
    } else {
      lines.clear();
    }

    // Precedence: vertical text first, then any non-zero rotation, then plain horizontal text.
    if (vertical) {
      drawVertical(canvas, paint);
    } else if (rotation != 0) {
      drawRotated(canvas, paint);
    } else {
      drawHorizontal(canvas, paint);
    }
    canvas.restore();
  }

  /**
   * 竖向  绘制文本
   */
  private void drawVertical(Canvas canvas, Paint paint) {
    // textStyle 0 wraps into columns; 1 and 2 put the whole text in a single column; any other
    // value draws nothing.
    if (textStyle == 0) {
      drawVerticalWrapped(canvas, paint);
    } else if (textStyle == 1) {
      drawVerticalWhole(canvas, paint);
    } else if (textStyle == 2) {
      drawVerticalWholeAlt(canvas, paint);
    }
  }

  private void drawVerticalWrapped(Canvas canvas, Paint paint) {
    // Length of one vertical column: the view height minus top and bottom padding.
    double allLineWidth = getRectHeight() - paddingBottom - paddingTop;
    wrapLines(allLineWidth);
    drawLines(canvas, paint, allLineWidth);
  }

  private void drawVerticalWhole(Canvas canvas, Paint paint) {
    double allLineWidth = getRectHeight() - paddingBottom - paddingTop;
    lines.add(text);
    drawLines(canvas, paint, allLineWidth);
  }

  // textStyle == 2, same rendering path as drawVerticalWhole
  private void drawVerticalWholeAlt(Canvas canvas, Paint paint) {
    double allLineWidth = getRectHeight() - paddingBottom - paddingTop;
    lines.add(text);
    drawLines(canvas, paint, allLineWidth);
  }

  public int getRectHeight() {
    return getHeight();
  }

  public int getRectWidth() {
    return getWidth();
  }

  private int charsPerLine(double lineWidth) {
    double letterTotalHeight = letterGap+getTestLineHeight();
    // Number of characters per vertical column. With a height of 100, a letterGap of 4 and a glyph
    // height of 16, this gives 100 / 20 = 5. A non-positive step, or a column shorter than one
    // step, gives 1.
    return Math.max(1, (int)(letterTotalHeight>0 ? lineWidth/letterTotalHeight : 1));
  }

  /**
   * Splits the text at line breaks, then cuts each piece into chunks of charsPerLine characters,
   * one chunk per column; with 5 per column, "abcdefg" becomes "abcde" and "fg". An empty piece
   * adds no column.
   */
  private void wrapLines(double allLineWidth) {
    String[] arrays = splitLines(text);
    int charsPerLine = charsPerLine(allLineWidth);
    for (String array : arrays) {
      int length = array.length();
      for (int start = 0; start < length; ) {
        int end = start + charsPerLine;
        end = Math.min(end, length);
        lines.add(array.substring(start, end));
        start = end;
      }
    }
    // drawLines places column i further right as i grows, so reversing puts the first chunk in the
    // right-most column; direction 1 keeps it left-most.
    if (verticalTextDirection != 1) {
      Collections.reverse(lines);
    }
  }

  /**
   * Every column is lineHeight wide and the block is lineCount * lineHeight wide; lineHeight comes
   * from one sample glyph, not from each column's text.
   */
  private void drawLines(Canvas canvas, Paint paint, double allLineWidth) {
    int lineCount = lines.size();
    double lineHeight = getTestLineHeight();
    double lineAllWidth = lineCount * lineHeight;

    for (int i = 0; i < lineCount; i++) {
      float y;
      // y does not depend on i, so every column starts at the same height. Centring uses the full
      // available length rather than the text's length: height 100 with padding 10 and 10 gives 50
      // - 40 = 10.
      if (isVerticalAlignTop()) {
        y = offsetY + letterGap + paddingTop + PixelUtil.toPixelFromDIP(1) ;
      } else if (isVerticalAlignBottom()) {
        y = (float)Math.max(offsetY + letterGap + paddingTop, getRectHeight() - allLineWidth - paddingBottom);
      } else {
        y = (float)(offsetY + getRectHeight() * 0.5 - allLineWidth * 0.5);
      }
      String lineText = lines.get(i);

      float x;
      // Centred example: width 60 and three columns of 16 give a block of 48, so columns start at
      // x = 6, 22 and 38. The right-aligned branch ignores offsetX.
      if (horizontalAlign == 0) {
        // 水平居中
        x = (float)(offsetX + getRectWidth() * 0.5 - lineAllWidth * 0.5 + i * lineHeight);
      } else if (horizontalAlign == 4) {
        // 水平右对齐
        x = (float)(getRectWidth() - lineAllWidth - paddingRight + i * lineHeight - PixelUtil.toPixelFromDIP(1));
      } else {
        x = (float)(offsetX + paddingLeft + i * lineHeight + PixelUtil.toPixelFromDIP(1));
      }
      // Each column gets a square box at its top-left corner; SpacedTextPainter receives the gap
      // and line height to lay the characters down the column.
      CellBounds bounds = new CellBounds(x, y, lineHeight, lineHeight);
      SpacedTextPainter painter = new SpacedTextPainter(lineText, bounds, letterGap, lineHeight);
      painter.render(canvas, paint);
    }
  }

  /**
   * 整体  绘制文本
   */
  private void drawHorizontal(Canvas canvas, Paint paint) {
    // textStyle values other than 0 to 3 draw nothing.
    if (textStyle == 0) {
      // 自动换行显示
      drawHorizontalFit(canvas, paint);
    } else if (textStyle == 1) {
      // 按换行符分行, 不自动换行
      drawHorizontalNoWrap(canvas, paint);
    } else if (textStyle == 2) {
      // 字体大小为宽度自适应.
      drawHorizontalShrink(canvas, paint);
    } else if (textStyle == 3) {
      // 文字不显示
      drawNone(canvas, paint);
    }
  }

  /**
   * Used on the Layout path only when rotation is 0, and needs a non-null layout. TOP uses the top
   * padding. Otherwise a layout shorter than the box is pushed down by the spare height, or by
   * half of it for centring (15 spare gives 7). A layout as tall as the box or taller gets offset
   * 0.
   */
  private int getVerticalOffset() {
    int heightOffset = 0;

    int gravityVAlign = gravity & Gravity.VERTICAL_GRAVITY_MASK;
    if (gravityVAlign == Gravity.TOP) {
      heightOffset = getPaddingTop();
    } else {
      int boxHeight = getBoxHeight();
      int layoutHeight = layout.getHeight();
      if (layoutHeight < boxHeight) {
        if (gravityVAlign == Gravity.BOTTOM) {
          heightOffset = boxHeight - layoutHeight;
        } else  {
          heightOffset = (boxHeight - layoutHeight) >> 1;
        }
      }
    }

    return heightOffset;
  }

  /**
   * Both branches read the layout, so it must be non-null. Only the width of the first line is
   * used.
   */
  private int verticalOffsetForRotation(int rotation) {
    int offset;
    if (rotation != 0) {
      int gravityVAlign = gravity & Gravity.VERTICAL_GRAVITY_MASK;
      int widthImpose = getWidth() - getPaddingLeft() - getPaddingRight();
      int boxHeight = getBoxHeight();

      int lineWidth = (int)layout.getLineWidth(0);
      int lineHeight = layout.getHeight();
      double rotate = Math.abs(Math.toRadians(rotation));
      // Height of the rotated line's bounding box: width 100, height 20 and 30 degrees give 100 *
      // 0.5 + 20 * 0.866, truncated to 67.
      int layoutRotatedHeight = (int) (lineWidth * Math.sin(rotate) + lineHeight * Math.cos(rotate));
      if (rotation > 0) {
        if (gravityVAlign == Gravity.BOTTOM) {
          offset = boxHeight - lineHeight;
        } else if (gravityVAlign == Gravity.TOP || lineWidth > widthImpose) {
          offset = (int) (lineWidth * Math.sin(rotate) + getPaddingTop());
        } else  {
          offset = ((boxHeight - layoutRotatedHeight) >> 1)
              + (int) (lineWidth * Math.sin(rotate));
        }
      } else {
        // Negative rotation pivots at the bottom-left, so these offsets only position the rotated
        // box height within the padded box; bottom alignment never goes above the top padding.
        if (gravityVAlign == Gravity.TOP) {
          offset = getPaddingTop();
        } else if (gravityVAlign == Gravity.BOTTOM) {
          offset = Math.max(getPaddingTop(), boxHeight - layoutRotatedHeight);
        } else  {
          offset = (boxHeight - layoutRotatedHeight) >> 1;
        }
      }
    } else {
      offset = getVerticalOffset();
    }
    return offset;
  }

  /**
   * Measured height minus the View's real padding, not the copies that computeSpacing zeroes.
   */
  private int getBoxHeight() {
    int padding = getPaddingTop() + getPaddingBottom();
    return getMeasuredHeight() - padding;
  }

  // 自动换行显示
  private void drawHorizontalFit(Canvas canvas, Paint paint) {
    // One pixel narrower than the usable width, so text exactly as wide as the space still wraps.
    double maxLineWidth = getMaxCellWidth4Font() - 1d;

    String[] arrays = splitLines(text);

    // Single-piece text is drawn whole if TextMeasurer finds it narrower than the limit. Text with
    // line breaks always goes through wrapChars, which measures with the Paint instead.
    if (arrays.length == 1) {
      TextSize size = TextMeasurer.measureText(text, fontSize, 0);
      double textWidth =  size.getWidth();
      if (textWidth < maxLineWidth) {
        //字符没有超出长度
        drawSingleText(canvas, paint, size);
      } else {
        //字符串截取
        wrapChars(arrays, maxLineWidth, paint);
        drawLinesList(canvas, paint, getTestLineHeight());
      }
    } else {
      wrapChars(arrays, maxLineWidth, paint);
      drawLinesList(canvas, paint, getTestLineHeight());
    }
  }

  /**
   * Turns the sequence of two backslashes followed by n into a real newline before splitting; null
   * or empty text gives an empty array.
   */
  private static String[] splitLines(String original) {
    if (StringUtils.isNotEmpty(original)) {
      String string = original.replace("\\\\n", "\n");
      return StringUtils.split(string, "\n");
    } else {
      return new String[0];
    }
  }

  /**
   * Every line is given the height of the single sample character at the current fontSize,
   * whatever that line contains.
   */
  private double getTestLineHeight() {
    TextSize size = TextMeasurer.measureText("测", fontSize, 0);
    return size.getHeight();
  }

  // 单元格内可用于绘制文字的宽度: 去掉左右 padding 以及两侧各 PixelUtil.toPixelFromDIP(1) 的间隔
  private double getMaxCellWidth4Font() {
    int rectW = getRectWidth();
    // Example: width 100, padding 4 and 4, and 1dp equal to 2px give 100 - 8 - 4 = 88.
    return rectW -  paddingLeft -  paddingRight - 2 * PixelUtil.toPixelFromDIP(1);
  }

  /**
   * Positions one line of text in the cell. horizontalAlign 0 centres, 2 and unknown values
   * left-align, 4 right-aligns, and 6 left-aligns and justifies across the padded width.
   */
  private void drawSingleText(Canvas canvas, Paint paint, TextSize size) {
    float x;

    int gap = 1;
    if (horizontalAlign == 0) {
      // 水平居中
      x = (float)(offsetX + getRectWidth() * 0.5 - size.getWidth() * 0.5);
    } else if (horizontalAlign == 2) {
      // 水平左对齐
      x = offsetX + paddingLeft + PixelUtil.toPixelFromDIP(gap);
    } else if (horizontalAlign == 4 || num) {
      // 水平右对齐, num 时间距更大
      gap = num ? 3 : 1;
      // Right alignment subtracts the text width from the view width, so offsetX has no effect
      // here.
      x = (float)(getRectWidth() - size.getWidth() - paddingRight - PixelUtil.toPixelFromDIP(gap));
    } else {
      x = offsetX + paddingLeft + PixelUtil.toPixelFromDIP(gap);
    }

    float y;
    if (isVerticalAlignTop()) {
      y = offsetY + paddingTop + PixelUtil.toPixelFromDIP(1);
    } else if (isVerticalAlignBottom()) {
      // Bottom alignment adds paddingTop back and lifts the text by the clamped bottom offset plus
      // 1dp.
      y = (float)(getRectHeight() - size.getHeight()) + paddingTop - clampedBottomOffset(size.getHeight()) - PixelUtil.toPixelFromDIP(1);
    } else {
      y = (float)(offsetY + getRectHeight() * 0.5 - size.getHeight() * 0.5)
          - clampedBottomOffset(size.getHeight());
    }

    // The box is nudged 1px right; right-aligned text is then moved 2px left, a net shift of 1px
    // left.
    CellBounds bounds = new CellBounds(x + 1f, y, size.getWidth(), size.getHeight());
    // 右对齐时右间距2px
    if (horizontalAlign == 4) { bounds.setX(bounds.getX() - 2); }
    (horizontalAlign == 6
        ? new JustifiedTextPainter(text, bounds, getRectWidth()-PixelUtil.toPixelFromDIP(1) * 2 - paddingLeft - paddingRight)
        : new CellTextPainter(text, bounds)).render(canvas, paint);
  }

  /**
   * cell 自适应换行或者底部对齐时, 需要根据padding减小 baseLine+lineBottom 的差距, 应该小于padding 不小于0
   */
  private float clampedBottomOffset(double textHeight) {
    // Zero or negative bottom padding is returned unchanged. Once drawLinesList has run,
    // computeSpacing has zeroed paddingBottom, so this returns 0 until setPadding is called again.
    if (paddingBottom <= 0) return paddingBottom;

    // Spare height below the text, clamped to the range 0 to paddingBottom. Height 40, text 20,
    // offsetY 0, top padding 4, gap 2 and bottom padding 6 give min(14, 6) = 6.
    return (float)Math.max(0, Math.min(
        getRectHeight() - (offsetY + textHeight + paddingTop + letterGap), paddingBottom));
  }

  /**
   * Greedy wrap, one character at a time. When adding a character makes the line too wide, the
   * line without that character is emitted and the character starts the next line. With a limit of
   * 30 and 12px characters, "abcd" gives "ab" and "cd".
   */
  private void wrapChars(String[] arrays, double maxLineWidth, Paint paint) {
    for (int i = 0; i < arrays.length; i++) {
      String actionString;
      // A blank piece becomes a single space, so an empty line between breaks still takes up a
      // row.
      if (StringUtils.isEmpty(arrays[i])) {
        actionString = " ";
      } else {
        actionString = arrays[i];
      }
      int len = actionString.length();
      StringBuilder builder = new StringBuilder();
      for (int j = 0; j < len; ++j) {
        builder.append(actionString.charAt(j));
        // A character too wide even on its own is emitted as a line of its own.
        if (measureWidth(paint, builder.toString()) > maxLineWidth) {
          if (builder.length() == 1) {
            lines.add(builder.toString());
            builder.delete(0, 1);
          } else {
            lines.add(builder.substring(0, builder.length() - 1));
            builder.delete(0, builder.length() - 1);
          }
        }
        // The last character flushes whatever is left in the builder as the final line of this
        // piece.
        if (j == len - 1) {
          lines.add(builder.toString());
        }

      }
    }
  }

  /**
   * Returns 0 for a null paint or empty text.
   */
  private float measureWidth(Paint paint, String pText) {
    if (paint == null || !StringUtils.isNotEmpty(pText)) {
      return 0.0f;
    }
    float width = paint.measureText(pText);
    // Only when a space appears after the first position, every whitespace character adds a
    // quarter of the text size; at 16px, "a b" is 4px wider than measureText reports.
    if (pText.indexOf(" ") > 0) {
      int len = pText.length();
      for (int i = 0; i < len; i++) {
        if (Character.isWhitespace(pText.charAt(i))) {
          width += paint.getTextSize() / 4;
        }
      }
    }
    return width;
  }

  /**
   * Draws the lines top to bottom, stopping early with an ellipsis when the next row would fall
   * below the view.
   */
  private void drawLinesList(Canvas canvas, Paint paint, double lineHeight) {
    int lineCount = lines.size();  //数量
    // Block height for bottom and centre alignment uses fontSize per line, while rows step by
    // lineHeight + letterGap.
    double allGapAndLineHeight = lineCount * (fontSize + letterGap);
    // Sets letterGap and halfGap from fontSize and zeroes paddingTop and paddingBottom before any
    // position below is computed.
    computeSpacing();
    //每行文字的绘制
    for (int i = 0; i < lineCount; i++) {
      float y;
      // Top example: fontSize 15 gives letterGap 3 and halfGap 1; with lineHeight 18 and 1dp equal
      // to 2px, rows start at y = 3, 24 and 45.
      if (isVerticalAlignTop()) {
        // 垂直向上对齐
        y = offsetY + letterGap * i + halfGap + paddingTop + i * (float)(lineHeight) + PixelUtil.toPixelFromDIP(1);
      } else if (isVerticalAlignBottom()) {
        // 垂直向下对齐
        y = (float)(getRectHeight() - allGapAndLineHeight + i * (letterGap + lineHeight))
            + paddingTop - clampedBottomOffset(lineCount * lineHeight);
      } else {
        // 垂直居中对齐
        y = (float)(offsetY + getRectHeight() * 0.5 - allGapAndLineHeight * 0.5
            + i * (letterGap + lineHeight) + halfGap)
            - clampedBottomOffset(lineCount * lineHeight);
      }

      String lineText = lines.get(i);
      TextSize size = TextMeasurer.measureText(lineText, fontSize, 0);

      float x;
      if (horizontalAlign == 0) {
        // 水平居中对齐
        x = (float)(offsetX + getRectWidth() * 0.5 - size.getWidth() * 0.5);
      } else if (horizontalAlign == 2) {
        // 水平左对齐
        x = offsetX + paddingLeft + PixelUtil.toPixelFromDIP(1);
      } else if (horizontalAlign == 4 || num) {
        // 水平右对齐
        x = (float)(getRectWidth() - size.getWidth() - paddingRight - PixelUtil.toPixelFromDIP(1));
      } else {
        // 水平左对齐
        x = offsetX + paddingLeft + PixelUtil.toPixelFromDIP(1);
      }
      boolean hasEllipsis = false;
      //当文字总行高度 + 文字行间距大于这绘制区域的高度 ,文字末尾添加"...", letterGap*0.5是偏移0.5
      if (i < lineCount - 1 && y + lineHeight + letterGap * 0.5 > getRectHeight()) {
        hasEllipsis = true;
        // The last character is replaced by "..." on the last row that fits; an empty line becomes
        // just "...".
        lineText = lineText.substring(0, Math.max(0, lineText.length() - 1)) + "...";
      }

      // The box width is the width measured before any ellipsis was added.
      CellBounds bounds = new CellBounds(x + 1f, y, size.getWidth(), size.getHeight());
      (horizontalAlign == 6
          ? new JustifiedTextPainter(lineText, bounds, getRectWidth()-PixelUtil.toPixelFromDIP(1) * 2 - paddingLeft - paddingRight)
          : new CellTextPainter(lineText, bounds)).render(canvas, paint);

      // Rows after the ellipsis row are not drawn.
      if (hasEllipsis) break;
    }
  }

  /**
   * Lines come only from explicit breaks, so a long line is never wrapped.
   */
  private void drawHorizontalNoWrap(Canvas canvas, Paint paint) {
    collectLines();
    double lineHeight = getTestLineHeight();
    drawLinesList(canvas, paint, lineHeight);
  }

  private void collectLines() {
    String[] arrays = splitLines(text);
    for (int i = 0; i < arrays.length; i++) {
      lines.add(arrays[i]);
    }
  }

  private void drawHorizontalShrink(Canvas canvas, Paint paint) {
    //把每一行文字 换行 切割保存到 lines 中
    collectLines();
    // Shrinks fontSize in the field itself, so later draws start from the smaller size unless
    // setFontSize is called again.
    shrinkFontToFit();
    // A font shrunk to 0 draws nothing.
    if (fontSize <= 0) return;
    paint.setTextSize(fontSize);    //初始化字体
    computeSpacing();
    double lineHeight = getTestLineHeight();
    drawLinesList(canvas, paint, lineHeight);
  }

  /**
   * 字体大小为宽度自适应
   */
  private void shrinkFontToFit() {
    // Picks the line with the most characters, with ties going to the later line, and measures
    // only that line. The font then drops 1px at a time until that line is no wider than the
    // usable width: 14px text 120 wide in 100 tries 13, 12 and so on.
    int lineCount = lines.size();
    String maxString = "";
    for (int i = 0; i < lineCount; i++) {
      String tempString = lines.get(i);
      if (maxString.length() <= tempString.length()) {
        //获取最长字符
        maxString = tempString;
      }
    }

    double maxCellWidth = getMaxCellWidth4Font();
    TextSize textSize = TextMeasurer.measureText(maxString, fontSize, 0);
    if (textSize.getWidth() < maxCellWidth) {
      return;
    }

    float fontsize = fontSize;
    while (textSize.getWidth() > maxCellWidth) {
      fontsize -= 1.0f;
      fontSize = fontsize;
      textSize = TextMeasurer.measureText(maxString, fontSize, 0);
      //如果fontsize小于0，以0显示
      if (fontsize < 0.0f) {
        // Below zero, the size is pinned at 0 and the loop ends.
        fontSize = 0;
        break;
      }
    }
  }

  /**
   * fontSize 14 gives letterGap 2 and halfGap 1. Only the padding copies are zeroed, not the
   * View's padding.
   */
  private void computeSpacing() {
    letterGap = (int) (fontSize / 5.0);
    halfGap = (int) (letterGap * 0.5);
    paddingTop = 0;
    paddingBottom = 0;
  }

  /**
   * Bounds come from the rotated text size; RotatedTextPainter is given the rotation angle.
   */
  private void drawRotated(Canvas canvas, Paint paint) {
    TextSize boundsSize = TextMeasurer.measureRotated(text, fontSize, 0);
    CellBounds bounds = computeBounds(boundsSize);
    RotatedTextPainter painter = new RotatedTextPainter(text, bounds, rotation);
    painter.render(canvas, paint);
  }

  /**
   * Padding is ignored here. Text wider than the view is always centred horizontally, giving a
   * negative x, and text taller than the view is always centred vertically. Left alignment uses
   * offsetX; right alignment does not.
   */
  private CellBounds computeBounds(TextSize textSize) {
    double textWidth = textSize.getWidth();
    double textHeight = textSize.getHeight();
    float x;
    float y;
    if (textWidth > getRectWidth() || horizontalAlign == 0) {
      //横向居中对齐！
      x = (float)( (getRectWidth() - textWidth) * 0.5);
    } else if (horizontalAlign == 2) {
      //横向左对齐
      x = offsetX;
    } else {
      //横向右对齐！
      x = (float)(getRectWidth() - textWidth);
    }
    if (textHeight > getRectHeight()) {
      //纵向居中对齐！
      y = (float)( (getRectHeight() - textHeight) * 0.5);
    } else if (isVerticalAlignTop()) {
      //纵向向上对齐！
      y = offsetY;
    } else if (isVerticalAlignBottom()) {
      //纵向向下对齐！
      y = (float)(getRectHeight() - textHeight);
    } else {
      //纵向居中对齐！
      y = (float)((getRectHeight() - textHeight) * 0.5);
    }
    return new CellBounds(x, y, textWidth, textHeight);
  }

  /**
   * extraTextStyle 1 also means top and 2 also means bottom. If both a top and a bottom condition
   * hold, top wins, because every caller checks top first.
   */
  private boolean isVerticalAlignTop() {
    return verticalAlign == 1 || extraTextStyle == 1;
  }

  private boolean isVerticalAlignBottom() {
    return verticalAlign == 3 || extraTextStyle == 2;
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setHorizontalAlign(int horizontalAlign) {
    this.horizontalAlign = horizontalAlign;
  }

  public void setVerticalAlign(int verticalAlign) {
    this.verticalAlign = verticalAlign;
  }

  public Paint getPaint() {
    return textPaint;
  }

  public void setRotation(int rotation) {
    this.rotation = rotation;
  }

  public void setFontColor(int fontColor) {
    this.fontColor = fontColor;
  }

  /**
   * Also replaces any size that shrinkFontToFit reduced earlier.
   */
  public void setFontSize(float fontSize) {
    this.fontSize = fontSize;
  }

  public void setExtraTextStyle(int extraTextStyle) {
    this.extraTextStyle = extraTextStyle;
  }

  public void setVerticalTextDirection(int verticalTextDirection) {
    this.verticalTextDirection = verticalTextDirection;
  }

  public void setTextStyle(int textStyle) {
    this.textStyle = textStyle;
  }

  /** 是否是竖向文字 */
  public void setVerticalText(boolean verticalText) {
    this.vertical = verticalText;
  }

  public void setUnderLineText(boolean underLineText) {
    this.underline = underLineText;
  }

  public void setShadowLayer(boolean isShadow) {
    this.shadow = isShadow;
  }

  public void setStrikeThruText(boolean strikeThruText) {
    this.strikeThru = strikeThruText;
  }

  public void setBold(boolean bold) {
    this.bold = bold;
  }

  /**
   * Keeps copies for the custom drawing path; this is also the only way to restore top and bottom
   * padding after computeSpacing zeroed them.
   */
  @Override
  public void setPadding(int left, int top, int right, int bottom) {
    super.setPadding(left, top, right, bottom);
    this.paddingLeft = left;
    this.paddingRight = right;
    this.paddingTop = top;
    this.paddingBottom = bottom;
  }

  /**
   * Affects single-line text only; multi-line right alignment uses a 1dp gap either way.
   */
  public void setNum(boolean num) {
    this.num = num;
  }

  /**
   * textStyle 3 leaves the cell blank.
   */
  private void drawNone(Canvas canvas, Paint paint) {}

}
