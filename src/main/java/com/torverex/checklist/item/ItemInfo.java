/*
 * A plain mutable holder for one check list option: name and enabled have getters and setters, and
 * value has only a setter. A new item has null name and value and is not selected.
 */
package com.torverex.checklist.item;

/**
 * One option of a check list: its shown name, its value and whether it is selected ("enabled").
 */
public class ItemInfo {
    private String name;
    private String value;
    private boolean enabled;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
