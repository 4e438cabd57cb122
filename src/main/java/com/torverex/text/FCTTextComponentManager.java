/*
 * Registers the native component "FCTTextView", backed by ReactTextInput. Each React prop is
 * forwarded to the matching setter on the view; two commands, updateText and blur, are exposed by
 * numeric id. Six bubbling events are declared so JavaScript can attach handlers under each
 * event's own name or its "Capture" variant.
 */
package com.torverex.text;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class FCTTextComponentManager extends SimpleViewManager<ReactTextInput> {

    /**
     * Command ids must match the values in getCommandsMap, since receiveCommand switches on the
     * number JavaScript sends.
     */
    private static final int UPDATE_TEXT = 1;
    private static final int CMD_BLUR = 2;


    @Override
    protected ReactTextInput createViewInstance(ThemedReactContext reactContext) {
        // A new view is created for each mounted component; props are then applied through the
        // setters below.
        return new ReactTextInput(reactContext);
    }

    @ReactProp(name = "placeholder")
    public void setPlaceHolder(ReactTextInput view, String placeholder) {
        view.setPlaceHolder(placeholder);
    }

    @ReactProp(name = "text")
    public void setText(ReactTextInput view, String text) {
        // Runs whenever the "text" prop changes; the updateText command reaches the view by a
        // different method, ignoreText.
        view.setText(text);
    }

    @ReactProp(name = "disabled")
    public void setDisabled(ReactTextInput view, boolean disabled) {
        view.setDisabled(disabled);
    }

    @ReactProp(name = "multiLine")
    public void setMultiLine(ReactTextInput view, boolean multiLine) {
        view.setMultiLine(multiLine);
    }

    @ReactProp(name = "secureInput")
    public void setSecureInput(ReactTextInput view, boolean secure) {
        view.setSecureInput(secure);
    }

    /**
     * The int is handed to the view unchanged.
     */
    @ReactProp(name = "accessoryType")
    public void setAccessoryType(ReactTextInput view, int accessoryType) {
        view.setAccessoryType(accessoryType);
    }

    @ReactProp(name = "numeric")
    public void setNumeric(ReactTextInput view, boolean numeric) {
        view.setNumeric(numeric);
    }

    @ReactProp(name = "allowNegative")
    public void setAllowNegative(ReactTextInput view, boolean allow) {
        view.setAllowNegative(allow);
    }

    @ReactProp(name = "allowDecimal")
    public void setAllowDecimal(ReactTextInput view, boolean allow) {
        view.setAllowDecimal(allow);
    }

    @ReactProp(name = "selectAllOnFocus")
    public void setSelectAllOnFocus(ReactTextInput view, boolean select) {
        view.setSelectAllOnFocus(select);
    }

    /**
     * The prop name "textInputMode" maps to setInputModelType; the int is passed through as is.
     */
    @ReactProp(name = "textInputMode")
    public void setInputModelType(ReactTextInput view, int textInputMode) {
        view.setInputModelType(textInputMode);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // JavaScript dispatches "updateText" as 1 and "blur" as 2.
        return MapBuilder.of("updateText", UPDATE_TEXT,
                "blur", CMD_BLUR);
    }

    @Override
    public void receiveCommand(ReactTextInput root, int commandId, ReadableArray args) {
        switch (commandId) {
            case UPDATE_TEXT:
                // args must hold a string at index 0.
                root.ignoreText(args.getString(0));
                break;
            case CMD_BLUR:
                // blur takes no arguments; ids other than 1 and 2 fall through the switch and do
                // nothing.
                root.dismissInput();
                break;
        }
    }

    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // Each entry maps an event key to its phased names: bubbled uses the event's own name,
        // captured adds "Capture", e.g. onChangeText and onChangeTextCapture. The keys must match
        // the names the view dispatches.
        return MapBuilder.<String, Object>builder()
                .put(
                        "onFocusText",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onFocusText", "captured", "onFocusTextCapture")))
                .put(
                        "onBlurText",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onBlurText", "captured", "onBlurTextCapture")))
                .put(
                        "onEndEditingText",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onEndEditingText", "captured", "onEndEditingTextCapture")))
                .put(
                        "onChangeText",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onChangeText", "captured", "onChangeTextCapture")))
                .put(
                        "onClickToolBarItem",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onClickToolBarItem", "captured", "onClickToolBarItemCapture")))
                .put(
                        "onClickImageIcon",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onClickImageIcon", "captured", "onClickImageIconCapture"))
                )
                .build();
    }


    @Override
    public String getName() {
        // The component name JavaScript passes to requireNativeComponent.
        return "FCTTextView";
    }
}
