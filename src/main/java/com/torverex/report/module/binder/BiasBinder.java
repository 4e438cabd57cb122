/*
 * Builds a TrimmedTextList from a fastjson object. create makes an empty list, and bind casts the
 * model and the source, then copies the backslash flag and every entry of texts as a string. It
 * implements WidgetBinder directly instead of extending BaseBinder, so visibility, editability and
 * widget type are never set on the list.
 */
package com.torverex.report.module.binder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torverex.report.module.model.ModelBase;
import com.torverex.report.module.model.TrimmedTextList;

import java.util.ArrayList;
import java.util.List;

public class BiasBinder implements WidgetBinder {

    @Override
    public void bind(ModelBase widget, Object source) {
        bindBias((TrimmedTextList) widget, source);
    }

    @Override
    public ModelBase create(String type) {
        return newWidget(type);
    }

    /**
     * The type argument is ignored, and every bias widget gets a fresh TrimmedTextList.
     */
    public TrimmedTextList newWidget(String type) {
        return new TrimmedTextList();
    }

    public void bindBias(TrimmedTextList textList, Object source) {
        JSONObject widget = (JSONObject) source;

        // Overwritten only when the key is present; otherwise the model keeps its current
        // value.
        if (widget.containsKey("backslash")) {
            textList.setBackSlash(widget.getBoolean("backslash"));
        }

        textList.addTrimmed(readTexts(widget));
    }

    private List<String> readTexts(JSONObject widget) {
        JSONArray texts = widget.getJSONArray("texts");
        List<String> result = new ArrayList<>();
        // Missing texts give an empty list.
        for (int i = 0; texts != null && i < texts.size(); i++)
            result.add(texts.getString(i));
        return result;
    }

}
