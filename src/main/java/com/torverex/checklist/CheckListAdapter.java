/*
 * Renders a list of ItemInfo options as check-style views in a FlowAdapter and toggles their
 * checked state on click, using each item's enabled flag as "checked". Callers configure mode,
 * validity, text style and the items list through setters; bindView reads those fields each time
 * it binds a view, so changes show after a rebuild. When multi-select with showAll is on, one
 * extra synthetic "all" item is placed after the real items and kept in step with them. onClick
 * updates the checked state, redraws either one child or the whole list, then notifies the
 * listener.
 */
package com.torverex.checklist;

import android.content.Context;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torverex.base.util.StringUtils;
import com.torverex.checklist.base.FlowAdapter;
import com.torverex.checklist.item.ItemInfo;

import java.util.List;

/**
 * 功能描述：全部+item显示适配器
 */
public class CheckListAdapter extends FlowAdapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private OnItemCheckedListener listener;

    // 图标相关
    private int pressIcon = R.drawable.icon_only_press;
    private int normalIcon = R.drawable.icon_only_normal;
    private int disabledIcon = R.drawable.icon_only_nouse;
    private int errorIcon = R.drawable.icon_only_error;

    // 是否可复选
    private boolean multiSelect;
    // 是否显示全部选项
    private boolean showAll;
    // 是否可以被选择: a new view is enabled, so its items start selectable
    private boolean selectable = true;

    // 文字相关
    private float textSize;
    private int textColor;
    private TextPaint textPaint;

    // 全部选项combox: 会变动
    private ItemInfo allItem;
    // 显示item: 会变动
    private List<ItemInfo> items;

    /**
     * Defaults to false, so every item shows the error icon until setValid(true) is called.
     */
    private boolean valid;

    /**
     * A TextPaint and a default color are created here so bindView has a style even if no setter
     * is called.
     */
    public CheckListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        this.textPaint = new TextPaint();
        this.textColor = context.getResources().getColor(android.R.color.primary_text_dark);
    }

    /**
     * The "all" item is only shown when both flags are true. isAllSelected reads items, so
     * setItems must be called before this when showAll is requested.
     */
    public void setMultiSelect(boolean multiSelect, boolean showAll) {
        this.multiSelect = multiSelect;
        this.updateIcons();

        // 是否显示全部选择combox
        this.showAll = false;
        if (multiSelect && showAll) {
            this.showAll = true;
            this.ensureAllItem();
            // The "all" entry starts checked exactly when every real item is already checked.
            this.allItem.setEnabled(this.isAllSelected());
        }
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * Switches between the single-choice icon set and the multi-choice icon set used by bindView.
     */
    private void updateIcons() {
        if (this.multiSelect) {
            this.pressIcon = R.drawable.icon_many_press;
            this.normalIcon = R.drawable.icon_many_normal;
            this.disabledIcon = R.drawable.icon_many_nouse;
            this.errorIcon = R.drawable.icon_many_error;
        } else {
            this.pressIcon = R.drawable.icon_only_press;
            this.normalIcon = R.drawable.icon_only_normal;
            this.disabledIcon = R.drawable.icon_only_nouse;
            this.errorIcon = R.drawable.icon_only_error;
        }
    }

    /**
     * Created once and reused, so its checked state survives later setMultiSelect calls; name and
     * value are both the same resource string.
     */
    private void ensureAllItem() {
        if (this.allItem == null) {
            String allKey = context.getString(R.string.fr_choose_all_key);

            this.allItem = new ItemInfo();
            this.allItem.setName(allKey);
            this.allItem.setValue(allKey);
        }
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextPaint(TextPaint textPaint) {
        this.textPaint = textPaint;
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    public void setItems(List<ItemInfo> src) {
        this.items = src;
    }

    @Override
    public View getView(int i) {
        // A fresh view is inflated for every position; bindView then fills it.
        return inflater.inflate(R.layout.check_item_layout_auto, null);
    }

    @Override
    public void bindView(View view, int position) {
        ItemInfo item = getItem(position);
        ImageView check = view.findViewById(R.id.check_icon);
        TextView label = view.findViewById(R.id.check_content);

        // 字体大小、字体颜色
        if (textSize > 0) {
            // Size is in pixels, and the icon is capped to the same pixel size so it matches the
            // text height.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // 图标大小
            check.setMaxHeight((int) textSize);
            check.setMaxWidth((int) textSize);
        }
        label.setTextColor(textColor);

        // 文字字体粗体、字体倾斜、字体加下划线
        if (textPaint != null) {
            // Only bold, skew and underline are copied from the shared paint, not its size or
            // color.
            label.getPaint().setFakeBoldText(textPaint.isFakeBoldText());
            label.getPaint().setTextSkewX(textPaint.getTextSkewX());
            label.getPaint().setUnderlineText(textPaint.isUnderlineText());
        } else {
            // 默认为普通字体
            label.getPaint().setFakeBoldText(false);
            label.getPaint().setTextSkewX(0);
            label.getPaint().setUnderlineText(false);
        }

        // 字体倾斜时追加空格
        if (textPaint != null && textPaint.getTextSkewX() != 0 && StringUtils.isNotEmpty(item.getName())) {
            label.setText(item.getName() + " ");
        } else {
            label.setText(item.getName());
        }

        // 图标
        if (!valid) {
            // Icon priority: invalid gives error; checked and selectable gives pressed; checked
            // but not selectable gives disabled; unchecked gives normal.
            check.setImageResource(errorIcon);
        } else if (item.isEnabled()) {
            if (isSelectable()) {
                check.setImageResource(pressIcon);
            } else {
                check.setImageResource(disabledIcon);
            }
        } else {
            check.setImageResource(normalIcon);
        }

        // The position stored here is what onClick reads back to find the item.
        view.setTag(position);
        view.setOnClickListener(this);
    }

    private ItemInfo getItem(int position) {
        // Any position past the real items maps to the "all" item, which getCount places last.
        if (items == null || position >= items.size()) {
            return this.allItem;
        }

        return items.get(position);
    }

    @Override
    public int getCount() {
        int count = (items == null ? 0 : items.size());

        // With 3 items and showAll on, the count is 4 and position 3 is the "all" item.
        if (showAll) {
            count++;
        }

        return count;
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        this.listener = listener;
    }

    public void onClick(View v) {
        // 不可选择时忽略点击
        if (!selectable) {
            return;
        }
        // enabled is captured before any change, so it is the state before this click.
        int position = (Integer) v.getTag();
        ItemInfo item = getItem(position);
        boolean enabled = item.isEnabled();

        boolean rebuild = true;
        // Single choice clears every item, then sets the clicked one to the opposite of its old
        // state. Clicking a checked item therefore leaves nothing checked; clicking an unchecked
        // one leaves only it checked.
        if (!multiSelect) {
            setAllSelected(false);
            item.setEnabled(!enabled);
        } else {
            item.setEnabled(!enabled);

            // Toggling "all" copies its new state to every real item, so the whole list is
            // redrawn.
            if (item == this.allItem) {
                setAllSelected(!enabled);
            } else {
                // After a normal item changes, the "all" entry is flipped only if it no longer
                // matches; it sits at the last position. Only that child and the clicked one are
                // redrawn.
                if (this.allItem != null && isAllSelected() != this.allItem.isEnabled()) {
                    this.allItem.setEnabled(!this.allItem.isEnabled());
                    refreshChild(getCount() - 1);
                }
                rebuild = false;
            }
        }

        if (rebuild) {
            rebuild();
        } else {
            refreshChild(position);
        }

        if (this.listener != null) {
            // The "all" item is reported with index -1; other items report their list position.
            this.listener.onItemChecked(v, item, item == this.allItem ? -1 : position);
        }
    }

    /**
     * Returns true for an empty list, because no item fails the check.
     */
    private boolean isAllSelected() {
        for (int i = 0; i < items.size(); i++) {
            if (!this.items.get(i).isEnabled()) {
                return false;
            }
        }

        return true;
    }

    private void setAllSelected(boolean enable) {
        for (int i = 0; i < this.items.size(); i++) {
            this.items.get(i).setEnabled(enable);
        }
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
