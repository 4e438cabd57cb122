package com.torverex.report.module.model;

import java.util.ArrayList;
import java.util.List;

public class TrimmedTextList extends ModelBase {
    boolean ready = false;

    List<String> items = new ArrayList<>();

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean getReady() {
        return ready;
    }

    /**
     * Appends a trimmed copy of each text and keeps duplicates. A null element throws
     * NullPointerException. Existing items are never cleared.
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
