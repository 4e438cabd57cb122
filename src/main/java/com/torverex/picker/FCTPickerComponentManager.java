/*
 * Exposes PickerView to React Native as the native view "FCTPicker". Three props are forwarded to
 * the view's setters, and each view instance gets a listener that turns wheel selection changes
 * into "topChange" events carrying the new position, addressed by the view's id.
 */
package com.torverex.picker;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.torverex.base.IFLogger;

public class FCTPickerComponentManager extends SimpleViewManager<PickerView> {

    @Override
    protected PickerView createViewInstance(ThemedReactContext reactContext) {
        return new PickerView(reactContext);
    }

    @ReactProp(name = "items")
    public void setItems(PickerView picker, ReadableArray items) {
        picker.setItems(items);
    }

    /**
     * An int prop, so React Native passes 0 when the prop is removed, which moves the wheel back
     * to the first item.
     */
    @ReactProp(name = "selectedIndex")
    public void setSelectedIndex(PickerView picker, int index) {
        picker.setSelectedIndex(index);
    }

    @ReactProp(name = "overflow")
    public void setOverflow(PickerView picker, String overflow) {
        picker.setOverflow(overflow);
    }

    @Override
    protected void onAfterUpdateTransaction(PickerView picker) {
        super.onAfterUpdateTransaction(picker);
    }

    @Override
    protected void addEventEmitters(
            final ThemedReactContext reactContext,
            final PickerView view) {

        super.addEventEmitters(reactContext, view);
        // Registered for each view as it is created. PickerView updates its own selection state
        // only while a listener is set, so this registration is also what keeps its index and
        // value current.
        view.setOnSelectListener(new SelectEventEmitter(view, reactContext.getJSModule(RCTEventEmitter.class)));
    }

    @Override
    public String getName() {
        return "FCTPicker";
    }

    /**
     * Keeps the view so its id is read when each event fires rather than when the emitter is
     * created.
     */
    private static class SelectEventEmitter implements PickerView.OnSelectListener {
        private final PickerView pickerView;
        private final RCTEventEmitter eventEmitter;

        public SelectEventEmitter(PickerView pickerView, RCTEventEmitter eventEmitter) {
            this.pickerView = pickerView;
            this.eventEmitter = eventEmitter;
        }

        @Override
        public void onSelect(int position) {
            WritableMap event = Arguments.createMap();
            // Any failure while sending the event is logged with its message instead of
            // propagating into the wheel's change callback.
            try {
                event.putInt("position", position);
                eventEmitter.receiveEvent(
                        pickerView.getId(),
                        "topChange",
                        event);
            } catch (Exception e) {
                IFLogger.error(e.getMessage());
            }
        }
    }
}
