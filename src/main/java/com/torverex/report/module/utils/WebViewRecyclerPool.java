/*
 * A RecyclerView cache extension that keeps holders of view types 2 and 8 keyed by layout
 * position, so scrolling back returns the same WebView-based item. recycleView fills the cache and
 * getViewForPositionAndType serves from it. release destroys every cached view and makes later
 * recycled views be destroyed at once.
 */
package com.torverex.report.module.utils;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.torverex.chart.BaseChartWebView;
import com.torverex.chart.CellChartView;
import com.torverex.report.module.holder.ChartHolder;

public class WebViewRecyclerPool extends RecyclerView.ViewCacheExtension {

    private boolean released = false;
    private SparseArray<RecyclerView.ViewHolder> cache = new SparseArray<>();

    /**
     * A hit needs the same position and a matching type; the holder stays in the cache after it is
     * handed back.
     */
    @Override
    public View getViewForPositionAndType(RecyclerView.Recycler recycler, int position, int viewType) {
        if (!isRecyclableType(viewType)) {
            return null;
        }

        RecyclerView.ViewHolder viewHolder = cache.get(position);
        if (viewHolder != null && viewHolder.getItemViewType() == viewType) {
            return viewHolder.itemView;
        }
        return null;
    }

    public void recycleView(RecyclerView.ViewHolder viewHolder) {
        if (!isRecyclableType(viewHolder.getItemViewType())) {
            return;
        }

        // A chart whose view has a reload pending is left out of the cache.
        if (viewHolder instanceof ChartHolder) {
            if (((BaseChartWebView) viewHolder.itemView).isReloadPending()) {
                return;
            }
        }

        // After release nothing is cached, and each recycled web view is destroyed straight away.
        if (released) {
            WebView chartView = (WebView) viewHolder.itemView;
            destroyView(chartView);
        } else {
            cache.put(viewHolder.getLayoutPosition(), viewHolder);
        }
    }

    public void release() {
        released = true;
        int size = cache.size();
        for (int i = 0; i < size; i++) {
            WebView chartView = (WebView) cache.valueAt(i).itemView;
            destroyView(chartView);
        }
        cache.clear();
    }

    /**
     * CellChartView tears itself down; any other WebView is first detached from its parent and
     * then destroyed.
     */
    private void destroyView(WebView chartView) {
        if (chartView instanceof CellChartView) {
            ((CellChartView) chartView).destroy();
        } else {
            if (chartView.getParent() != null) {
                ((ViewGroup) chartView.getParent()).removeView(chartView);
            }
            chartView.destroy();
        }
    }

    public SparseArray<RecyclerView.ViewHolder> getCache() {
        return cache;
    }

    /**
     * Only types 2 and 8 take part in caching.
     */
    public static boolean isRecyclableType(int type) {
        return type == 2 ||
                type == 8;
    }

}
