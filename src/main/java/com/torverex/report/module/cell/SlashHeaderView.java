/*
 * Draws a diagonal table header: lines fanned from one corner split the view into wedges, and each
 * wedge holds a label cut with "..." to fit. onMeasure caches the size, the margin and several
 * whole-degree angles. onDraw picks a layout by label count: 2, 3 or more than 3. A null list or
 * fewer than two labels draws nothing. backSlash moves the fan's corner from top-left to
 * bottom-left. setTextSize must run before drawing, because it alone sets textHeight, which all
 * label offsets use.
 */
package com.torverex.report.module.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Slash headder text view
 */

public class SlashHeaderView extends View {
    /**
     * One paint draws both the lines and the text, so the colour and stroke apply to both.
     */
    private Paint paint;
    /**
     * The list is kept by reference; the label order decides which wedge each label goes in.
     */
    private List<String> texts;
    /**
     * 字体基准线
     */
    private Paint.FontMetrics fontMetrics;
    /**
     * 分割线的间隔
     */
    private int margin = 0;
    /**
     * 是否是反斜线
     */
    private boolean backSlash = false;
    /**
     * 对角线的长度
     */
    private int maxLineLength = 0;
    /**
     * 字体高度
     */
    private float textHeight = 0f;
    /**
     * view对角线的夹角
     */
    private int baseAngle = 0;
    /**
     * 第一条线的夹角
     */
    private int lowerAngle = 0;
    /**
     * 第二条线夹角
     */
    private int upperAngle = 0;
    /**
     * 第一条线和第二条线中间的夹角
     */
    private int midAngle = 0;
    /**
     * 两条线之间的夹角的差
     */
    private int angleSpan = 0;
    /**
     * 对角线与水平方向的夹角
     */
    private int rightAngleLimit = 0;
    /**
     * 对角线与竖直方向的夹角
     */
    private int bottomAngleLimit = 0;
    /**
     * view的宽度
     */
    private int viewWidth = 0;
    /**
     * view的高度
     */
    private int viewHeight = 0;

    public SlashHeaderView(Context context) {
        this(context, null);
    }

    public SlashHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlashHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(3);
        // These metrics match the paint's default size until setTextSize refreshes them.
        // textHeight stays 0 until then.
        fontMetrics = paint.getFontMetrics();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // The margin is a tenth of the shorter side; for example, a 200x90 view gives 9.
        margin = Math.min(viewWidth, viewHeight) / 10;
        // The line length is the diagonal plus 1, so a line drawn from the corner at any angle
        // reaches past the view's edges.
        maxLineLength = getMaxLineLength();
        // For 200x90 the angles are: base atan(90/200)=24.2, truncated to 24. Lower, towards the
        // right edge at 2/3 height, is atan(60/200)=16.7, giving 16. Upper, towards the bottom
        // edge at 2/3 width (133), is atan(90/133)=34.1, giving 34. Mid is 25 and the span is 18.
        baseAngle = angleOf(getMeasuredHeight(), getMeasuredWidth());
        lowerAngle = angleOf(getMeasuredHeight() * 2 / 3, getMeasuredWidth());
        upperAngle = angleOf(getMeasuredHeight(), getMeasuredWidth() * 2 / 3);
        midAngle = (upperAngle - lowerAngle) / 2 + lowerAngle;
        angleSpan = upperAngle - lowerAngle;
        // A ray from the top-left corner below rightAngleLimit leaves through the right edge, and
        // one above it leaves through the bottom. bottomAngleLimit is the same diagonal measured
        // from the vertical, 65 for 200x90.
        rightAngleLimit = angleOf(viewHeight, viewWidth);
        bottomAngleLimit = angleOf(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (texts == null) {
            return;
        }
        if (texts.size() == 2) {//两个字的情况
            drawTwoLabels(canvas);
        } else if (texts.size() == 3) {//三个字的情况
            drawThreeLabels(canvas);
        } else if (texts.size() > 3) {//三个字以上的情况
            drawManyLabels(canvas);
        }
    }

