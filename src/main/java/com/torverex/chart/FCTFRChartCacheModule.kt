/*
 * Lets JavaScript control the chart caches. It takes the server URL and the V10 flag, then fills
 * both chart pools on the UI thread. The pools are dropped when the settings change or the host is
 * destroyed.
 */
package com.torverex.chart

import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.uimanager.ThemedReactContext

/**
 * FCTFRChartCacheModule
 *
 * 对图表缓存进行管理
 */
class FCTFRChartCacheModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext), LifecycleEventListener {

  private var baseUrl: String? = null
  private var isV10 = true

  override fun initialize() {
    super.initialize()
    reactApplicationContext.addLifecycleEventListener(this)

    // At startup baseUrl is still null, so this returns early until JavaScript supplies settings.
    UiThreadUtil.runOnUiThread { initCache() }
  }

  @ReactMethod
  fun initCache(baseUrl: String, isV10: Boolean) {
    // This local value is separate from the hasInit field. It is true only when both settings
    // match the previous call, and then the existing pools are kept.
    val hasInit = this.baseUrl == baseUrl && this.isV10 == isV10
    this.baseUrl = baseUrl
    this.isV10 = isV10
    UiThreadUtil.runOnUiThread {
      if (!hasInit) clearCache()
      initCache()
    }
  }

  private var hasInit: Boolean = false
  private fun initCache() {
    if (baseUrl.isNullOrBlank()) return
    // Stops the pools being filled twice; clearCache resets this so new settings can fill them
    // again.
    if (hasInit) return
    hasInit = true
    // Wraps the current activity for the chart views and throws if no activity is attached.
    val context = ThemedReactContext(reactApplicationContext, currentActivity!!)
    DefaultChartPool.initCache(context, baseUrl!!, isV10)
    ChartViewRegistry.initCache(context, baseUrl!!, isV10)
  }

  private fun clearCache() {
    hasInit = false
    DefaultChartPool.clearCache()
    ChartViewRegistry.clearCache()
  }


  override fun onHostDestroy() {
    clearCache()
  }

  override fun getName() = "FCTFRChartCacheManager"

  override fun onHostResume() {

  }

  override fun onHostPause() {
  }
}
