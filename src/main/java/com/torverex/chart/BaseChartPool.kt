/*
 * Keeps up to ten idle chart web views for reuse. create takes a pooled view and resets its state,
 * or builds a new one. recycle detaches a view and returns it to the pool, and destroys it when
 * the pool is full or remote debugging is on.
 */
package com.torverex.chart

import android.content.Context
import com.torverex.base.util.AppState
import com.torverex.base.util.removeFromParent
import java.util.ArrayList
import java.util.concurrent.ArrayBlockingQueue

abstract class BaseChartPool<T : BaseChartWebView> {
  /**
   * Holds at most ten views; offer fails instead of blocking once the queue is full.
   */
  private val queue = ArrayBlockingQueue<T>(10)
  private val tempViewPool = ArrayList<T>()


  fun initCache(context: Context, baseUrl: String, isV10: Boolean, cacheSize: Int = 5) {
    for (i in 0 until cacheSize) {
      val chart = newInstance(context)
      chart.setBaseServer(baseUrl)
      chart.setV10(isV10)
      put(chart)
    }
  }

  fun clearCache() {
    queue.forEach { it.destroy() }
    queue.clear()
  }

  abstract fun newInstance(context: Context): T

  fun create(context: Context): T {
    if (AppState.isRemoteDebug()) return newInstance(context)
    // An empty queue falls back to a freshly built instance.
    return queue.poll()?.apply { resetState() } ?: newInstance(context)
  }

  fun put(chart: T) {
    chart.reloadChart()
  }

  fun recycle(chart: T) {
    if (AppState.isRemoteDebug()) {
      chart.destroy()
      return
    }
    // A view that is already queued is not added a second time.
    if (queue.contains(chart)) return
    chart.removeFromParent()
    if (!queue.offer(chart)) {
      chart.destroy()
    }
  }
}
