/*
 * Binds a NoteCell to an IconTextCell, setting gravity, style, text, watermark, visibility,
 * editable state and valid state. The holder registers itself as the click listener, so
 * notifyClick runs the base onClick.
 */
package com.torverex.report.module.holder;

import com.torverex.report.module.bean.ReportCell;
import com.torverex.report.module.bean.TextStyle;
import com.torverex.report.module.cell.IconTextCell;
import com.torverex.report.module.model.NoteCell;

public class EditHolder extends CellHolder {
    private IconTextCell editText;

    public EditHolder(IconTextCell editText) {
        super(editText);
        setClickListener(this);
        this.editText = editText;
    }

    @Override
    public void bind(ReportCell cell) {
        // With no view there is nothing to bind, so even the style is skipped.
        if(editText == null ) return;

        applyStyle(cell);

        NoteCell cellText = (NoteCell) cell.getContent();
        //设置名称
        editText.setViewText(cellText.getText());
        //设置水印
        editText.setWatermark(cellText.getWatermark());
        // The view is hidden whenever the cell is not visible.
        editText.setViewInvisible(!cellText.getVisible());
        editText.setEnabled(cellText.getEditable());

        editText.setValid(cellText.getValid());
    }

    private void applyStyle(ReportCell cell) {

        editText.setTextGravity(gravityOf(cell));

        TextStyle style = cell.getStyle();
        if(style != null) {
            // The float font size is truncated to int before it is set.
            editText.setTextSize((int)style.getFontSize());
            editText.setTextColor(style.getColor());

            applyBasicTextStyle(editText.getPaint(), style);
        }
    }
}
