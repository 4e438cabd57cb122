/*
 * Registers the BI components with React Native: createNativeModules returns the chart cache
 * module, and createViewManagers returns the chart and table view managers. init has to run once
 * before any BI view exists, because every table takes its cells from the shared pool that
 * GlobalRecycledViewPool.initCache prepares.
 */
package com.torverex.bi

import android.content.Context
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.torverex.bi.chart.FCTBIChartCacheModule
import com.torverex.bi.chart.FCTBIChartViewManager
import com.torverex.bi.table.FCTBITableViewManager
import com.torverex.bi.table.cell.GlobalRecycledViewPool

/**
 * The BI charts and table.
 */
class BiPackage : ReactPackage {

  companion object {
    /**
     * Called once from the application's onCreate, before any BI view is made.
     */
    fun init(context: Context) {
      GlobalRecycledViewPool.initCache(context)
    }
  }

  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
    // v1's cache module, whose pool feeds FCTBIChartView; v2's has the same name (see README).
    return listOf(
      FCTBIChartCacheModule(reactContext)
    )
  }

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
    // Fresh manager instances are made on every call.
    return listOf(
      FCTBIChartViewManager(),
      FCTBITableViewManager()
    )
  }
}
