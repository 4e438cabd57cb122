/*
 * Registers DatePickerView with React Native as "FCTDatePicker". It builds one view per mounted
 * component and passes its "options" prop map straight to the view's setOptions.
 */
package com.torverex.datepicker;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class FCTDatePickerComponentManager extends SimpleViewManager<DatePickerView> {

    @Override
    protected DatePickerView createViewInstance(ThemedReactContext reactContext) {
        return new DatePickerView(reactContext);
    }

    @ReactProp(name = "options")
    public void setOptions(final DatePickerView view, ReadableMap args) {
        view.setOptions(args);
    }

    @Override
    public String getName() {
        return "FCTDatePicker";
    }
}
