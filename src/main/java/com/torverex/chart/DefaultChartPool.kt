/*
 * A BaseChartPool that makes CellChartView instances. Its companion keeps one shared pool, and
 * obtain, initCache and clearCache all forward to it.
 */
package com.torverex.chart

import android.content.Context

/**
 * The pool of the charts that report cells show.
 */
class DefaultChartPool : BaseChartPool<CellChartView>() {

  override fun newInstance(context: Context) = CellChartView(context)

  companion object {
    @JvmField
    val instance = DefaultChartPool()

    fun obtain(context: Context): CellChartView = instance.create(context)

    fun initCache(context: Context, baseUrl: String, isV10: Boolean) = instance.initCache(context, baseUrl, isV10)

    fun clearCache() = instance.clearCache()
  }
}
