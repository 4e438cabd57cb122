/*
 * React Native module that lets JS prepare ChartPool from a base URL and an HTML source. initCache
 * stores both values and then fills the pool on the UI thread. A call with a different URL or
 * source clears the pool first so it is rebuilt, while a repeat of the same values leaves it as it
 * is. Destroying the host also clears the pool and resets hasInit.
 */
package com.torverex.bi.chart.v2

import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.uimanager.ThemedReactContext

class FCTBIChartCacheModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext), LifecycleEventListener {
  private var baseUrl: String? = null
  private var htmlSource: ReadableMap? = null

  private var hasInit: Boolean = false

  /**
   * Registering as a lifecycle listener is what lets onHostDestroy clear the pool.
   */
  override fun initialize() {
    super.initialize()
    reactApplicationContext.addLifecycleEventListener(this)
  }

  @ReactMethod
  fun initCache(baseUrl: String, htmlSource: ReadableMap?) {
    // These compare against the values from the previous call before they are overwritten. On the
    // first call the stored URL is null, so the pool is always cleared.
    val sameBaseUrl = this.baseUrl == baseUrl
    val sameHtmlSource = this.htmlSource == htmlSource
    val sameSource = sameBaseUrl && sameHtmlSource

    this.baseUrl = baseUrl
    this.htmlSource = htmlSource
    // The fields are set on the calling thread, but the private initCache reads them later on the
    // UI thread, so it uses whatever values are stored at that moment.
    UiThreadUtil.runOnUiThread {
      if (!sameSource) {
        this.clearCache()
      }
      initCache()
    }
  }

  /**
   * Runs on the UI thread. hasInit makes repeat calls a no-op until clearCache resets it. A blank
   * URL, a null source or no attached activity leaves hasInit false, so a later call can still
   * initialise.
   */
  private fun initCache() {
    val baseUrl = this.baseUrl
    val htmlSource = this.htmlSource
    if (baseUrl.isNullOrBlank() || htmlSource == null || hasInit) {
      return
    }

    val activity = currentActivity ?: return
    hasInit = true

    val context = ThemedReactContext(reactApplicationContext, activity)
    ChartPool.initCache(context, baseUrl, htmlSource)
  }

  private fun clearCache() {
    hasInit = false
    ChartPool.clearCache()
  }

  override fun getName(): String {
    return "FCTBIChartCacheManager"
  }

  override fun onHostResume() {
  }

  override fun onHostPause() {
  }

  override fun onHostDestroy() {
    this.clearCache()
  }
}
