/*
 * A text widget bridges cell editing to React Native. Focus, blur, change, icon clicks and toolbar
 * clicks each build a map with a "data" submap. sendEvent adds the cell's row, column and window
 * offset in dp, then delivers the map as "onSendCellMessage" to the JS view identified by
 * reactTag. setCellInfo supplies that tag and the position. setViewModel configures the input
 * kind, icon selector, visibility, editability, text and error icon from a ComplexCell. The
 * context must be a ReactContext.
 */
package com.torverex.report.module.cell;

import android.content.Context;
import android.widget.ImageView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.uimanager.PixelUtil;
import com.torverex.base.keyboard.KeyboardUtils;
import com.torverex.report.module.model.ComplexCell;
import com.torverex.text.R;
import com.torverex.text.TextWidget;

public class TextEditCell extends TextWidget {
    private ComplexCell viewModel;
    /**
     * -1 marks an unset position.
     */
    private int column = -1;
    private int row = -1;
    private int reactTag;
    /**
     * 0 is never a valid resource id, so the first setDrawableIcon call always sets an icon.
     */
    private int currentSelector;
    /**
     * This buffer is reused for every getLocationInWindow call.
     */
    private int[] screenLocation = new int[2];
    private ImageView iconView;

    public TextEditCell(Context context) {
        super(context);
        currentSelector = 0;
        iconView = (ImageView) findViewById(R.id.fr_text_image_view);
    }

    //event-effect begin==================================================
    @Override
    protected void onEndEditing() {
    }

    @Override
    protected void onFocus() {
        // An empty extra state clears the error look when an editable cell gains focus.
        if (viewModel != null && viewModel.getEditable()) {
            iconView.setImageState(new int[]{}, true);
        }
        WritableMap map = Arguments.createMap();
        WritableMap data = Arguments.createMap();
        data.putString("event", "beforeedit");
        data.putBoolean("onTextFocus", true);
        map.putMap("data", data);
        sendEvent(map);
    }

    @Override
    protected void onIconClick() {
        super.onIconClick();
        // The input is dismissed before the keyboard listener from TextWidget is registered. The
        // event sends iconType "scan" only for a text or numeric model, and an empty string
        // otherwise.
        dismissInput();
        KeyboardUtils.addListener(keyboardListener);
        WritableMap map = Arguments.createMap();
        String iconType = isTextOrNumericModel() ? "scan" : "";
        WritableMap data = Arguments.createMap();
        data.putString("iconType", iconType);
        map.putMap("data", data);
        sendEvent(map);
    }

    @Override
    protected void onBlur() {
        WritableMap map = Arguments.createMap();
        WritableMap data = Arguments.createMap();
        data.putString("event", "stopedit");
        // The blur event carries the final text with "stopedit", while focus sends "beforeedit"
        // and each change sends "afteredit" with the new text.
        data.putString("finalText", getText());
        data.putBoolean("onTextFocus", false);
        map.putMap("data", data);
        sendEvent(map);
    }

    @Override
    protected void onToolbarItemClick(String type) {
        WritableMap map = Arguments.createMap();
        WritableMap data = Arguments.createMap();
        data.putString("itemType", type);
        map.putMap("data", data);
        sendEvent(map);
    }

    @Override
    protected void onChange() {
        // Requires setViewModel to have been called. The valid flag set here makes a later
        // setViewModel show the plain icon instead of the error icon.
        viewModel.setValid(true);
        viewModel.setText(getText());
        WritableMap map = Arguments.createMap();
        WritableMap data = Arguments.createMap();
        data.putString("newText", getText());
        data.putString("event", "afteredit");
        map.putMap("data", data);
        sendEvent(map);

    }

    public void setCellInfo(int reactTag, int column, int row) {
        this.reactTag = reactTag;
        this.column = column;
        this.row = row;
    }

    private void sendEvent(WritableMap event) {
        putCellPosition(event);
        putScreenOffset(event);
        // The cast throws ClassCastException when the view was not created with a ReactContext.
        // reactTag is 0 until setCellInfo runs.
        ReactContext reactContext = (ReactContext) getContext();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(reactTag, "onSendCellMessage", event);
    }

    private void putCellPosition(WritableMap map) {
        // The position is sent when either value is set. For example, column 3 and row -1 sends
        // row -1 and column 3.
        if (column != -1 || row != -1) {
            map.putInt("row", row);
            map.putInt("column", column);
        }
    }

    private void putScreenOffset(WritableMap event) {
        WritableMap data = Arguments.createMap();
        // Window coordinates in pixels are converted to dp; at density 2, a position of 300 px
        // becomes 150.
        getLocationInWindow(screenLocation);
        data.putDouble("left", PixelUtil.toDIPFromPixel(screenLocation[0]));
        data.putDouble("top", PixelUtil.toDIPFromPixel(screenLocation[1]));
        event.putMap("screenOffset", data);
    }
//event-effect end=================================================

    //data-init begin==================================================

    @Override
    public void setDisabled(boolean disabled) {
        super.setDisabled(disabled);
        // The icon's enabled flag follows the cell's, so its selector can show its disabled state.
        iconView.setEnabled(!disabled);
    }


    /**
     * Only one input kind is applied; the first true flag wins, in the order multiline, secure
     * input, numeric, then text. setDisabled runs before the image state is set below.
     */
    public void setViewModel(ComplexCell viewModel) {
        this.viewModel = viewModel;
        setDrawableIcon(viewModel);
        if (viewModel.getMultiline()) {
            setMultiLine(viewModel.getMultiline());
        } else if (viewModel.getSecureInput()) {
            setSecureInput(viewModel.getSecureInput());
            setAccessoryType(0);
        } else if (viewModel.getNumeric()) {
            setAllowDecimal(viewModel.getAllowDecimal());
            setAllowNegative(viewModel.getAllowNegative());
            setNumeric(viewModel.getNumeric());
            setAccessoryType(0);
        } else {
            setTextType(true);
        }
        // setText runs last, after the input kind, mode and disabled state are applied.
        setInputModelType(viewModel.getMode());
        setPlaceHolder(viewModel.getWatermark());
        setViewInvisible(!viewModel.getVisible());
        setDisabled(!viewModel.getEditable());
        setShowText(viewModel.getShowText());
        setText(viewModel.getText());
        // The error state is shown only for an enabled cell that is not valid. An edit makes it
        // valid.
        if (viewModel.getEditable()) {
            if (viewModel.getValid()) {
                iconView.setImageState(new int[]{}, true);
            } else {
                iconView.setImageState(new int[]{R.attr.fr_state_error}, true);
            }
        }
    }

    /**
     * The selector follows the same priority: secure input, then numeric, then default mode, then
     * alt mode, otherwise fr_text_selector.
     */
    private void setDrawableIcon(ComplexCell viewModel) {
        int selector = R.drawable.fr_text_selector;
        if (viewModel.getSecureInput()) {
            selector = R.drawable.fr_text_password_selector;
        } else if (viewModel.getNumeric()) {
            selector = R.drawable.fr_text_number_selector;
        } else if (viewModel.isDefaultMode()) {
            selector = R.drawable.fr_text_edit_and_scan_selector;
        } else if (viewModel.isAltMode()) {
            selector = R.drawable.fr_text_only_scan_selector;
        }
        // The image is reset only when the selector changes, so binding another cell of the same
        // kind leaves the icon as it is.
        if (currentSelector != selector) {
            // change the icon
            currentSelector = selector;
            iconView.setImageResource(selector);
        }
    }
    //data-init end==================================================
}
