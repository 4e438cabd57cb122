/*
 * attach, called from FlowLayout.setAdapter, links the layout, and until then rebuild and
 * refreshChild do nothing. getView makes views only during a rebuild, while bindView runs then and
 * on every refreshChild, so it must handle binding the same view again.
 */
package com.torverex.checklist.base;

import android.view.View;

/**
 * Supplies the item views of a FlowLayout. rebuild makes and binds every view again;
 * refreshChild binds one existing view again.
 */
public abstract class FlowAdapter {
    private FlowLayout layout;

    public abstract int getCount();

    public abstract View getView(int position);

    public abstract void bindView(View view, int position);

    void attach(FlowLayout layout) {
        this.layout = layout;
    }

    public void rebuild() {
        if (layout != null) {
            layout.rebuild();
        }
    }

    public void refreshChild(int position) {
        if (layout != null) {
            layout.refreshChild(position);
        }
    }
}
