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
     * These are the fallbacks passed to parseColor. The pressed color has the same RGB at alpha
     * 175 of 255.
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

        super.bind(imageCell, source);

        JSONObject widget = (JSONObject) source;
        if (widget == null)
            return;

        imageCell.setUrl(widget.getString("text"));
        // Width carries the font size (11 when absent) converted from dp to pixels, and height
        // carries the text color (black fallback).
        imageCell.setWidth((int) PixelUtil.toPixelFromDIP(ReadableConverter.getIntOrDefault(widget, "fontSize", 11)));
        imageCell.setHeight(ColorParser.parseColor(widget.getString("color"), Color.BLACK));
        // OffsetX and offsetY carry the normal and pressed background colors.
        imageCell.setOffsetX(ColorParser.parseColor(widget.getString("normalBackgroundColor"), NORMAL_BACKGROUND));
        imageCell.setOffsetY(ColorParser.parseColor(widget.getString("pressBackgroundColor"), PRESS_BACKGROUND));
        imageCell.setAlt(widget.getString("icon"));
    }

}
