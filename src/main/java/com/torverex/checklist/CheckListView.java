/*
 * A FlowLayout that owns a single CheckListAdapter created in its constructor and forwards every
 * configuration call to it. Setters only change adapter state; refresh() rebuilds so the new
 * settings appear. Disabling the view also makes the adapter ignore clicks.
 */
package com.torverex.checklist;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.torverex.checklist.base.FlowLayout;
import com.torverex.checklist.item.ItemInfo;

import java.util.List;

public class CheckListView extends FlowLayout {
    private CheckListAdapter adapter;

    public CheckListView(Context context) {
        this(context, null, 0);
    }

    public CheckListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The adapter is attached at construction, so all forwarding methods can use it without
        // null checks.
        this.adapter = new CheckListAdapter(this.getContext());
        this.setAdapter(this.adapter);
    }

    public void setMultiSelect(boolean multiSelect, boolean showAll) {
        this.adapter.setMultiSelect(multiSelect, showAll);
    }

    public void setValid(boolean valid) {
        this.adapter.setValid(valid);
    }

    public void setItems(List<ItemInfo> src) {
        this.adapter.setItems(src);
    }

    public void refresh() {
        // Needed after setItems, setMultiSelect or style setters, since those do not redraw by
        // themselves.
        this.adapter.rebuild();
    }

    public void setTextSize(float textSize) {
        this.adapter.setTextSize(textSize);
    }

    public void setTextColor(int color) {
        this.adapter.setTextColor(color);
    }

    public void setTextPaint(TextPaint textPaint) {
        this.adapter.setTextPaint(textPaint);
    }

    public TextPaint getTextPaint() {
        TextPaint textPaint = this.adapter.getTextPaint();
        // A paint is created and stored if absent, so callers can change the returned paint and
        // have it used on the next bind.
        if(textPaint == null) {
            textPaint = new TextPaint();
            this.adapter.setTextPaint(textPaint);
        }

        return textPaint;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Keeps click handling in step with the enabled state: a disabled view shows checked items
        // with the disabled icon and ignores taps.
        adapter.setSelectable(enabled);
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        this.adapter.setOnItemCheckedListener(listener);
    }
}
