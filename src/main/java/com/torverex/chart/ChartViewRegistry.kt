/*
 * Keeps one process-wide pool that makes FineChartView instances; initCache and clearCache forward
 * to it, and JvmField lets Java read pool as a plain static field.
 */
package com.torverex.chart

import android.content.Context

/**
 * The pool of the charts that FCTFRChartView shows.
 */
object ChartViewRegistry {

  @JvmField
  val pool: BaseChartPool<FineChartView> = object : BaseChartPool<FineChartView>() {
    override fun newInstance(context: Context) = FineChartView(context)
  }

  fun initCache(context: Context, baseUrl: String, isV10: Boolean) = pool.initCache(context, baseUrl, isV10)

  fun clearCache() = pool.clearCache()
}
