/*
 * Binds a checkbox description onto a TextCell. The shared BaseBinder step runs first, then the
 * label, the checked state, the font size and the text color are read. Unlike ButtonBinder, the
 * font size is stored as read, with no dp-to-pixel conversion.
 */
package com.torverex.report.module.binder;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.torverex.base.util.ColorParser;
import com.torverex.base.util.ReadableConverter;
import com.torverex.report.module.model.CellBase;
import com.torverex.report.module.model.ModelBase;
import com.torverex.report.module.model.TextCell;

public class CheckboxBinder extends BaseBinder {

    @Override
    public void bind(CellBase cell, Object source) {
        bindCheckbox((TextCell) cell, source);
    }

    @Override
    public void bind(ModelBase widget, Object source) {
        bindCheckbox((TextCell) widget, source);
    }

    @Override
    public ModelBase create(String type) {
        return newWidget(type);
    }

    public TextCell newWidget(String type) {
        return new TextCell();
    }

    public void bindCheckbox(TextCell textCell, Object source) {

        super.bind(textCell, source);

        JSONObject widget = (JSONObject) source;
        if (widget == null)
            return;

        textCell.setText(widget.getString("text"));
        // getBooleanValue gives false when value is absent, so a missing value leaves the box
        // unchecked.
        textCell.setChecked(widget.getBooleanValue("value"));
        // The font size is 11 when absent, and the text color falls back to black.
        textCell.setFontSize(ReadableConverter.getIntOrDefault(widget, "fontSize", 11));
        textCell.setTextColor(ColorParser.parseColor(widget.getString("color"), Color.BLACK));
    }

}
