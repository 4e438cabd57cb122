/*
 * Lays out a horizontal row with a fixed-width icon slot followed by a single-line text view, both
 * vertically centred. The setters pass text, colour and pixel size on to the text view.
 * setRowColIcon shows the icon when given a bitmap and removes its space when given null.
 */
package com.torverex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torverex.base.util.DensityUtils;

public class IconTextView extends LinearLayout {

    private ImageView rowColIcon;//每行的角标icon

    private TextView colTextView;//每列上的文本展示

    public IconTextView(Context context) {
        super(context);
        rowColIcon = new ImageView(context);
        colTextView = new TextView(context);
        colTextView.setSingleLine(true);
        setOrientation(LinearLayout.HORIZONTAL);
        // The icon gets a fixed width converted from 20 dp and the row's full height.
        int iconWidth = DensityUtils.dpToPx(getContext(),20);
        LayoutParams params = new LayoutParams(iconWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        rowColIcon.setLayoutParams(params);
        addView(rowColIcon);
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        colTextView.setLayoutParams(textParams);
        // The text view is transparent, so a background set on a parent shows through behind the
        // text.
        colTextView.setBackgroundColor(Color.TRANSPARENT);
        addView( colTextView);
    }

    /**
     * 设置列头文本。
     *
     * @param text 要显示的文本
     */
    public void setText(String text) {
        colTextView.setText(text);
    }

    /**
     * 返回列头的 Paint。
     *
     * @return 列头的 Paint
     */
    public Paint getPaint(){
        return colTextView.getPaint();
    }

    /**
     * 设置列头 icon。
     *
     * @param icon 列头icon
     */
    public void setRowColIcon(Bitmap icon){
        // GONE rather than INVISIBLE, so the icon slot takes no width and the text moves to the
        // start of the row.
        if(icon == null){
            rowColIcon.setVisibility(GONE);
        }else{
            rowColIcon.setVisibility(VISIBLE);
            rowColIcon.setImageBitmap(icon);
        }

    }

    /**
     * 设置文本大小。
     *
     * @param textSize 字体大小
     */
    public void setTextSize(int textSize){
        // The int is taken as raw pixels, not sp, so callers must convert scaled sizes themselves.
        colTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }


    /**
     * 设置文本颜色。
     *
     * @param color 文本颜色
     */
    protected void setTextColor(@ColorInt int color){
        // Protected access still lets classes in the same package, such as ButtonView, call this.
        colTextView.setTextColor(color);
    }

}
