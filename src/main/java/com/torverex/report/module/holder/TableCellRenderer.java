/*
 * Binds an input cell to a TextEditCell view. bind first styles the view. It then tags the view
 * with the value from getReactTag plus the cell's column and row. Last, it hands the view the
 * cell's ComplexCell model.
 */
package com.torverex.report.module.holder;

import com.torverex.report.module.bean.ReportCell;
import com.torverex.report.module.bean.TextStyle;
import com.torverex.report.module.model.ComplexCell;
import com.torverex.report.module.cell.TextEditCell;

/**
 * 报表输入渲染
 *
 */
public class TableCellRenderer extends CellHolder {

    private TextEditCell cellView;

    public TableCellRenderer(TextEditCell view) {
        super(view);
        cellView = view;
    }

    @Override
    public void bind(ReportCell cell) {
        if (cellView == null) {
            return;
        }
        applyStyle(cell);
        cellView.setCellInfo(getReactTag(), cell.getCol(), cell.getRow());
        // The content must be a ComplexCell, or this cast throws ClassCastException.
        ComplexCell complexCell = (ComplexCell) cell.getContent();
        cellView.setViewModel(complexCell);
    }

    /**
     * Gravity is always set. Size, colour and basic text style apply only when the cell has a
     * TextStyle, and they go to both of the view's paints.
     */
    private void applyStyle(ReportCell cell) {
        cellView.setTextGravity(gravityOf(cell));
        TextStyle s = cell.getStyle();
        if (s != null) {
            // A fractional font size is cut toward zero, so 14.7 becomes 14.
            cellView.setTextSize((int) s.getFontSize());
            cellView.setTextColor(s.getColor());
            applyBasicTextStyle(cellView.getPaint(), s);
            applyBasicTextStyle(cellView.getShowTextPaint(), s);
        }
    }
}
