/*
 * Keeps a bounded pool of up to ten chart views so that views can be reused instead of built
 * again. Charts enter the queue only through put, create hands them out, and clearCache destroys
 * every queued chart.
 */
package com.torverex.bi.chart

import android.content.Context
import com.torverex.base.util.removeFromParent
import java.util.concurrent.ArrayBlockingQueue

object ChartPool {

    private val queue = ArrayBlockingQueue<FCTBIChartView>(10)

    fun initCache(context: Context, baseUrl: String, uri: String, size: Int = 5) {
        for (i in 0 until size) {
            val chart = FCTBIChartView(context)
            chart.baseUrl = baseUrl
            chart.uriStr = uri
            // Loads the page first; the loaded chart puts itself in the queue.
            recycle(chart)
        }
    }

    fun clearCache() {
        for (chart in queue) {
            chart.destroy()
        }
        queue.clear()
    }

    /**
     * An empty queue yields a new view on the given context, while a pooled view keeps the context
     * it was first built with.
     */
    fun create(context: Context): FCTBIChartView {
        val chart = queue.poll()
        return if (chart != null) {
            chart.onReuse()
            chart
        } else {
            FCTBIChartView(context)
        }
    }

    fun recycle(chart: FCTBIChartView) {
        chart.recycle()
    }

    /**
     * A chart already in the queue is ignored, and when all ten slots are full offer fails and the
     * extra chart is destroyed.
     */
    fun put(chart: FCTBIChartView) {
        if (queue.contains(chart)) return
        chart.removeFromParent()
        val success = queue.offer(chart)
        if (!success) {
            chart.destroy()
        }
    }

}
