package com.torverex.report.module.binder;

import com.alibaba.fastjson.JSONObject;
import com.torverex.base.util.ColorParser;
import com.torverex.base.util.ReadableConverter;
import com.torverex.report.module.model.CellBase;
import com.torverex.report.module.model.ComplexCell;
import com.torverex.report.module.model.ModelBase;

/**
 * Both overloads cast to ComplexCell.
 */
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

        super.bind(complexCell, source);

        JSONObject widget = (JSONObject) source;
        if (widget == null)
            return;

        //读取附加的属性
        complexCell.setMultiline(widget.getBooleanValue("isMultiline"));
        // Multiline, highlighted and expanded hold isMultiline, isPassword and isNumber
        // respectively.
        complexCell.setHighlighted(widget.getBooleanValue("isPassword"));
        complexCell.setExpanded(widget.getBooleanValue("isNumber"));
        complexCell.setNote(widget.getString("watermark"));

        // Rows carries the font size, which is 11 when absent.
        complexCell.setRows(ReadableConverter.getIntOrDefault(widget, "fontSize", 11));
        // Columns holds the text color, parsed without a fallback argument.
        complexCell.setColumns(ColorParser.parseColor(widget.getString("color")));

        //记录text属性
        complexCell.setTitle(ReadableConverter.getString(widget, "text"));
        //记录cellText属性
        complexCell.setSubtitle(ReadableConverter.getString(widget, "cellText"));
        //记录allowDecimal属性
        complexCell.setCheckable(ReadableConverter.getBoolean(widget, "allowDecimal"));
        //记录allowNegative属性
        complexCell.setReadonly(ReadableConverter.getBoolean(widget, "allowNegative"));
        //记录valid属性
        complexCell.setDragging(ReadableConverter.getBooleanOrDefault(widget, "valid", true));
        //记录textMode
        complexCell.setMode(ReadableConverter.getInt(widget, "textInputMode"));
    }

}
