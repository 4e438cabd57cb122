/*
 * A chart web view for one table cell. It turns each message from its page into an
 * onSendCellMessage event for React Native, sent under the stored reactTag. Once setCellPosition
 * has run, the event also carries the cell's row and column. After a reload, the view hands itself
 * back to DefaultChartPool.
 */
package com.torverex.chart;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.torverex.base.IFLogger;
import com.torverex.base.util.JsonConverter;

import org.json.JSONException;
import org.json.JSONObject;

public class CellChartView extends BaseChartWebView {

    private int reactTag;
    /**
     * -1 marks an unset position. Row and column go into events only when at least one of them is
     * set.
     */
    private int column = -1;
    private int row = -1;

    public CellChartView(Context context) {
        super(context);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    public void setCellPosition(int reactTag, int column, int row){
        this.reactTag = reactTag;
        this.row = row;
        this.column = column;
    }

    @Override
    protected void onReloaded() {
        DefaultChartPool.instance.recycle(this);
    }

    public boolean isChartLoaded() {
        return chartLoaded;
    }

    @Override
    protected void handleEvent(String data) {

        WritableMap jsData = null;
        try {
            jsData = JsonConverter.toWritableMap(new JSONObject(data));
        } catch (JSONException e) {
            IFLogger.error("Error in new create Info WritableMap");
        }

        // Page data that can't be parsed is still reported, with an empty map as its data.
        WritableMap params = Arguments.createMap();
        params.putMap("data", jsData == null ? Arguments.createMap() : jsData);
        if (row != -1 || column != -1) {
            params.putInt("row", row);
            params.putInt("column", column);
        }

        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(reactTag, "onSendCellMessage", params);
    }
}
