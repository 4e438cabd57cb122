/*
 * Keeps up to ten idle FCTBIChartView instances for reuse. create takes a queued view or builds a
 * new one, and recycle detaches a finished view and queues it, destroying it when the queue is
 * full. Remote-debug mode bypasses the pool in both directions.
 */
package com.torverex.bi.chart.v2

import android.content.Context
import com.facebook.react.bridge.ReadableMap
import com.torverex.base.util.AppState
import com.torverex.base.util.removeFromParent
import java.util.concurrent.ArrayBlockingQueue

object ChartPool {
    private val queue = ArrayBlockingQueue<FCTBIChartView>(10)

    fun initCache(context: Context, baseUrl: String, htmlSource: ReadableMap, size: Int = 5) {
        for (i in 0 until size) {
            val chart = FCTBIChartView(context)
            chart.baseUrl = baseUrl
            chart.htmlSource = htmlSource
            put(chart)
        }
    }

    fun clearCache() {
        for (chart in queue) {
            chart.destroy()
        }
        queue.clear()
    }


    fun create(context: Context): FCTBIChartView {
        //调试模式不使用缓存
        if (AppState.isRemoteDebug()) {
            return FCTBIChartView(context)
        }
        // poll never blocks: on an empty queue it returns null, so a fresh view is built instead
        // of waiting.
        return queue.poll()?.also { it.onReuse() } ?: FCTBIChartView(context)
    }

    fun put(chart: FCTBIChartView) {
        chart.recycle()
    }

    fun recycle(chart: FCTBIChartView) {
        if (AppState.isRemoteDebug()) {
            chart.destroy()
            return
        }
        // Skips a view already queued, so one instance is not handed to two callers.
        if (queue.contains(chart)) {
            return
        }
        chart.removeFromParent()
        // offer returns false once ten views are queued, so an eleventh recycled view is destroyed
        // instead.
        if (!queue.offer(chart)) {
            chart.destroy()
        }
    }
}
