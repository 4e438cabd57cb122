/*
 * Lets JavaScript fill the chart pool for a base URL and URI pair, and empties the pool when the
 * host is destroyed. The bridge method checks whether the pair changed, then on the UI thread
 * clears the pool on change and fills it at most once per pair.
 */
package com.torverex.bi.chart

import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.uimanager.ThemedReactContext

class FCTBIChartCacheModule(reactContext: ReactApplicationContext) :
        ReactContextBaseJavaModule(reactContext), LifecycleEventListener {

    private var baseUrl: String? = null
    private var uri: String? = null

    override fun getName(): String {
        return "FCTBIChartCacheManager"
    }

    override fun initialize() {
        super.initialize()
        reactApplicationContext.addLifecycleEventListener(this)
    }

    @Suppress("unused")
    @ReactMethod
    fun initCache(baseUrl: String, uri: String) {
        // The new pair is compared with the previous one before it is overwritten, and this local
        // hides the field of the same name. Example: a repeat call with the same pair skips
        // clearCache, and the field then makes the private initCache return early.
        val hasInit = (this.baseUrl == baseUrl && this.uri == uri)
        this.baseUrl = baseUrl
        this.uri = uri
        UiThreadUtil.runOnUiThread {
            if (!hasInit) {
                clearCache()
            }
            initCache()
        }
    }

    private fun initCache() {
        val baseUrl = this.baseUrl
        val uri = this.uri
        if (baseUrl.isNullOrBlank() || uri.isNullOrBlank()) return

        if (hasInit) return
        // With no current activity nothing is built and hasInit stays false, so a later call can
        // still fill the pool.
        val activity = currentActivity ?: return
        hasInit = true
        val context = ThemedReactContext(reactApplicationContext, activity)
        ChartPool.initCache(context, baseUrl, uri)
    }

    private var hasInit = false

    private fun clearCache() {
        hasInit = false
        ChartPool.clearCache()
    }

    override fun onHostResume() {
    }

    override fun onHostPause() {
    }

    override fun onHostDestroy() {
        clearCache()
    }
}
