package com.torverex.report.module.binder;

import com.b.a.b_2;
import com.b.a.e_2;
import com.torverex.report.module.model.ModelBase;
import com.torverex.report.module.model.TrimmedTextList;

import java.util.ArrayList;
import java.util.List;

/**
 * Raw WidgetBinder: bind casts to TrimmedTextList, so it accepts only models built by create.
 */
public class BiasBinder implements WidgetBinder {

    @Override
    public void bind(ModelBase widget, Object source) {
        bindBias((TrimmedTextList) widget, source);
    }

    @Override
    public ModelBase create(String type) {
        return newWidget(type);
    }

    public TrimmedTextList newWidget(String type) {
        return new TrimmedTextList();
    }

    public void bindBias(TrimmedTextList textList, Object source) {
        e_2 widget = (e_2) source;

        // Ready is overwritten only when the key is present; otherwise the model keeps its current
        // value.
        if (widget.containsKey("backslash")) {
            textList.setReady(widget.e("backslash"));
        }

        // Texts go to addTrimmed in source order.
        textList.addTrimmed(readTexts(widget));
    }

    private List<String> readTexts(e_2 widget) {
        b_2 texts = widget.d("texts");
        List<String> result = new ArrayList<>();
        for (int i = 0; i < texts.size(); i++)
            result.add(texts.c(i));
        return result;
    }

}
