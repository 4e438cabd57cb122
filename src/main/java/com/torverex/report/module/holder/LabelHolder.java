/*
 * Draws a TrimmedTextList in a SlashHeaderView, using the back-slash flag, the items and the
 * style's font size, color, bold and italic. The style must be non-null, because it is read
 * without a check.
 */
package com.torverex.report.module.holder;

import com.torverex.report.module.bean.ReportCell;
import com.torverex.report.module.bean.TextStyle;
import com.torverex.report.module.cell.SlashHeaderView;
import com.torverex.report.module.model.TrimmedTextList;

public class LabelHolder extends CellHolder {
    private SlashHeaderView view;

    public LabelHolder(SlashHeaderView view) {
        super(view);
        this.view = view;
    }

    @Override
    public void bind(ReportCell cell) {
        TextStyle style = cell.getStyle();
        TrimmedTextList textList = (TrimmedTextList) cell.getContent();

        view.setTextSize(style.getFontSize());
        view.setBackSlash(textList.getBackSlash());
        view.setData(textList.getItems());
        view.setTextColor(style.getColor());
        // Bold and italic together take setBoldItalic. A style with neither calls no setter, so
        // the view keeps the typeface left by an earlier bind.
        if (style.isBold() && style.isItalic()) {
            view.setBoldItalic();
        } else if (style.isBold()) {
            view.setBold();
        } else if (style.isItalic()) {
            view.setItalic();
        }
        // Redraws once after all the setters have run.
        view.invalidate();
    }
}
