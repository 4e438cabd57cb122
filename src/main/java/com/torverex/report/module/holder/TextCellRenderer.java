package com.torverex.report.module.holder;

import android.graphics.Paint;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;

import com.facebook.react.uimanager.PixelUtil;
import com.torverex.report.module.bean.CellGrid;
import com.torverex.report.module.bean.ReportCell;
import com.torverex.report.module.bean.TextStyle;
import com.torverex.report.module.model.LayoutCell;
import com.torverex.report.module.cell.CellTextView;

/**
 * 文本渲染渲染
 *
 */
public class TextCellRenderer extends CellHolder {
    /**
     * Computed once, on the first construction, and then shared by every instance. The flag stops
     * later constructors from recomputing it.
     */
    private static boolean densityInitialized = false;

    private static int padding;

    private CellTextView textView;

    public TextCellRenderer(CellTextView view) {
        super(view);
        setClickListener(this);
        textView = view;
        if (!densityInitialized) {
            densityInitialized = true;
            padding = (int) PixelUtil.toPixelFromDIP(1);
        }
    }

    /**
     * Binds a text cell. The cell text must be a LayoutCell, or the cast throws
     * ClassCastException. When a layout is allowed, a Layout is built or reused and handed to the
     * view. Otherwise the view draws with its own plain settings.
     */
    @Override
    public void bindCell(CellGrid grid, final ReportCell cell) {
        if (textView == null) {
            return;
        }
        LayoutCell layoutCell = (LayoutCell) cell.getContent();
        textView.setText(layoutCell.getText());
        textView.setGravity(resolveGravity(cell));
        // Vertical text cells and "justify" cells never get a precomputed layout.
        boolean layoutEnabled = canUseLayout(cell);
        textView.setUseLayout(layoutEnabled);
        textView.setRotation(cell.getRotation());

        TextStyle s = cell.getStyle();
        textView.setUnderLineText(s != null && s.isUnderline());

        // layoutText runs before setLaidOut(true), so the first bind always builds. Later binds
        // reuse the stored layout unless the width has changed.
        if (layoutEnabled) {
            layoutText(grid, cell, layoutCell);
            layoutCell.setLaidOut(true);
            textView.setLayout(layoutCell.getLayout());
        } else {
            renderPlain(cell);
        }
        textView.invalidate();
    }

    /**
     * Builds the Layout for the cell, or stores null when the width is not positive, the text is
     * empty, or no fit is found.
     */
    private void layoutText(CellGrid grid, ReportCell cell, LayoutCell layoutCell) {
        // A 100 px column with a padding of 1 gives 98.
        final int availableWidth = columnWidth(grid, cell) - padding * 2;
        if (availableWidth <= 0) {
            layoutCell.setLayout(null);
            return;
        }
        final String content = layoutCell.getText();
        // A cached result is reused only while its width equals the current available width.
        if (layoutCell.getLaidOut()) {
            Layout layout = layoutCell.getLayout();
            // A null stored by an earlier pass is built again, as the column width may have
            // changed since.
            if (layout != null && layout.getWidth() == availableWidth) {
                return;
            }
        }
        if (TextUtils.isEmpty(content)) {
            layoutCell.setLayout(null);
            return;
        }
        // A new paint is made for each build because the fitting loops change its text size.
        TextPaint p = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        p.setSubpixelText(true);
        p.setTypeface(CellTextView.DEFAULT_TYPEFACE);
        // A cell without a style is laid out in the default style.
        TextStyle s = cell.getStyle() != null ? cell.getStyle() : new TextStyle();
        p.setTextSize(s.getFontSize());
        p.setColor(s.getColor());
        p.setFakeBoldText(s.isBold());
        p.setStrikeThruText(s.isStrikethrough());
        p.setTextSkewX(s.isItalic() ? -0.25f : 0);
        if (s.isShadow()) {
            p.setShadowLayer(4, 0, 0, s.getColor());
        }
        final Layout.Alignment al = resolveAlignment(cell);
        int textStyle = cell.getTextStyle();
        // With textStyle 1 or a non-zero rotation, a single line wider than the column is still
        // made boring and ellipsized at the end.
        boolean flexible = textStyle == 1 || cell.getRotation() != 0;
        Layout layout = null;
        // textStyle 2 shrinks the font until the text fits on one line. textStyle 3 shrinks it
        // until it fits the row height. Both can give null.
        if (textStyle == 2) {
            layout = fitBoringLayout(content, p, availableWidth, al, s.getFontSize());
        } else if (textStyle == 3) {
            layout = fitStaticLayout(content, p, availableWidth, rowHeight(grid, cell),
                    al, s.getFontSize());
        } else {
            // isBoring returns null for text it cannot lay out as one simple line. Such text falls
            // through to the StaticLayout.
            BoringLayout.Metrics metrics = BoringLayout.isBoring(content, p);
            if (metrics != null && (flexible || metrics.width <= availableWidth)) {
                boolean ellipsize = metrics.width > availableWidth;
                if (ellipsize) {
                    layout = BoringLayout.make(content, p, availableWidth, al, 1f, 0, metrics,
                            true, TextUtils.TruncateAt.END, availableWidth);
                } else {
                    layout = BoringLayout.make(content, p, availableWidth, al, 1f, 0, metrics,
                            true);
                }
            }
            // The fallback uses 1.08 line spacing and end ellipsis, bounded by the available
            // width.
            if (layout == null) {
                layout = new StaticLayout(content, 0, content.length(), p, availableWidth, al,
                        1.08f, 0, true, TextUtils.TruncateAt.END, availableWidth);
            }
        }
        layoutCell.setLayout(layout);
    }

