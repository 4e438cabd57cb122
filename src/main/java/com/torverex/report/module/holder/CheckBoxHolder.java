/*
 * Binds a TextCell to a CheckboxView and reports user check changes to React. bind keeps the cell
 * so that onCheckedChanged can write the new state back to the model. It then sends the column,
 * row and isSelected through sendCellMessage. No click listener is registered, so notifyClick does
 * nothing for this holder.
 */
package com.torverex.report.module.holder;

import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.torverex.base.util.StringUtils;
import com.torverex.checkbox.CheckedChangeListener;
import com.torverex.checkbox.CheckboxView;
import com.torverex.report.module.bean.ReportCell;
import com.torverex.report.module.bean.TextStyle;
import com.torverex.report.module.model.TextCell;

public class CheckBoxHolder extends CellHolder implements CheckedChangeListener {
    private CheckboxView checkBox;
    /**
     * Stays null until the first bind, and check changes before then are dropped.
     */
    private ReportCell cell;

    public CheckBoxHolder(CheckboxView view) {
        super(view);
        this.checkBox = view;
        this.checkBox.setDataChangeListener(this);
    }

    @Override
    public void bind(ReportCell cell) {
        this.cell = cell;
        applyStyle(cell);

        TextCell cellText = (TextCell) cell.getContent();
        checkBox.setChecked(cellText.getChecked());
        checkBox.setEnabled(cellText.getEditable());

        // GONE removes the checkbox from layout rather than only hiding it.
        checkBox.setViewVisibility(cellText.getVisible()? View.VISIBLE : View.GONE);

        String text = cellText.getText();

        TextStyle style = cell.getStyle();
        // Same trailing-space rule as the button: italic and non-empty only.
        if(style != null && style.isItalic() && StringUtils.isNotEmpty(text)) {
            text = text + " ";
        }
        checkBox.setText(text);
    }

    private void applyStyle(ReportCell cell) {
        checkBox.setGravity(gravityOf(cell));

        TextStyle style = cell.getStyle();
        if(style != null) {
            checkBox.setTextSize((int)style.getFontSize());
            checkBox.setTextColor(style.getColor());

            applyBasicTextStyle(checkBox.getPaint(), style);
        }
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        if (null == cell) {
            return;
        }
        TextCell cellText = (TextCell) cell.getContent();
        // Updates the model before sending, so that a later bind of this cell shows the user's
        // choice.
        cellText.setChecked(isChecked);
        WritableMap data = Arguments.createMap();
        data.putBoolean("isSelected", isChecked);
        // Built directly rather than through cellMap, with the same keys and the data already
        // filled.
        WritableMap cellMessage = Arguments.createMap();
        cellMessage.putInt("column", cell.getCol());
        cellMessage.putInt("row", cell.getRow());
        cellMessage.putMap("data", data);
        sendCellMessage(cellMessage);
    }

}
