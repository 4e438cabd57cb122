/*
 * Adds style settings to CellBase: several flags, a per-row column count, a key number and a list
 * of ItemInfo entries. Each is read and written through accessors that do no validation.
 */
package com.torverex.report.module.model;

import com.torverex.checklist.item.ItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 样式配置
 *
 */
public class CellStyle extends CellBase {
    /**
     * All flags start false, and columnsInRow and chosenAllKey start at 0.
     */
    private boolean adaptive;

    private int columnsInRow;

    private boolean multiselect;

    private boolean hasChosenAll;
    
    private boolean valid;

    private int chosenAllKey;

    /**
     * Starts as an empty list, so getItems is non-null until setItems is given null. The getter
     * returns this same list, so a caller that adds to it changes this object.
     */
    private List<ItemInfo> items = new ArrayList<>();


    public boolean getAdaptive() {
        return adaptive;
    }

    public void setAdaptive(boolean adaptive) {
        this.adaptive = adaptive;
    }

    public int getColumnsInRow() {
        return columnsInRow;
    }

    public void setColumnsInRow(int columnsInRow) {
        this.columnsInRow = columnsInRow;
    }

    public boolean getMultiselect() {
        return multiselect;
    }

    public void setMultiselect(boolean multiselect) {
        this.multiselect = multiselect;
    }

    public boolean getHasChosenAll() {
        return hasChosenAll;
    }

    public void setHasChosenAll(boolean hasChosenAll) {
        this.hasChosenAll = hasChosenAll;
    }

    public boolean getValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public int getChosenAllKey() {
        return chosenAllKey;
    }

    public void setChosenAllKey(int chosenAllKey) {
        this.chosenAllKey = chosenAllKey;
    }

    public List<ItemInfo> getItems() {
        return items;
    }

    /**
     * Stores the given list without copying it, so later changes to the caller's list show up
     * here.
     */
    public void setItems(List<ItemInfo> items) {
        this.items = items;
    }
}
