/*
 * Holds the state an input cell is bound with: stored and displayed text, a watermark, input flags
 * such as multiline, numeric and secure entry, a validity flag and a mode number.
 * TableCellRenderer takes it from a ReportCell's content and passes it to the TextEditCell view.
 * Fields are set through plain accessors that do no checks.
 */
package com.torverex.report.module.model;

/**
 * Model for an input cell. mode starts at 0, so a new cell is in default mode. toString returns
 * the text, which may be null.
 */
public class ComplexCell extends CellBase {
    private String text;

    /**
     * Kept apart from text, so the displayed string can differ from the stored one.
     */
    private String showText;

    private String watermark;

    private int fontSize;

    private int textColor;

    private boolean allowDecimal;

    private boolean multiline;

    private boolean secureInput;

    private boolean numeric;

    private boolean allowNegative;

    private boolean valid;

    /**
     * Only 0 and 2 have named checks. Any other value, such as 1, makes both isDefaultMode and
     * isAltMode return false.
     */
    private int mode;

    public boolean getMultiline() {
        return multiline;
    }

    public void setMultiline(boolean multiline) {
        this.multiline = multiline;
    }

    public boolean getSecureInput() {
        return secureInput;
    }

    public void setSecureInput(boolean secureInput) {
        this.secureInput = secureInput;
    }

    public boolean getNumeric() {
        return numeric;
    }

    public void setNumeric(boolean numeric) {
        this.numeric = numeric;
    }

    public String getWatermark() {
        return watermark;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public boolean getAllowDecimal() {
        return allowDecimal;
    }

    public void setAllowDecimal(boolean allowDecimal) {
        this.allowDecimal = allowDecimal;
    }

    public boolean getAllowNegative() {
        return allowNegative;
    }

    public void setAllowNegative(boolean allowNegative) {
        this.allowNegative = allowNegative;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public boolean getValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isDefaultMode() {
        return mode == 0;
    }
    
    public boolean isAltMode() {
        return mode == 2;
    }
    
    /**
     * Accepts any int without checking it; the mode field shows how values map to the two checks.
     */
    public void setMode(int value) {
        mode = value;
    }
    
    public int getMode() {
        return mode;
    }

    @Override
    public String toString() {
        return text;
    }
}
