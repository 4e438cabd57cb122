/*
 * Binds a cell whose content is an ImageCell to a ButtonView. The shared TextStyle is applied
 * first, and then the content's own size and color are set over it. The label, icon, background
 * colors and enabled state follow. A base64 icon is decoded only when the model has no bitmap yet,
 * and the result is stored back on the model. Clicks reach CellHolder.onClick through the listener
 * registered in the constructor.
 */
package com.torverex.report.module.holder;

import android.graphics.Bitmap;

import com.torverex.base.util.ImageUtil;
import com.torverex.base.util.StringUtils;
import com.torverex.report.module.bean.ReportCell;
import com.torverex.report.module.bean.TextStyle;
import com.torverex.report.module.model.ImageCell;
import com.torverex.widget.ButtonView;

public class ButtonHolder extends CellHolder {
    private ButtonView button;

    public ButtonHolder(ButtonView button) {
        super(button);
        // Registers the holder as its own listener so that notifyClick runs the base onClick and
        // sends the cell message.
        setClickListener(this);
        this.button = button;
    }

    @Override
    public void bind(ReportCell cell) {
        // Runs before the content setters, so the size and color set from cellText below replace
        // the values taken from the style.
        applyStyle(cell);

        ImageCell cellText = (ImageCell) cell.getContent();
        button.setWidgetVisible(cellText.getVisible());
        TextStyle style = cell.getStyle();
        // Only italic, non-empty labels get one trailing space. Null or empty labels are passed
        // through unchanged.
        if(style != null && style.isItalic() && StringUtils.isNotEmpty(cellText.getText())) {
            button.setText(cellText.getText() + " ");
        } else {
            button.setText(cellText.getText());
        }
        button.setTextSize(cellText.getFontSize());
        button.setTextColor(cellText.getTextColor());


        Bitmap bitmap = cellText.getBitmap();

        String icon = cellText.getIcon();
        // A bitmap already held by the model wins, and the icon string is decoded only when there
        // is none.
        if (bitmap == null && StringUtils.isNotEmpty(icon)) {
            String encodeImage;
            // Drop any prefix up to the first comma (e.g. a data URI header) before decoding
            int x = icon.indexOf(",");
            // The comma must be neither the first nor the last character: "ab,XYZ" gives x=2 and
            // decodes "XYZ", while ",XYZ" or "XYZ," is decoded whole.
            if (x > 0 && x < icon.length() - 1) {
                encodeImage = icon.substring(x + 1, icon.length());
                bitmap = ImageUtil.decodeBase64Bitmap(encodeImage);
            } else {
                bitmap = ImageUtil.decodeBase64Bitmap(icon);
            }
            // Stores the decoded result on the model, so a later bind of the same cell takes the
            // bitmap branch.
            cellText.setBitmap(bitmap);
        }

        button.setIcon(bitmap);

        button.setNormalBackgroundColor(cellText.getNormalBackgroundColor());
        button.setPressBackgroundColor(cellText.getPressBackgroundColor());
        button.setEnabled(cellText.getEditable());
    }


    /**
     * Gravity is always set, but size, color and paint flags are set only when a style exists. A
     * null style keeps what an earlier bind left on the view.
     */
    private void applyStyle(ReportCell cell) {
        button.setTextGravity(gravityOf(cell));

        TextStyle style = cell.getStyle();
        if(style != null) {
            button.setTextSize((int)style.getFontSize());
            button.setTextColor(style.getColor());

            applyBasicTextStyle(button.getPaint(), style);
        }
    }
}
