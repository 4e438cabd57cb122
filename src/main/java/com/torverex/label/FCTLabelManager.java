/*
 * Registers LabelView with React Native under the name FCTLabel and maps the source prop, an
 * object carrying HTMLString, truncatingTail and singleLine, onto the view's setters.
 */
package com.torverex.label;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.torverex.base.util.ReadableMapExtKt;

public class FCTLabelManager extends SimpleViewManager<LabelView> {

    @Override
    public String getName() {
        return "FCTLabel";
    }

    @Override
    protected LabelView createViewInstance(ThemedReactContext reactContext) {
        return new LabelView(reactContext);
    }

    @ReactProp(name="source")
    public void setSource(LabelView labelView, ReadableMap map) {
        // All three setters run on every change of source, including for keys the object leaves
        // out.
        labelView.setHTMLString(ReadableMapExtKt.optString(map, "HTMLString"));
        labelView.setTruncatingTail(ReadableMapExtKt.optBoolean(map, "truncatingTail"));
        labelView.setSingleLine(ReadableMapExtKt.optBoolean(map, "singleLine"));
    }
}
