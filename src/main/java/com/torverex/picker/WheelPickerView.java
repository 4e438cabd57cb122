/*
 * Draws the wheel on a plain View and handles its touches itself. value is the row in the centre,
 * and scrollOffset is how far a drag has moved the rows from it. onDraw places every row from
 * both; onTouchEvent changes scrollOffset while dragging and folds it into value through setValue
 * on release. setValue always clamps value and zeroes scrollOffset, so each range change, set,
 * release or cancel leaves the wheel settled on a row.
 */
package com.torverex.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A wheel of the values minValue to maxValue, as NumberPicker has them: showCount rows with the
 * current value in the middle, each row labelled by displayedValues (or its number) in its own
 * text colour. Dragging turns the wheel, and a tap on a row turns it to that row; on release it
 * settles on a row and tells the listener when the value changed. setValue tells no one.
 */
public class WheelPickerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(WheelPickerView picker, int oldVal, int newVal);
    }

    private int minValue;
    private int maxValue;
    private int value;
    private String[] displayedValues;
    private int[] textColorValues;
    private int showCount = 3;
    private OnValueChangeListener listener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    /**
     * One row's height, 40 dp in pixels; the preferred size and every row position are multiples
     * of it.
     */
    private final int itemHeight;
    private final int touchSlop;

    /** How far the wheel is turned from the current value, in pixels; down is positive. */
    private float scrollOffset;
    private float downY;
    private float lastY;
    private boolean dragging;

    public WheelPickerView(Context context) {
        super(context);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        dividerPaint.setColor(Color.LTGRAY);
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        // Keeps minValue <= maxValue, then re-clamps value: with 0..10 and value 3, setMinValue(5)
        // gives 5..10 and value 5.
        if (maxValue < minValue) {
            maxValue = minValue;
        }
        setValue(value);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (minValue > maxValue) {
            minValue = maxValue;
        }
        setValue(value);
    }

    public int getMaxValue() {
        return maxValue;
    }

    /** Values outside minValue..maxValue are clamped to it. */
    public void setValue(int value) {
        this.value = Math.max(minValue, Math.min(maxValue, value));
        scrollOffset = 0;
        invalidate();
    }

    /** One label a value, from minValue on; values without one show their number. */
    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        invalidate();
    }

    /** One text colour a value, from minValue on; values without one are black. */
    public void setTextColorValues(int[] textColorValues) {
        this.textColorValues = textColorValues;
        invalidate();
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
        requestLayout();
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three rows wide and showCount rows tall, which is a square for the default of 3;
        // resolveSize lets the parent's spec override it.
        setMeasuredDimension(resolveSize(itemHeight * 3, widthMeasureSpec),
                resolveSize(itemHeight * showCount, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // One row more than half the visible rows each way, so rows cut by the edges are drawn:
        // showCount 3 gives rows -2 to 2.
        int rows = showCount / 2 + 1;
        // Centres the text box on y rather than its baseline: with ascent -20 and descent 6, the
        // baseline sits 7 px below y.
        float baseline = -(textPaint.ascent() + textPaint.descent()) / 2;
        // The loop is widened by the rows a drag has crossed, so rows scrolled in from outside are
        // still drawn.
        int shift = Math.round(scrollOffset / itemHeight);
        for (int row = -rows - Math.abs(shift); row <= rows + Math.abs(shift); row++) {
            int index = value + row;
            float y = centerY + row * itemHeight + scrollOffset;
            if (index < minValue || index > maxValue || Math.abs(y - centerY) >= centerY + itemHeight / 2f) {
                continue;
            }
            // i counts from minValue into displayedValues and textColorValues; values past a
            // shorter array fall back to black and to their number.
            int i = index - minValue;
            textPaint.setColor(textColorValues != null && i < textColorValues.length ? textColorValues[i] : Color.BLACK);
            // Rows fade out towards the wheel's edges.
            float distance = Math.abs(y - centerY) / (centerY + itemHeight / 2f);
            // Goes from full alpha at the centre to 20% of the colour's alpha at the edge; halfway
            // out, 255 becomes 153.
            textPaint.setAlpha((int) (Color.alpha(textPaint.getColor()) * (1f - distance * 0.8f)));
            String label = displayedValues != null && i < displayedValues.length ? displayedValues[i] : String.valueOf(index);
            canvas.drawText(label, centerX, y + baseline, textPaint);
        }
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                lastY = y;
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once past the slop, the touch stays a drag even if the finger comes back.
                dragging |= Math.abs(y - downY) > touchSlop;
                // The wheel stops at its first and last values.
                scrollOffset = Math.max((value - maxValue) * itemHeight,
                        Math.min((value - minValue) * itemHeight, scrollOffset + y - lastY));
                // With 0..10 and value 3, the offset is held between -7 and 3 rows, so the centre
                // can show 0 through 10; each move adds the change since the last event.
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A drag rounds to the nearest row, so 1.6 rows down gives value - 2. A tap turns
                // to the tapped row, so one row below the centre gives value + 1, and setValue
                // clamps taps past the ends.
                int target = dragging
                        ? value - Math.round(scrollOffset / itemHeight)
                        : value + Math.round((y - getHeight() / 2f) / itemHeight);
                int oldValue = value;
                setValue(target);
                // Only a change made by the user reaches the listener; setValue itself never calls
                // it.
                if (value != oldValue && listener != null) {
                    listener.onValueChange(this, oldValue, value);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Back to the value the wheel had.
                setValue(value);
                return true;
            default:
                return true;
        }
    }
}
