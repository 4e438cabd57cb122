/*
 * Turns a button-group description into a CellStyle. After the shared BaseBinder step, it copies
 * layout and selection flags, makes one ItemInfo for each entry of texts, and then uses value to
 * mark chosen items by index. The multiselect flag has to be set before value is read, because it
 * decides whether value is parsed as an array of indexes or as a single index.
 */
package com.torverex.report.module.binder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torverex.base.util.ReadableConverter;
import com.torverex.checklist.item.ItemInfo;
import com.torverex.report.module.model.CellBase;
import com.torverex.report.module.model.CellStyle;
import com.torverex.report.module.model.ModelBase;

import java.util.ArrayList;
import java.util.List;

public class ButtonGroupBinder extends BaseBinder {

    @Override
    public void bind(CellBase cell, Object source) {
        bindButtonGroup((CellStyle) cell, source);
    }

    @Override
    public void bind(ModelBase widget, Object source) {
        bindButtonGroup((CellStyle) widget, source);
    }

    @Override
    public ModelBase create(String type) {
        return newWidget(type);
    }

    public CellStyle newWidget(String type) {
        return new CellStyle();
    }

    public void bindButtonGroup(CellStyle cellStyle, Object source) {

        super.bind(cellStyle, source);

        JSONObject widget = (JSONObject) source;
        if (widget == null)
            return;

        cellStyle.setAdaptive(widget.getBooleanValue("adaptive"));
        cellStyle.setColumnsInRow(widget.getIntValue("columnsInRow"));
        cellStyle.setMultiselect(widget.getBooleanValue("isMultiselect"));
        cellStyle.setHasChosenAll(widget.getBooleanValue("hasChosenAll"));
        // chosenAllKey is -1 when it is absent.
        cellStyle.setChosenAllKey(ReadableConverter.getIntOrDefault(widget, "chosenAllKey", -1));
        cellStyle.setValid(ReadableConverter.getBoolean(widget, "valid"));

        //读取texts属性
        JSONArray texts = widget.getJSONArray("texts");
        List<ItemInfo> items = new ArrayList<>();
        cellStyle.setItems(items);

        int size = texts == null ? 0 : texts.size();
        // A missing texts array gives an empty item list, and with an empty list every value index
        // is out of range.
        for (int i = 0; i < size; i++) {
            String text = texts.getString(i);
            ItemInfo info = new ItemInfo();
            info.setName(text);

            items.add(info);
        }

        //读取value属性
        if (cellStyle.getMultiselect()) {
            JSONArray value = widget.getJSONArray("value");
            int count = value == null ? 0 : value.size();
            for (int i = 0; i < count; i++) {
                Integer selected = value.getInteger(i);
                // Null entries and indexes outside 0 to size minus 1 are skipped. For example,
                // value [0, 5] with three texts enables only the first item, and a duplicate index
                // just enables the same item again.
                if (selected != null && selected >= 0 && selected < items.size()) {
                    items.get(selected).setEnabled(true);
                }
            }
        }
        else {
            int value = ReadableConverter.getIntOrDefault(widget, "value", -1);
            // The default of -1 fails this range check, so an absent value enables nothing. Value
            // 2 with only two texts is ignored as well.
            if (value >= 0 && value < items.size()) {
                items.get(value).setEnabled(true);
            }
        }
    }

}
