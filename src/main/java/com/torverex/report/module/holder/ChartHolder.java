package com.torverex.report.module.holder;

import android.view.ViewParent;

import com.facebook.react.bridge.ReadableMap;
import com.torverex.base.util.StringUtils;
import com.torverex.chart.CellChartView;
import com.torverex.chart.ChartGestureHelper;
import com.torverex.report.module.bean.ReportCell;
import com.torverex.report.module.model.DataCell;
import com.torverex.report.module.utils.BooleanCallback;

/**
 * Binds a DataCell to a CellChartView. The cell text's action selects load, refresh or
 * sub-chart refresh. Any other action leaves the chart as it was.
 */
public class ChartHolder extends CellHolder {
    private CellChartView chart;

    public ChartHolder(CellChartView chart) {
        super(chart);
        this.chart = chart;
        // Gesture settings changes are passed up to the nearest BooleanCallback ancestor.
        this.chart.touchController.setCallback(new ChartGestureHelper(this.itemView.getContext(), chart) {
            @Override
            public void onPreventParentZoom() {
                notifyParentRefresh();
            }
        });

    }


    @Override
    public void bind(ReportCell cell) {
        DataCell cellText = (DataCell) cell.getContent();

        // Set on every bind, whatever the action.
        chart.setCellPosition(getReactTag(), cell.getCol(), cell.getRow());
        String type = cellText.getAction();

        if ("load".equals(type)) {
            loadChart(cellText, false);
        } else if ("refreshSubChart".equals(type)) {
            refreshSubChart(cellText);
        } else if ("refresh".equals(type)) {
            loadChart(cellText, true);
        }

    }

    /**
     * An index of 0 or more refreshes that one index from the sub-chart attribute. A negative index
     * with a non-null attribute updates the options. A negative index with a null attribute falls
     * back to a full load from the config.
     */
    private void refreshSubChart(DataCell cellText) {
        String json = cellText.getSubChartAttr();
        int index = cellText.getSubChartIndex();
        if (index >= 0) {
            chart.refreshIndexData(index, json);
        } else if (json != null) {
            // The boolean result picks between refreshOptions and setting the options afresh
            // together with server and flag.
            if (chart.isChartLoaded()) {
                chart.refreshOptions(json);
            } else {
                chart.setOptions(json);
                String server = cellText.getServerUrl();
                if (StringUtils.isNotEmpty(server)) {
                    chart.setBaseServer(server);
                }
                boolean useNewChart = cellText.getV10();
                chart.setV10(useNewChart);
                chart.loadChartIfNeeded();
            }
        } else {
            loadChart(cellText, false);
        }

    }

    /**
     * The html source is applied even when the config is null. With a null config nothing else
     * changes. The refresh flag only picks setConfigAndRefresh over setConfigAndLoad.
     */
    private void loadChart(DataCell cellText, boolean refresh) {
        String json = cellText.getConfig();
        ReadableMap map = cellText.getHtmlSource();
        if (null != map) {
            chart.setHtmlSource(map);
        }
        if (json == null) {
            return;
        }

        chart.setConfig(json);

        String server = cellText.getServerUrl();
        if (StringUtils.isNotEmpty(server)) {
            chart.setBaseServer(server);
        }
        boolean useNewChart = cellText.getV10();
        chart.setV10(useNewChart);

        if (chart.isChartLoaded()) {
            if (refresh) {
                chart.setConfigAndRefresh(json);
            } else {
                chart.setConfigAndLoad(json);
            }
        } else {
            chart.loadChartIfNeeded();
        }
    }

    /**
     * Only the first BooleanCallback found up the parent chain is notified. With no such ancestor,
     * nothing happens.
     */
    private void notifyParentRefresh() {
        if (chart == null) {
            return;
        }
        ViewParent parent = chart.getParent();
        while (parent != null) {
            if (parent instanceof BooleanCallback) {
                ((BooleanCallback) parent).onResult(true);
                break;
            }
            parent = parent.getParent();
        }

    }
}
