/*
 * Binds a button's fastjson description onto an ImageCell. The shared BaseBinder step sets
 * visibility, editability and type first, then text, font size, three colors and the icon are
 * read. Both bind overloads lead to bindButton, so a call typed as CellBase behaves like the
 * factory's raw ModelBase call.
 */
package com.torverex.report.module.binder;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.uimanager.PixelUtil;
import com.torverex.base.util.ColorParser;
import com.torverex.base.util.ReadableConverter;
import com.torverex.report.module.model.CellBase;
import com.torverex.report.module.model.ImageCell;
import com.torverex.report.module.model.ModelBase;

public class ButtonBinder extends BaseBinder {

    /**
     * Both defaults share one RGB value, and the pressed state only lowers alpha from 255 to 175,
     * so it draws as the same color, partly transparent.
     */
    private static final int NORMAL_BACKGROUND = Color.argb(255, 31, 173, 229);
    private static final int PRESS_BACKGROUND = Color.argb(175, 31, 173, 229);

    @Override
    public void bind(CellBase cell, Object source) {
        bindButton((ImageCell) cell, source);
    }

    @Override
    public void bind(ModelBase widget, Object source) {
        bindButton((ImageCell) widget, source);
    }

    @Override
    public ModelBase create(String type) {
        return newWidget(type);
    }

    public ImageCell newWidget(String type) {
        return new ImageCell();
    }

    public void bindButton(ImageCell imageCell, Object source) {

        // This runs before the null check below, so a null source returns from both steps without
        // changing the cell.
        super.bind(imageCell, source);

        JSONObject widget = (JSONObject) source;
        if (widget == null)
            return;

        imageCell.setText(widget.getString("text"));
        // The font size is 11 when absent, converted from dp to pixels; the text color falls back
        // to black.
        imageCell.setFontSize((int) PixelUtil.toPixelFromDIP(ReadableConverter.getIntOrDefault(widget, "fontSize", 11)));
        imageCell.setTextColor(ColorParser.parseColor(widget.getString("color"), Color.BLACK));
        imageCell.setNormalBackgroundColor(ColorParser.parseColor(widget.getString("normalBackgroundColor"), NORMAL_BACKGROUND));
        imageCell.setPressBackgroundColor(ColorParser.parseColor(widget.getString("pressBackgroundColor"), PRESS_BACKGROUND));
        imageCell.setIcon(widget.getString("icon"));
    }

}
