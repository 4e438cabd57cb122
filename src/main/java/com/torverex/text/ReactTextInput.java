/*
 * Adapts the abstract TextWidget to React Native. Each focus, blur, end-of-editing, text-change
 * and toolbar-tap hook becomes a named event sent through RCTEventEmitter to JS under this view's
 * id, carrying the cached text or item type in a map. The constructor sets the default size and
 * hint colour and hides the icon, and setText keeps the static display in step with values pushed
 * from JS.
 */
package com.torverex.text;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.uimanager.PixelUtil;

public class ReactTextInput extends TextWidget {

    public ReactTextInput(Context context) {
        super(context);
        // TextWidget.setTextSize takes pixels, so 16 dp is converted first; on a screen of density
        // 2.0 that is 32 px.
        setTextSize(PixelUtil.toPixelFromDIP(16.0F));
        setPlaceHolderColor(Color.parseColor("#DDDDDD"));
        setImageViewVisibility(false);
    }

    @Override
    public void setMultiLine(boolean multiLine) {
        super.setMultiLine(multiLine);
        // Only the static display's gravity changes here, and it changes for both values; the base
        // call switches the editor to multi-line only when multiLine is true.
        int gravity = multiLine ? Gravity.TOP | Gravity.START : Gravity.CENTER_VERTICAL;
        setTextGravity(gravity);
    }

    /**
     * getContext() must be a ReactContext or the cast throws; the same holds for every event hook
     * below.
     */
    @Override
    protected void onFocus() {
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onFocusText", null);
    }

    @Override
    protected void onBlur() {
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onBlurText", null);
    }

    @Override
    protected void onEndEditing() {
        WritableMap params = Arguments.createMap();
        // getText() returns the cached text, which TextChangeWatcher updates only while the editor
        // has focus.
        params.putString("finalText", getText());
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onEndEditingText", params);
    }

    @Override
    protected void onChange() {
        WritableMap params = Arguments.createMap();
        params.putString("newText", getText());
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onChangeText", params);
    }

    @Override
    protected void onToolbarItemClick(String itemType) {
        WritableMap params = Arguments.createMap();
        params.putString("itemType", itemType);
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onClickToolBarItem", params);
    }

    public void ignoreText(String str) {
        // noop
    }

    public void setText(String text) {
        // The base call is skipped while the editor is focused or the text is unchanged, but
        // setShowText below always updates the display view.
        super.setText(text);
        setShowText(text);
    }

}
