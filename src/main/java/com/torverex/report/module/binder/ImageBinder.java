/*
 * create passes the factory's type key, either image or webimage, to the DrawableHolder
 * constructor. bind then copies the data and layout strings, and a null source leaves both unset.
 * The class does not extend BaseBinder, so no visibility or editability is set.
 */
package com.torverex.report.module.binder;

import com.alibaba.fastjson.JSONObject;
import com.torverex.report.module.model.DrawableHolder;
import com.torverex.report.module.model.ModelBase;

public class ImageBinder implements WidgetBinder {

    @Override
    public void bind(ModelBase widget, Object source) {
        bindImage((DrawableHolder) widget, source);
    }

    @Override
    public ModelBase create(String type) {
        return newWidget(type);
    }

    public DrawableHolder newWidget(String type) {
        return new DrawableHolder(type);
    }

    public void bindImage(DrawableHolder drawableHolder, Object source) {

        JSONObject widget = (JSONObject) source;
        if (widget == null)
            return;

        drawableHolder.setData(widget.getString("data"));
        drawableHolder.setLayout(widget.getString("layout"));
    }

}
