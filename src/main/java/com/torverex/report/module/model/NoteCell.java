package com.torverex.report.module.model;

public class NoteCell extends CellBase {
    private String text;

    /**
     * watermark starts as an empty string, while text starts null, so toString may return null.
     */
    private String watermark = "";

    private boolean valid;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

    public boolean getValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getWatermark() {
        return watermark;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }
}
