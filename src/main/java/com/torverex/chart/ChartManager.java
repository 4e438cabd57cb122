/*
 * Lets only one BaseChartWebView load its HTML at a time, through one queue shared by all charts.
 * flush must follow each finished load, or later charts wait until that chart is destroyed and
 * load is called again.
 */
package com.torverex.chart;

import java.util.ArrayDeque;
import java.util.Queue;

public class ChartManager {

  /**
   * Loads the chart pages one after another: the next page starts when a page has loaded
   * (flush), or at once when the one loading has been destroyed. Destroyed charts are skipped.
   */
  public static class ChartLoader {
    private static final Queue<BaseChartWebView> waiting = new ArrayDeque<>();
    private static BaseChartWebView loading;

    public static void load(BaseChartWebView chart) {
      waiting.add(chart);
      if (loading == null || loading.isDestroyed()) {
        next();
      }
    }

    public static void flush() {
      loading = null;
      next();
    }

    private static void next() {
      // An emptied queue leaves loading null, so the next load starts at once.
      while ((loading = waiting.poll()) != null) {
        if (!loading.isDestroyed()) {
          loading.loadHtml();
          return;
        }
      }
    }
  }
}
