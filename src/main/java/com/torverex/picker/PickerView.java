/*
 * A wheel picker that shows labelled, colored items and keeps its selection tied to an item's
 * value rather than its position. setItems rebuilds labels, colors and values, then
 * restoreSelection moves the index to wherever the last recorded value now sits. setSelectedIndex
 * and the wheel's change callback both record the chosen value for that lookup, and draw clips to
 * the view's bounds unless overflow is "visible".
 */
package com.torverex.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

public class PickerView extends WheelPickerView {

    private int selectedIndex = 0;

    /**
     * -1 means no value recorded, so an item whose own value is -1 is treated as no value when
     * items are replaced.
     */
    private int selectedValue = -1;

    private OnSelectListener listener;

    private final Rect drawingRect = new Rect();

    private Integer values[];

    private String overflow = "hidden";

    /**
     * Starts with a one-slot range of 0..0 and five visible rows until items arrive.
     */
    public PickerView(final Context context) {
        super(context);
        setMinValue(0);
        setMaxValue(0);
        setShowCount(5);
        setOnValueChangedListener(new WheelPickerView.OnValueChangeListener() {

            @Override
            public void onValueChange(WheelPickerView picker, int oldVal, int newVal) {
                // Without a listener, the wheel still moves but selectedIndex and selectedValue
                // keep their old values.
                if (listener != null) {
                    if (values != null && newVal < values.length) {
                        selectedValue = values[newVal];
                    }
                    selectedIndex = newVal;
                    listener.onSelect(newVal);
                }
            }
        });
    }

    /**
     * Null is ignored. For example, with value 20 recorded at index 1 and new values [10, 30, 20],
     * restoreSelection finds index 2, the clamp leaves it, and setSelectedIndex(2) moves the wheel
     * there and records 20 again.
     */
    public void setItems(ReadableArray items) {
        if (items != null) {
            int length = items.size();
            String[] labels = new String[length];
            values = new Integer[length];
            int[] colors = new int[length];

            for (int i = 0; i < length; i++) {
                ReadableMap item = items.getMap(i);
                labels[i] = item.getString("label");
                values[i] = item.getInt("value");

                if (item.hasKey("color") && !item.isNull("color")) {
                    colors[i] = item.getInt("color");
                } else {
                    // Default color is black
                    colors[i] = Color.BLACK;
                }
            }
            setTextColorValues(colors);
            // An empty list still leaves a range of 0..0, because the maximum never goes below 0.
            setMaxValue(Math.max(0, length - 1));
            setDisplayedValues(labels);
            restoreSelection();

            // Pulls an index past the end back to the last item; with no items it becomes -1,
            // which setSelectedIndex stores without moving the wheel.
            if (selectedIndex >= labels.length) {
                selectedIndex = labels.length - 1;
            }
            setSelectedIndex(selectedIndex);
        }
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        // An out-of-range index is still stored, but the wheel and the recorded value are left
        // unchanged.
        if (this.selectedIndex > -1 && this.selectedIndex <= getMaxValue()) {
            setValue(this.selectedIndex);
            // The chosen item's value, which the next items follow.
            if (values != null && this.selectedIndex < values.length) {
                selectedValue = values[this.selectedIndex];
            }
        }
    }

    /**
     * If a value was recorded, its new index is used, or 0 when the value is gone. Otherwise the
     * value at the current index, clamped to the items (index -1 after empty items), is recorded;
     * none while there are no items.
     */
    private void restoreSelection() {
        if (selectedValue != -1) {
            selectedIndex = findIndexOfValue(selectedValue);
            if (selectedIndex < 0) {
                selectedIndex = 0;
            }
        } else if (values.length > 0) {
            selectedValue = values[Math.max(0, Math.min(selectedIndex, values.length - 1))];
        }
    }

    /**
     * With duplicate values, the first matching index wins.
     */
    private int findIndexOfValue(int value) {
        for (int i = 0; i < values.length; i++) {
            if (value == values[i]) {
                return i;
            }
        }
        return -1;
    }

    public void setOverflow(String value) {
        // An unset prop comes as null and restores the default.
        overflow = value == null ? "hidden" : value;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        getDrawingRect(drawingRect);
        // overflow is never null here because setOverflow maps null to "hidden"; any value other
        // than "visible" clips.
        switch (overflow) {
            case "visible":
                break;
            default:
                canvas.clipRect(drawingRect);
                break;
        }
        super.draw(canvas);
    }

    /**
     * Receives the wheel position, not the item's value.
     */
    public interface OnSelectListener {
        void onSelect(int position);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public OnSelectListener getOnSelectListener() {
        return listener;
    }
}
