/*
 * Binds an interactive text field onto a ComplexCell. The shared BaseBinder step runs first, then
 * it reads the input-mode flags, the watermark, the font size and color, the text and its
 * displayed cellText, the number rules, the validity and the mode. Both bind overloads lead to
 * bindTextInput. Flags read with getBooleanValue are false when absent, while valid defaults to
 * true.
 */
package com.torverex.report.module.binder;

import com.alibaba.fastjson.JSONObject;
import com.torverex.base.util.ColorParser;
import com.torverex.base.util.ReadableConverter;
import com.torverex.report.module.model.CellBase;
import com.torverex.report.module.model.ComplexCell;
import com.torverex.report.module.model.ModelBase;

public class TextInputBinder extends BaseBinder {

    @Override
    public void bind(CellBase cell, Object source) {
        bindTextInput((ComplexCell) cell, source);
    }

    @Override
    public void bind(ModelBase widget, Object source) {
        bindTextInput((ComplexCell) widget, source);
    }

    @Override
    public ModelBase create(String type) {
        return newWidget(type);
    }

    public ComplexCell newWidget(String type) {
        return new ComplexCell();
    }

    public void bindTextInput(ComplexCell complexCell, Object source) {

        // This runs before the null check, so with a null source both steps return early and the
        // cell keeps its earlier state.
        super.bind(complexCell, source);

        JSONObject widget = (JSONObject) source;
        if (widget == null)
            return;

        //读取附加的属性
        complexCell.setMultiline(widget.getBooleanValue("isMultiline"));
        complexCell.setSecureInput(widget.getBooleanValue("isPassword"));
        // isNumber only marks the field as numeric; allowDecimal and allowNegative are read
        // separately further down.
        complexCell.setNumeric(widget.getBooleanValue("isNumber"));
        complexCell.setWatermark(widget.getString("watermark"));

        // The font size is 11 when absent.
        complexCell.setFontSize(ReadableConverter.getIntOrDefault(widget, "fontSize", 11));
        // The text color is parsed without a fallback argument.
        complexCell.setTextColor(ColorParser.parseColor(widget.getString("color")));

        //记录text属性
        complexCell.setText(ReadableConverter.getString(widget, "text"));
        //记录cellText属性
        complexCell.setShowText(ReadableConverter.getString(widget, "cellText"));
        //记录allowDecimal属性
        complexCell.setAllowDecimal(ReadableConverter.getBoolean(widget, "allowDecimal"));
        //记录allowNegative属性
        complexCell.setAllowNegative(ReadableConverter.getBoolean(widget, "allowNegative"));
        //记录valid属性
        complexCell.setValid(ReadableConverter.getBooleanOrDefault(widget, "valid", true));
        //记录textMode
        complexCell.setMode(ReadableConverter.getInt(widget, "textInputMode"));
    }

}