    /**
     * two labels
     */
    private void drawTwoLabels(Canvas canvas) {
        //draw grid
        canvas.save();
        if (backSlash) { //反斜线的情况
            canvas.translate(0, viewHeight);
            canvas.rotate(-2 * baseAngle);
        }
        // Rotating by baseAngle about the top-left corner draws the diagonal along the x axis.
        // With backSlash, the earlier translate and the -2*baseAngle turn give a net -baseAngle
        // from the bottom-left corner.
        canvas.rotate(baseAngle);
        canvas.drawLine(0, 0, maxLineLength, 0, paint);
        canvas.restore();

        //draw labels
        canvas.save();
        // xTop is where the diagonal is textHeight below the top. For textHeight 30 and baseAngle
        // 24, 30/tan(24) gives 67, so the top label is limited to 200-67=133 px.
        int xTop = tanDistance(textHeight, baseAngle);

        int maxLength = viewWidth - xTop;
        String label2 = texts.get(1);
        String label1 = texts.get(0);

        // text2 holds the first label, drawn at the top, and text1 holds the second, drawn at the
        // bottom.
        String text1 = ellipsizeText(label2, maxLength);
        String text2 = ellipsizeText(label1, maxLength);
        if (!backSlash) {
            // A baseline of textHeight - descent puts the font's top at y=0. A baseline of
            // viewHeight - descent puts its descent on the bottom edge.
            canvas.drawText(text2, 0, text2.length(), xTop, textHeight - fontMetrics.descent, paint);
            canvas.drawText(text1, 0, text1.length(), 0, viewHeight - fontMetrics.descent, paint);
        } else {
            canvas.drawText(text2, 0, text2.length(), 0, textHeight - fontMetrics.descent, paint);
            canvas.drawText(text1, 0, text1.length(), xTop, viewHeight - fontMetrics.descent, paint);
        }
    }

    /**
     * three labels
     */
    private void drawThreeLabels(Canvas canvas) {
        //draw grid
        if (!backSlash) {
            // The first line meets the right edge at 2/3 height and the second meets the bottom
            // edge at 2/3 width. The backSlash branch mirrors both lines from the bottom-left
            // corner.
            canvas.drawLine(0, 0, viewWidth, viewHeight * 2 / 3, paint);
            canvas.drawLine(0, 0, viewWidth * 2 / 3, viewHeight, paint);
        } else {
            canvas.drawLine(0, viewHeight, viewWidth, viewHeight / 3, paint);
            canvas.drawLine(0, viewHeight, viewWidth * 2 / 3, 0, paint);
        }

        //draw labels
        int xTop = tanDistance(textHeight, lowerAngle);
        int maxLength1 = viewWidth - xTop;//第一个字的最大宽度
        int xBottom = tanDistance(textHeight, upperAngle);
        // xBottom is the horizontal run of the upper line across one text height, so the line
        // crosses the top of the bottom text band at 2/3 width minus xBottom. For 30 px text and
        // 34 degrees this gives 133-44=89.
        int maxLength2 = viewWidth * 2 / 3 - xBottom;
        String label1 = texts.get(0);
        String label2 = texts.get(1);
        String label3 = texts.get(2);

        int maxLength4;
        // maxLength4 is how far the mid ray runs before leaving the view. For 200x90, mid 25 is
        // above 24, so the ray leaves through the bottom: 90/sin(25)=212.
        if (midAngle < rightAngleLimit) { //和右边线相交的点的情况
            maxLength4 = sinDistance(viewWidth, 90 - midAngle);
        } else { // 和下边线相交的点的情况
            maxLength4 = sinDistance(viewHeight, midAngle);
        }
        // startX is the distance along the mid ray where the gap between the two lines is one text
        // height. For 30 px text and span 18: 15/tan(9)=94.
        float startX = tanDistance(textHeight / 2, angleSpan / 2);
        //第二条线的长度
        double fixLength = Math.sqrt(viewWidth * viewWidth * 4 / 9 + viewHeight * viewHeight);
        int baseLength = sinDistance(textHeight / 2, angleSpan / 2);
        int maxLength3 = (int) (maxLength4 * (fixLength - baseLength) / fixLength);
        canvas.save();
        if (!backSlash) {
            String text1 = ellipsizeText(label1, maxLength1 - margin);
            String text2 = ellipsizeText(label3, maxLength2 - margin);
            canvas.drawText(text1, 0, text1.length(), xTop, textHeight - fontMetrics.descent, paint);
            canvas.drawText(text2, 0, text2.length(), 0, viewHeight - fontMetrics.descent, paint);
            // After rotating to midAngle, a baseline of textHeight/2 - descent centres the middle
            // label's height on the mid ray.
            canvas.rotate(midAngle);
            String text3 = ellipsizeText(label2, maxLength3);
            canvas.drawText(text3, 0, text3.length(), startX, textHeight / 2 - fontMetrics.descent, paint);
        } else {
            String text1 = ellipsizeText(label1, maxLength2 - margin);
            String text2 = ellipsizeText(label3, maxLength1 - margin);
            canvas.drawText(text1, 0, text1.length(), 0, textHeight - fontMetrics.descent, paint);
            canvas.drawText(text2, 0, text2.length(), xTop, viewHeight - fontMetrics.descent, paint);
            // With backSlash, the mid ray starts at the bottom-left corner and turns upward, so
            // the origin moves there and the rotation is negated.
            canvas.translate(0, viewHeight);
            canvas.rotate(-midAngle);
            String text3 = ellipsizeText(label2, maxLength3);
            canvas.drawText(text3, 0, text3.length(), startX, textHeight / 2 - fontMetrics.descent, paint);
        }
        canvas.restore();
    }

