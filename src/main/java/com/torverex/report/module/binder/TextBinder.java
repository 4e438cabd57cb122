/*
 * Serves the factory's text and html keys. create makes an empty LayoutCell, and bind stores the
 * source's string form as its text.
 */
package com.torverex.report.module.binder;

import com.torverex.report.module.model.LayoutCell;
import com.torverex.report.module.model.ModelBase;

public class TextBinder implements WidgetBinder {

    @Override
    public void bind(ModelBase widget, Object source) {
        bindText((LayoutCell) widget, source);
    }

    @Override
    public ModelBase create(String type) {
        return newWidget(type);
    }

    public LayoutCell newWidget(String type) {
        return new LayoutCell();
    }

    public void bindText(LayoutCell cell, Object source) {
        // Any object is accepted, and a fastjson object would be stored as its JSON text.
        cell.setText(source == null ? "" : source.toString());
    }

}
