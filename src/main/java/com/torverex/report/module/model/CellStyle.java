package com.torverex.report.module.model;

import com.torverex.checklist.item.ItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 样式配置
 *
 */
public class CellStyle extends CellBase {
    /**
     * All flags start false, and fontWeight and gravity start at 0.
     */
    private boolean italic;

    private int fontWeight;

    private boolean underline;

    private boolean strikeThrough;
    
    private boolean bold;

    private int gravity;

    /**
     * Starts as an empty list, but the setter accepts any list, including null. The getter returns
     * the live list, so changes made by callers alter this style.
     */
    private List<ItemInfo> decorations = new ArrayList<>();


    public boolean getItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public int getFontWeight() {
        return fontWeight;
    }

    public void setFontWeight(int fontWeight) {
        this.fontWeight = fontWeight;
    }

    public boolean getUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public boolean getStrikeThrough() {
        return strikeThrough;
    }

    public void setStrikeThrough(boolean strikeThrough) {
        this.strikeThrough = strikeThrough;
    }

    public boolean getBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public List<ItemInfo> getDecorations() {
        return decorations;
    }

    public void setDecorations(List<ItemInfo> decorations) {
        this.decorations = decorations;
    }
}