    private void drawManyLabels(Canvas canvas) {
        // The back-slash turn is undone by the last restore, so later drawing is not turned.
        canvas.save();
        if (backSlash) {
            canvas.rotate(-90);
            canvas.translate(-viewHeight, 0);
        }
        canvas.save();
        // Integer division: 4 labels give spaceAngle 22, lines at 22, 44 and 66, and labels
        // centred at 11, 33, 55 and 77, so the last wedge spans 24 degrees.
        int spaceAngle = 90 / texts.size();
        for (int i = 0; i < texts.size() - 1; i++) {
            canvas.rotate(spaceAngle);
            canvas.drawLine(0, 0, maxLineLength, 0, paint);
        }
        // This inner restore undoes the line rotations, so the labels start again from the fan's
        // base axis.
        canvas.restore();
        canvas.save();
        int initAngle = spaceAngle / 2;
        canvas.rotate(initAngle);
        // For 30 px text and initAngle 11, startX is 15/tan(11)+9 = 77+9 = 86.
        float startX = tanDistance(textHeight / 2, initAngle) + margin;
        float startY = textHeight / 2 - fontMetrics.descent;
        for (int i = 0; i < texts.size(); i++) {
            int angle = spaceAngle * i + initAngle;
            // With backSlash the axis points up from the bottom-left corner, so the ray reaches
            // the top edge when below bottomAngleLimit. Otherwise the ray reaches the bottom edge
            // when above rightAngleLimit. For 200x90, angle 11 reaches the right edge at
            // 200/cos(11)=203, which leaves 203-86-18=99 px for text.
            boolean maxX = backSlash ? angle < bottomAngleLimit : angle > rightAngleLimit;
            int baseLength;
            if (maxX) {
                baseLength = backSlash ? cosDistance(viewHeight, angle) : sinDistance(viewHeight, angle);
            } else {
                baseLength = backSlash ? sinDistance(viewWidth, angle) : cosDistance(viewWidth, angle);
            }
            int maxLength = baseLength - (int) startX - 2 * margin;

            String text = ellipsizeText(texts.get(i), maxLength);
            canvas.drawText(text, 0, text.length(), startX, startY, paint);
            canvas.rotate(spaceAngle);
        }
        canvas.restore();
        canvas.restore();
    }


    /**
     * 角度邻边的长度： length = (int)(height/tan(angle*PI/180));
     *
     * @param height 高度
     * @param angle  角度
     * @return 邻边的长度
     */
    private int tanDistance(float height, int angle) {
        // An angle of 0 divides by zero in double arithmetic, and the cast turns the resulting
        // Infinity into Integer.MAX_VALUE.
        return (int) (height / Math.tan(angle * Math.PI / 180));
    }

