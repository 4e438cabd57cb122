/*
 * A text cell is inflated from fr_cell_no_view with a trailing status icon. The icon family is
 * chosen by a type code: 11 gives date, 12 gives scan, and any other value gives combo. The
 * constructor loads the normal, error and disabled bitmaps of that family once. setEnabled swaps
 * between the normal and disabled bitmaps. setValid swaps between normal and error only while the
 * cell is enabled. The other methods forward hint, text, colour, size, gravity and visibility to
 * the inner text view.
 */
package com.torverex.report.module.cell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torverex.report.R;

public class IconTextCell extends LinearLayout {
    /**
     * setDrawableIcon compares the type only against typeDate and typeScan. Every other value, 13
     * included, takes the combo branch.
     */
    private final int typeDate = 11;
    private final int typeScan = 12;
    private final int typeCombo = 13;

    private Bitmap normalBitmap;
    private Bitmap errorBitmap;
    private Bitmap disabledBitmap;

    private ImageView iconView;
    private TextView textView;

    public IconTextCell(Context context, int type) {
        this(context, null, type);
    }

    public IconTextCell(Context context, AttributeSet attrs, int type) {
        this(context, attrs, 0, type);
    }

    public IconTextCell(Context context, AttributeSet attrs, int defStyleAttr, int type) {
        super(context, attrs, defStyleAttr);
        initView();
        // This lookup must follow initView, because the icon only exists as a child once the
        // layout has been inflated into this view.
        iconView = (ImageView) findViewById(R.id.fr_cell_noview_icon);
        iconView.setVisibility(VISIBLE);

        // The cast requires each of these resources to be a BitmapDrawable; any other drawable
        // type throws ClassCastException.
        BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.fr_text_edit_normal);
        normalBitmap = drawable.getBitmap();

        setDrawableIcon(type);
        // setDrawableIcon has just replaced normalBitmap, so the right padding equals the width of
        // the chosen family's normal bitmap. For example, a 48 px icon gives 48 px of right
        // padding.
        textView.setPadding(0, 0, normalBitmap.getWidth(), 0);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.fr_cell_no_view, this);
        textView = (TextView) findViewById(R.id.fr_cell_noview_icon_text);
    }

    public void setWatermark(String placeHodler) {
        textView.setHint(placeHodler);
    }

    public void setTextGravity(int gravity) {
        textView.setGravity(gravity);
    }

    /**
     * INVISIBLE hides both children but keeps their layout space, so the row keeps its size.
     */
    public void setViewInvisible(boolean invisible) {
        textView.setVisibility(invisible ? INVISIBLE : VISIBLE);
        iconView.setVisibility(invisible ? INVISIBLE : VISIBLE);
    }

    public Paint getPaint() {
        return textView == null ? null : textView.getPaint();
    }

    public void setViewText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int textColor) {
        textView.setTextColor(textColor);
    }

    public void setTextSize(float textSize) {
        // The size is taken in raw pixels, not scaled sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            iconView.setImageBitmap(normalBitmap);
        } else {
            iconView.setImageBitmap(disabledBitmap);
        }
    }

    public void setValid(boolean valid) {
        // On a disabled cell this does nothing, and a later setEnabled(true) shows the normal
        // bitmap. An error therefore has to be set again after re-enabling.
        if (this.isEnabled()) {
            iconView.setImageBitmap(valid ? normalBitmap : errorBitmap);
        }
    }

    private void setDrawableIcon(int type) {
        int normalId;
        int errorId;
        int disabledId;
        if (type == typeDate) {
            normalId = R.drawable.fr_text_date_normal;
            errorId = R.drawable.fr_text_date_error;
            disabledId = R.drawable.fr_text_date_disable;
        } else if (type == typeScan) {
            normalId = R.drawable.fr_text_scan_normal;
            errorId = R.drawable.fr_text_scan_error;
            disabledId = R.drawable.fr_text_scan_disable;
        } else {
            normalId = R.drawable.fr_text_combo_normal;
            errorId = R.drawable.fr_text_combo_error;
            disabledId = R.drawable.fr_text_combo_disable;
        }

        BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(getContext(), normalId);
        normalBitmap = drawable.getBitmap();

        drawable = (BitmapDrawable) ContextCompat.getDrawable(getContext(), errorId);
        errorBitmap = drawable.getBitmap();

        drawable = (BitmapDrawable) ContextCompat.getDrawable(getContext(), disabledId);
        disabledBitmap = drawable.getBitmap();
    }
}
