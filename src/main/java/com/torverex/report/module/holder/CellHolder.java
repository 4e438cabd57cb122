/*
 * Base ViewHolder for report grid cells: each subclass overrides bind to push a ReportCell into
 * its view, and bindCell forwards to bind without using the grid. The class also shares helpers
 * for span sizes, paint styling and gravity. Clicks flow from notifyClick to the registered
 * listener, usually the holder itself. onClick then reads the cell from the view tag and builds a
 * column and row message. It adds the item view's window position in dp, emits "onSendCellMessage"
 * to React under reactTag, and then toggles focus.
 */
package com.torverex.report.module.holder;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.torverex.report.R;
import com.torverex.report.module.bean.CellGrid;
import com.torverex.report.module.bean.ReportCell;
import com.torverex.report.module.bean.TextStyle;
import com.torverex.report.module.utils.FocusUtils;

import java.util.List;

public abstract class CellHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private int reactTag;
    /**
     * Reused buffer for getLocationInWindow, filled anew on each message.
     */
    private int[] screenLocation = new int[2];

    public CellHolder(View itemView) {
        super(itemView);
    }

    /**
     * Stays null until a subclass calls setClickListener, and until then notifyClick does nothing.
     */
    private View.OnClickListener clickListener = null;

    public void bind(ReportCell cell){

    }

    public void bindCell(CellGrid grid, ReportCell cell) {
        this.bind(cell);
    }

    /**
     * Sums the widths of the spanned columns, less the left and right padding. For example, col 2,
     * colSpan 2, widths [50,60,70,80] and padding 5 and 5 give 70+80-10=140. The sum col plus
     * colSpan must stay within the list.
     */
    protected static int columnWidth(CellGrid grid, ReportCell cell) {
        List<Integer> widths = grid.getMetrics().getColumnWidths();
        int start = cell.getCol();
        int end = start + cell.getColSpan();
        int compute = 0;
        for (int i = start; i < end; i++) {
            compute += widths.get(i);
        }
        return compute - cell.getPaddingLeft() - cell.getPaddingRight();
    }

    /**
     * Sums the heights of the spanned rows, less the top and bottom padding. row plus rowSpan must
     * stay within the list.
     */
    protected static int rowHeight(CellGrid grid, ReportCell cell) {
        List<Integer> heights = grid.getMetrics().getRowHeights();
        int start = cell.getRow();
        int end = start + cell.getRowSpan();
        int compute = 0;
        for (int i = start; i < end; i++) {
            compute += heights.get(i);
        }
        return compute - cell.getPaddingTop() - cell.getPaddingBottom();
    }

    public int getReactTag() {
        return reactTag;
    }

    public void setReactTag(int reactTag) {
        this.reactTag = reactTag;
    }


    /**
     * Unlike applyBasicTextStyle, this also sets text size, strike-through and shadow, and returns
     * early on a null paint or style.
     */
    protected void applyTextStyle(Paint paint, TextStyle style) {
        if(paint == null || style == null) return;

        paint.setTextSize(style.getFontSize());
        paint.setFakeBoldText(style.isBold());
        paint.setUnderlineText(style.isUnderline());
        paint.setStrikeThruText(style.isStrikethrough());
        if(style.isItalic()) {
            // A negative skew slants the glyphs to the right, giving faux italic. A zero skew
            // resets a cell that was italic on an earlier bind.
            paint.setTextSkewX(-0.25f);
        } else {
            paint.setTextSkewX(0f);
        }
        if(style.isShadow()) {
            //设置字体阴影，阴影半径4.0f、阴影x方向偏移距离0、阴影y方向偏移距离0
            //阴影颜色
            paint.setShadowLayer(4.0f,0f,0f, style.getColor());
        } else {
            paint.clearShadowLayer();
        }
    }

    /**
     * The style must be non-null because it is not checked here. Text size, strike-through and
     * shadow are left untouched.
     */
    protected void applyBasicTextStyle(Paint paint, TextStyle style) {
        if(paint != null ) {
            paint.setFakeBoldText(style.isBold());
            paint.setUnderlineText(style.isUnderline());
            if(style.isItalic()) {
                paint.setTextSkewX(-0.25f);
            } else {
                paint.setTextSkewX(0f);
            }
        }
    }

    /**
     * Matching is case-sensitive. For example, "right" and "bottom" give RIGHT|BOTTOM, and a null
     * or unknown value falls back to LEFT horizontally and TOP vertically.
     */
    protected int gravityOf(ReportCell cell) {
        String horizontalAlign = cell.getHorizontalAlign();
        String verticalAlign = cell.getVerticalAlign();
        int hGravity = TextUtils.equals("center", horizontalAlign) ? Gravity.CENTER_HORIZONTAL : TextUtils.equals("right", horizontalAlign) ? Gravity.RIGHT:Gravity.LEFT;
        int vGravity = TextUtils.equals(verticalAlign, "middle") ? Gravity.CENTER_VERTICAL : TextUtils.equals(verticalAlign, "bottom") ? Gravity.BOTTOM : Gravity.TOP;
        return hGravity | vGravity;
    }

    /**
     * The "data" map starts empty, and callers that have a payload put their own map under the
     * same key.
     */
    protected WritableMap cellMap(ReportCell cell) {
        WritableMap cellMessage = Arguments.createMap();

        cellMessage.putInt("column", cell.getCol());
        cellMessage.putInt("row", cell.getRow());
        cellMessage.putMap("data", Arguments.createMap());

        return cellMessage;
    }

    /**
     * The item view's context must be a ReactContext, or the cast throws. The event targets the
     * view whose tag was given to setReactTag, which defaults to 0.
     */
    protected void sendCellMessage(WritableMap cellMessage) {
        addScreenOffset(cellMessage);
        ((ReactContext)itemView.getContext()).getJSModule(RCTEventEmitter.class)
                .receiveEvent(reactTag, "onSendCellMessage", cellMessage);
    }

    protected void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void notifyClick() {
        if(clickListener != null) {
            clickListener.onClick(itemView);
        }
    }

    @Override
    public void onClick(View v) {
        ReportCell cell = (ReportCell)v.getTag(R.id.view_tag_cell);
        // A view with no cell under view_tag_cell ignores the click, so nothing is sent and focus
        // is unchanged.
        if(cell == null) return;

        WritableMap cellMessage = cellMap(cell);
        sendCellMessage(cellMessage);

        FocusUtils.toggleFocus(v);
    }

    /**
     * Stores the item view's position in its window, converted from pixels to dp, under
     * "screenOffset".
     */
    private void addScreenOffset(WritableMap cellMessage) {
        WritableMap point = Arguments.createMap();
        itemView.getLocationInWindow(screenLocation);
        point.putDouble("left", PixelUtil.toDIPFromPixel(screenLocation[0]));
        point.putDouble("top", PixelUtil.toDIPFromPixel(screenLocation[1]));
        cellMessage.putMap("screenOffset", point);
    }
}
