/*
 * Collects strings trimmed of leading and trailing whitespace, alongside a backSlash flag.
 */
package com.torverex.report.module.model;

import java.util.ArrayList;
import java.util.List;

public class TrimmedTextList extends ModelBase {
    boolean backSlash = false;

    List<String> items = new ArrayList<>();

    public void setBackSlash(boolean backSlash) {
        this.backSlash = backSlash;
    }

    public boolean getBackSlash() {
        return backSlash;
    }

    /**
     * Appends in order and keeps duplicates. A null element throws NullPointerException on trim,
     * after the elements before it were already added.
     */
    public void addTrimmed(List<String> texts) {
        for (String s : texts) {
            items.add(s.trim());
        }
    }

    public List<String> getItems() {
        return items;
    }
}
