/*
 * Builds a checkbox by inflating a layout that holds an image and a label, and keeps a checked
 * flag that picks which image is shown. A click on the inflated root flips the flag through
 * setChecked and then passes the new value to the registered CheckedChangeListener. A touch-down
 * first moves focus to the root. The enabled state gates both handlers and chooses between the
 * disabled image and the normal images.
 */
package com.torverex.checkbox;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * android view of checkbox
 */

public class CheckboxView extends FrameLayout {
    private View root;
    private FrameLayout.LayoutParams layoutParams;
    private ImageView checkboxButton;
    private TextView checkboxText;

    /**
     * The only input for the image choice; setEnabled(true) redraws the image from it.
     */
    private boolean checked;

    private CheckedChangeListener listener;

    public CheckboxView(Context context) {
        super(context);

        // With a null parent, the layout attributes on the inflated root are ignored, so the
        // params built next set its size and gravity.
        root = LayoutInflater.from(context).inflate(ResourceIds.Layout.layout_checkbox, null);

        // Kept in a field so that setGravity can later edit this same object.
        layoutParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER_VERTICAL);
        addView(root, layoutParams);

        checkboxButton = root.findViewById(ResourceIds.Id.checkbox_button);
        checkboxText = root.findViewById(ResourceIds.Id.checkbox_text);

        // Focusable in touch mode, so the requestFocus call below takes effect on a touch screen.
        root.setFocusableInTouchMode(true);
        root.setFocusable(true);
        root.setOnTouchListener(
                new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // take focus on touch down; the touch itself is not consumed
                        if (!isEnabled()) {
                            // Returning false here and below leaves the event to the click
                            // listener, so one touch on an enabled box both focuses and toggles
                            // it.
                            return false;
                        } else {
                            if (event.getAction() == MotionEvent.ACTION_DOWN
                                    && !root.hasFocus()) {
                                root.requestFocus();
                            }
                        }
                        return false;
                    }
                });
        root.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isEnabled()) {
                            return;
                        }
                        // The flag is flipped before the callback, so the listener receives the
                        // new value. A direct call to setChecked never notifies the listener.
                        setChecked(!checked);
                        if (listener != null) {
                            listener.onCheckedChanged(checked);
                        }
                    }
                });
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled checked box shows the disabled image. A disabled unchecked box keeps the
        // normal unchecked image. An enabled box shows its checked or unchecked image again.
        if (!enabled) {
            if (checked) {
                checkboxButton.setImageResource(ResourceIds.Drawable.checkbox_disabled);
            } else {
                checkboxButton.setImageResource(ResourceIds.Drawable.checkbox_unchecked);
            }
        } else {
            setChecked(checked);
        }
    }

    public void setViewVisibility(int visibility) {
        root.setVisibility(visibility);
    }

    public void setDataChangeListener(CheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Changes the shared params and then sets them again, so the root is laid out with the new
     * gravity.
     */
    public void setGravity(int gravity) {
        layoutParams.gravity = gravity;
        root.setLayoutParams(layoutParams);
    }

    public void setText(String text) {
        checkboxText.setText(text);
    }

    /**
     * The size is in pixels, not scaled units: 30 gives 30 px whatever the user's font scale is.
     */
    public void setTextSize(int textSize) {
        checkboxText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setTextColor(int textColor) {
        checkboxText.setTextColor(textColor);
    }

    /**
     * Ignores the enabled state, so on a disabled box this shows the checked or unchecked image in
     * place of the disabled one.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        checkboxButton.setImageResource(
                this.checked ? ResourceIds.Drawable.checkbox_checked : ResourceIds.Drawable.checkbox_unchecked);
    }

    /**
     * Returns the label's Paint, for example to measure text at its current size.
     */
    public Paint getPaint() {
        return checkboxText.getPaint();
    }

}
