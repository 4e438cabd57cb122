/*
 * Picks a binder by type key, then creates the model and binds it in one call. The widget key is
 * special: its binder comes from the source's own type field, looked up in the interactive table.
 * So text maps to TextInputBinder there but to TextBinder otherwise. Unknown keys fall back to
 * EmptyBinder, which gives a bare ModelBase.
 */
package com.torverex.report.module.binder;

import com.alibaba.fastjson.JSONObject;
import com.torverex.report.module.model.ModelBase;

import java.util.HashMap;
import java.util.Map;

/**
 * description：额外组件的工厂，根据不同的属性，创建相应的组件
 */

public class WidgetFactory {

    private static final Map<String, WidgetBinder> BINDERS = new HashMap<>();
    private static final Map<String, WidgetBinder> WIDGET_BINDERS = new HashMap<>();

    /**
     * The fallback holds no state, so this one instance serves every unmatched key.
     */
    private static final WidgetBinder FALLBACK_BINDER = new EmptyBinder();

    static
    {
        //文字展示型
        BINDERS.put("text", new TextBinder());
        BINDERS.put("html", new TextBinder());
        //曲线图
        BINDERS.put("chart", new ChartBinder());
        //图片
        BINDERS.put("image", new ImageBinder());
        BINDERS.put("webimage", new ImageBinder());
        BINDERS.put("bias", new BiasBinder());


        //交互型
        WIDGET_BINDERS.put("text", new TextInputBinder());
        WIDGET_BINDERS.put("buttongroup", new ButtonGroupBinder());
        WIDGET_BINDERS.put("file", new FileBinder());
        WIDGET_BINDERS.put("checkbox", new CheckboxBinder());
        WIDGET_BINDERS.put("button", new ButtonBinder());
        WIDGET_BINDERS.put("datetime", new InputBinder());
        WIDGET_BINDERS.put("scan", new InputBinder());
        WIDGET_BINDERS.put("combo", new InputBinder());
    }

    public static ModelBase createWidget(String type, Object source) {

        WidgetBinder creator;
        if ("widget".equals(type)) {
            JSONObject widget = (JSONObject) source;
            // On this path the source has to be a fastjson JSONObject, because the inner type is
            // read from it.
            String widgetType = widget.getString("type");
            creator = WIDGET_BINDERS.get(widgetType);
        }
        else {
            creator = BINDERS.get(type);
        }

        if (creator == null)
            creator = FALLBACK_BINDER;

        // create receives the outer key, so on the widget path every interactive binder is given
        // "widget" and not the inner type.
        ModelBase widget = creator.create(type);
        creator.bind(widget, source);

        return widget;
    }

}
