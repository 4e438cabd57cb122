/*
 * Common first step for the interactive cell binders: subclasses call it through super to copy
 * visibility, editability and the widget type from a fastjson object before they read their own
 * keys.
 */
package com.torverex.report.module.binder;

import com.alibaba.fastjson.JSONObject;
import com.torverex.base.util.ReadableConverter;
import com.torverex.report.module.model.CellBase;

public abstract class BaseBinder<T extends CellBase> implements WidgetBinder<T> {

    @Override
    public void bind(T cell, Object widgetSource) {

        JSONObject widget = (JSONObject) widgetSource;
        // A null source leaves the cell untouched, which is why subclasses repeat this check after
        // calling super.
        if(widget == null)
            return;

        // Visible and editable hold the inverse of the invisible and disabled flags.
        cell.setVisible(!ReadableConverter.getBoolean(widget, "invisible"));
        cell.setEditable(!ReadableConverter.getBoolean(widget, "disabled"));

        //记录组件的类型
        cell.setWidgetType(widget.getString("type"));
    }

}
