package com.torverex.bi.chart

import android.content.Context
import com.torverex.base.util.removeFromParent
import java.util.concurrent.ArrayBlockingQueue

object ChartPool {

    private val queue = ArrayBlockingQueue<ChartView>(10)

    fun initCache(context: Context, baseUrl: String, uri: String, size: Int = 5) {
        for (i in 0 until size) {
            val chart = ChartView(context)
            chart.baseUrl = baseUrl
            chart.setUriStr(uri)
            put(chart)
        }
    }

    fun clearCache() {
        for (chart in queue) {
            chart.destroy()
        }
        queue.clear()
    }

    fun create(context: Context): ChartView {
        val chart = queue.poll()
        return if (chart != null) {
            chart.initVelocityTrackerIfNotExists()
            chart
        } else {
            ChartView(context)
        }
    }

    fun recycle(chart: ChartView) {
        chart.recycleVelocityTracker()
    }

    fun put(chart: ChartView) {
        if (queue.contains(chart)) return
        chart.removeFromParent()
        val success = queue.offer(chart)
        if (!success) {
            chart.destroy()
        }
    }

}
