/*
 * Binds a CellStyle to a CheckListView and forwards item checks to React. bind stores the cell,
 * applies the text style and sets items, selection mode, validity, layout and columns. refresh is
 * called last. onItemChecked maps the "all" item to its key and sends the index and isSelected
 * through the base message path.
 */
package com.torverex.report.module.holder;

import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.torverex.checklist.CheckListView;
import com.torverex.checklist.OnItemCheckedListener;
import com.torverex.checklist.item.ItemInfo;
import com.torverex.report.module.bean.ReportCell;
import com.torverex.report.module.bean.TextStyle;
import com.torverex.report.module.model.CellStyle;

public class ItemListHolder extends CellHolder implements OnItemCheckedListener {
    private CheckListView list;
    /**
     * Set on each bind, and onItemChecked reads it, so the holder must be bound before any item
     * can report a check.
     */
    private ReportCell cell;

    public ItemListHolder(CheckListView list) {
        super(list);
        this.list = list;
        this.list.setOnItemCheckedListener(this);
    }

    @Override
    public void bind(ReportCell cell) {
        this.cell = cell;
        applyStyle(cell);

        CellStyle cellStyle = (CellStyle) cell.getContent();
        list.setVisibility(cellStyle.getVisible() ? View.VISIBLE : View.GONE);
        list.setEnabled(cellStyle.getEditable());
        list.setItems(cellStyle.getItems());
        list.setMultiSelect(cellStyle.getMultiselect(), cellStyle.getHasChosenAll());
        list.setValid(cellStyle.getValid());
        list.setAdaptive(cellStyle.getAdaptive());
        list.setColumnsInRow(cellStyle.getColumnsInRow());
        // Called after every setter, so the list rebuilds once with the final settings.
        list.refresh();

    }

    private void applyStyle(ReportCell cell) {
        list.setGravity(gravityOf(cell));
        TextStyle style = cell.getStyle();
        if(style != null) {
            list.setTextSize(style.getFontSize());
            list.setTextColor(style.getColor());
            applyBasicTextStyle(list.getTextPaint(), style);
        }
    }

    @Override
    public void onItemChecked(View view, ItemInfo item, int position) {
        // The "all" item reports -1; its index is the cell model's chosenAllKey
        if(position == -1)  position = ((CellStyle) cell.getContent()).getChosenAllKey();

        WritableMap data = Arguments.createMap();
        data.putInt("index", position);
        // isSelected takes its value from the item's isEnabled().
        data.putBoolean("isSelected", item.isEnabled());
        WritableMap cellMessage = cellMap(cell);
        // Replaces the empty data map that cellMap put in.
        cellMessage.putMap("data", data);

        sendCellMessage(cellMessage);
    }

}