    /**
     * 斜边的长度： length = (int)(height/sin(angle*PI/180));
     *
     * @param height 角度的对边
     * @param angle  角度
     * @return 斜边的长度
     */
    private int sinDistance(float height, int angle) {
        return (int) (height / Math.sin(angle * Math.PI / 180));
    }

    /**
     * 斜边的长度： length = (int)(height/cos(angle*PI/180));
     *
     * @param height 角度的邻边
     * @param angle  角度
     * @return 斜边的长度
     */
    private int cosDistance(float height, int angle) {
        return (int) (height / Math.cos(angle * Math.PI / 180));
    }

    /**
     * 角度: angle=atan(height/width)*180/PI
     *
     * @param height 高度
     * @param width  宽度
     * @return 角度
     */
    private int angleOf(int height, int width) {
        // The result is truncated to whole degrees, for example 24.2 to 24. Every later angle, and
        // the drawn diagonal, inherits this truncation.
        return (int) (180 * Math.atan((double) height / width) / Math.PI);
    }

    /**
     * 字体的高度（descent和top都是一正一负的）
     */
    private float getTextHeight() {
        // For example, a top of -28 and a descent of 7 give a height of 35.
        return fontMetrics.descent - fontMetrics.top;
    }


    /**
     * 获取当前paint最多能显示的字符个数
     *
     * @param paint    paint
     * @param text     文字
     * @param maxWidth 最大宽度
     * @return 显示的字符个数
     */
    private int fitCharCount(Paint paint, String text, int maxWidth) {
        Rect bounds = new Rect();
        // Prefixes are tried from the longest down, so the first one that fits is the longest that
        // fits. An empty string, or one whose first character is too wide, returns 0.
        for (int i = text.length() - 1; i >= 0; i--) {
            paint.getTextBounds(text, 0, i + 1, bounds);
            if (bounds.width() <= maxWidth) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * 获取最长线的长度（几何数学）
     */
    private int getMaxLineLength() {
        return (int) (1 + Math.sqrt(viewHeight * viewHeight + viewWidth * viewWidth));
    }

    /**
     * 假如有标签的情况下，对文字进行截断，在后面添加省略号
     *
     * @param text     原始数据
     * @param maxWidth 文字的最大宽度限制
     * @return 结果文本
     */
    private String ellipsizeText(String text, int maxWidth) {
        int length = fitCharCount(paint, text, maxWidth);
        // Empty text returns 0, equal to its length, so it comes back unchanged.
        if (length == text.length()) {
            return text;
        }
        // The count here includes the three dots, so length-3 characters of the text are kept; a
        // count of 8 keeps 5 characters. When three or fewer fit, the first character plus "..."
        // is returned anyway, which can be wider than maxWidth.
        length = fitCharCount(paint, "..." + text, maxWidth);
        if (length > 3) {
            return text.substring(0, length - 3) + "...";
        } else {
            return text.substring(0, 1) + "...";
        }
    }

    public void setData(List<String> data) {
        // Nothing here requests a redraw; the new labels are drawn on the next draw pass.
        this.texts = data;
    }

    public void setBackSlash(boolean isBackSlash) {
        this.backSlash = isBackSlash;
    }


    public void setTextSize(float textSize) {
        // This is the only place that refreshes fontMetrics and sets textHeight. Typeface setters
        // called after it leave the metrics of the earlier typeface in place.
        paint.setTextSize(textSize);
        fontMetrics = paint.getFontMetrics();
        textHeight = getTextHeight();
    }

    public void setTextColor(int textColor) {
        paint.setColor(textColor);
    }

    public void setBold() {
        Typeface bold = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        paint.setTypeface(bold);
    }

    public void setItalic() {
        Typeface italic = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
        paint.setTypeface(italic);
    }

    public void setBoldItalic() {
        Typeface boldItalic = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
        paint.setTypeface(boldItalic);
    }
}
