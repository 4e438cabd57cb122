/*
 * Draws a rounded button as a FrameLayout holding an inner container, with an IconTextView label
 * centred inside it. The container's GradientDrawable background shows the normal, pressed or
 * disabled colour. Touch handling switches to the pressed colour on press and restores the normal
 * one on release or cancel. setEnabled chooses between the normal colour and a fixed disabled
 * colour. The corner radius is reapplied on every measure pass, and the text setters pass straight
 * through to the label.
 */
package com.torverex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.torverex.base.util.DensityUtils;

public class ButtonView extends FrameLayout {

    /**
     * Fixed colour used while disabled, whatever normalColor holds.
     */
    private static final int DISABLED_COLOR = Color.parseColor("#90D7F3");

    //正常颜色
    private int normalColor;

    //按下颜色
    private int pressColor;

    //圆角背景图
    private GradientDrawable background;

    //按钮容器
    private FrameLayout container;

    //按钮文本
    private IconTextView label;

    public ButtonView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The label sits in a container that fills the button, so hiding the container removes both
     * label and rounded background at once.
     */
    private void initView(Context context) {
        background = new GradientDrawable();
        label = new IconTextView(context);
        LayoutParams  layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        label.setLayoutParams(layoutParams);

        container = new FrameLayout(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        container.addView(label);
    }

    /**
     * Only the inner container goes GONE; the ButtonView itself keeps its place in the layout.
     */
    public void setWidgetVisible(boolean visibility) {
        container.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Until setNormalBackgroundColor is called, normalColor is 0, which is fully transparent,
        // so enabling first gives no visible background.
        if (enabled) {
            applyBackground(normalColor);
        } else {
            applyBackground(DISABLED_COLOR);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The radius is set on every measure through DensityUtils.dpToPx rather than once at
        // construction.
        applyCornerRadius();
    }

    /**
     * 应用背景色
     * @param color
     */
    private void applyBackground(int color) {
        background.setColor(color);
        container.setBackground(background);
    }

    /**
     * 应用四个拐角的radius
     */
    private void applyCornerRadius() {
        background.setCornerRadius(DensityUtils.dpToPx(getContext(), 4));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled button skips all colour changes and leaves the event to FrameLayout's default
        // handling.
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on ACTION_DOWN claims the gesture, so the later UP or CANCEL
                // reaches this method and can restore the normal colour.
                applyBackground(pressColor);
                super.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // No break: UP and CANCEL fall through to the default branch, so click handling in
                // super.onTouchEvent still runs after the colour is restored.
                applyBackground(normalColor);
            default:
                return super.onTouchEvent(event);
        }

    }

    public void setText(String text) {
        label.setText(text);
    }

    /**
     * IconTextView applies this value as raw pixels, not sp.
     */
    public void setTextSize(int textSize) {
        label.setTextSize(textSize);
    }

    public void setTextColor(int textColor) {
        label.setTextColor(textColor);
    }

    public void setTextGravity(int gravity) {
        label.setGravity(gravity);
    }

    public void setIcon(Bitmap icon){
        // A null bitmap hides the icon slot; any other bitmap shows it.
        label.setRowColIcon(icon);
    }
    /**
     * 设置正常状态背景色
     * @param normalColor
     */
    public void setNormalBackgroundColor(int normalColor) {
        // Stored for later touch releases and re-enabling, and applied at once.
        this.normalColor = normalColor;
        applyBackground(normalColor);
    }

    /**
     * Returns the label text's Paint, which reflects the size set through setTextSize.
     */
    public Paint getPaint(){
        return  label.getPaint();
    }

    /**
     * 设置点击状态背景色
     * @param pressColor
     */
    public void setPressBackgroundColor(int pressColor) {
        // Only stored here; it first shows on the next ACTION_DOWN.
        this.pressColor = pressColor;
    }

}
