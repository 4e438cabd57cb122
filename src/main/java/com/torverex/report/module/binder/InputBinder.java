/*
 * Binds the datetime, scan and combo widgets, which the factory all routes here, onto a NoteCell.
 * After the shared BaseBinder step, it copies the text, the validity and the watermark. The type
 * string recorded by the base step is the only field here that differs among the three.
 */
package com.torverex.report.module.binder;

import com.alibaba.fastjson.JSONObject;
import com.torverex.base.util.ReadableConverter;
import com.torverex.report.module.model.CellBase;
import com.torverex.report.module.model.ModelBase;
import com.torverex.report.module.model.NoteCell;

public class InputBinder extends BaseBinder {

    @Override
    public void bind(CellBase cell, Object source) {
        bindInput((NoteCell) cell, source);
    }

    @Override
    public void bind(ModelBase widget, Object source) {
        bindInput((NoteCell) widget, source);
    }

    @Override
    public ModelBase create(String type) {
        return newWidget(type);
    }

    public NoteCell newWidget(String type) {
        return new NoteCell();
    }

    public void bindInput(NoteCell noteCell, Object source) {

        super.bind(noteCell, source);

        JSONObject widget = (JSONObject) source;
        if (widget == null)
            return;

        // The text is stored as is, and it is null when the key is absent.
        noteCell.setText(widget.getString("text"));
        // Valid is true when the key is absent.
        noteCell.setValid(ReadableConverter.getBooleanOrDefault(widget, "valid", true));
        noteCell.setWatermark(widget.getString("watermark"));
    }

}