    /**
     * Only the exact strings "center" and "right" change the alignment. Null or any other value
     * gives normal alignment.
     */
    private Layout.Alignment resolveAlignment(ReportCell cell) {
        String horizontalAlign = cell.getHorizontalAlign();
        if (TextUtils.equals("center", horizontalAlign)) {
            return Layout.Alignment.ALIGN_CENTER;
        }
        if (TextUtils.equals("right", horizontalAlign)) {
            return Layout.Alignment.ALIGN_OPPOSITE;
        }
        return Layout.Alignment.ALIGN_NORMAL;
    }

    /**
     * Bottom is tested before top, so style gravity 2 or a "bottom" vertical alignment wins over
     * a top setting. A cell without a style has gravity 0.
     */
    private int resolveGravity(ReportCell cell) {
        String verticalAlign = cell.getVerticalAlign();
        int gravity = cell.getStyle() != null ? cell.getStyle().getGravity() : 0;
        if (gravity == 2 || "bottom".equals(verticalAlign)) {
            return Gravity.BOTTOM;
        }
        if (gravity == 1 || "top".equals(verticalAlign)) {
            return Gravity.TOP;
        }
        return Gravity.CENTER;
    }

    /**
     * The alignment codes are passed to the view unchanged. -1 means no alignment matched.
     */
    private void renderPlain(ReportCell cell) {
        textView.setNum(cell.isNumber());
        String horizontalAlign = cell.getHorizontalAlign();
        String verticalAlign = cell.getVerticalAlign();
        int h = TextUtils.equals("center", horizontalAlign) ? 0 : TextUtils.equals("right", horizontalAlign) ? 4 : TextUtils.equals("justify", horizontalAlign) ? 6 : -1;
        textView.setHorizontalAlign(h);
        int v = TextUtils.equals(verticalAlign, "bottom") ? 3 : TextUtils.equals(verticalAlign, "top") ? 1 : -1;
        textView.setVerticalAlign(v);

        TextStyle s = cell.getStyle();
        // With no style, font settings from a previous bind stay on the view.
        if (s != null) {
            textView.setFontSize(s.getFontSize());
            textView.setFontColor(s.getColor());
            textView.setBold(s.isBold());
            textView.setUnderLineText(s.isUnderline());
            textView.setStrikeThruText(s.isStrikethrough());
            textView.setExtraTextStyle(s.getGravity());
            // 字体扭曲
            if (s.isItalic()) {
                textView.getPaint().setTextSkewX(-0.25f);
            } else {
                textView.getPaint().setTextSkewX(0);
            }
            textView.setShadowLayer(s.isShadow());
        }
        textView.setVerticalText(cell.isVerticalText());
        textView.setVerticalTextDirection(cell.getTextDirection());
        textView.setTextStyle(cell.getTextStyle());
    }

    /**
     * Lowers the font size by 1 from initialSize until the layout height is strictly below
     * maxHeight. Size 0 is the last try, and the result is null if nothing fits. For example, size
     * 14 with a row of 40 tries 14, 13, and so on. The paint keeps the last size tried.
     */
    private Layout fitStaticLayout(String text, TextPaint p, int maxWidth, int maxHeight,
                                   Layout.Alignment alignment, float initialSize) {
        for (float size = initialSize; !(size < 0); size -= 1) {
            p.setTextSize(size);
            StaticLayout staticLayout = new StaticLayout(text, p, maxWidth, alignment, 1, 0, true);
            if (staticLayout.getHeight() < maxHeight) {
                return staticLayout;
            }
        }
        return null;
    }

    /**
     * Lowers the font size by 1 until the single-line width is strictly below maxWidth. It gives
     * up at once if the text is not boring.
     */
    private Layout fitBoringLayout(String text, TextPaint p, int maxWidth, Layout.Alignment
            alignment, float initialSize) {
        BoringLayout.Metrics m = null;
        for (float size = initialSize; !(size < 0); size -= 1) {
            p.setTextSize(size);
            // Passing m back lets isBoring reuse the same Metrics object on each pass.
            m = BoringLayout.isBoring(text, p, m);
            // text that is not single-line cannot use a BoringLayout
            if (m == null) {
                return null;
            }
            if (m.width < maxWidth) {
                return BoringLayout.make(text, p, maxWidth, alignment, 1, 0, m, true);
            }
        }
        return null;
    }

    /**
     * Precomputed layouts are used only for cells that are not vertical text and not justified.
     */
    private boolean canUseLayout(ReportCell cell) {
        return !cell.isVerticalText() && !TextUtils.equals("justify", cell.getHorizontalAlign());
    }
}
