/*
 * Renders a cell that shows nothing: bind ignores the cell and leaves the view as constructed.
 */
package com.torverex.report.module.holder;

import android.view.View;

import com.torverex.report.module.bean.ReportCell;

public class EmptyCellRenderer extends CellHolder {
    public EmptyCellRenderer(View view) {
        super(view);
    }

    @Override
    public void bind(ReportCell cell) {

    }
}
