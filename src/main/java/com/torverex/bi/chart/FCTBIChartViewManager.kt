/*
 * Exposes the chart view to React Native, taking views from ChartPool when they are created and
 * returning them to it when they are dropped. Props are copied onto the view, with one state
 * notification after each batch of updates. Command names map to integer ids, which receiveCommand
 * sends on to the view's methods.
 */
package com.torverex.bi.chart

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.torverex.base.IFLogger
import com.torverex.base.util.JsonConverter
import org.json.JSONObject

class FCTBIChartViewManager : SimpleViewManager<FCTBIChartView>() {

    override fun getName(): String {
        return REACT_CLASS
    }

    override fun createViewInstance(reactContext: ThemedReactContext): FCTBIChartView {
        return ChartPool.create(reactContext)
    }

    override fun onDropViewInstance(view: FCTBIChartView) {
        super.onDropViewInstance(view)
        // A dropped view goes back through the pool's recycle path, so a later createViewInstance
        // may reuse it.
        ChartPool.recycle(view)
    }

    override fun getCommandsMap(): Map<String, Int> {
        return mapOf(
            "refreshChart" to COMMAND_RELOAD,
            "trigger" to COMMAND_TRIGGER,
            "callHandler" to COMMAND_CALL_HANDLER,
            "resize" to COMMAND_RESIZE,
            "postHtmlMessage" to COMMAND_POST_HTML_MESSAGE,
            "setGesturesBlocked" to COMMAND_BLOCK_GESTURE
        )
    }

    @Suppress("unused")
    @ReactProp(name = "source")
    fun setSource(view: FCTBIChartView, source: ReadableMap?) {

        // A null source leaves the current page as it is, and both keys are read as strings and
        // passed to the view together.
        if (source != null) {
            val uri = source.getString("uri")
            val baseUrl = source.getString("baseUrl")
            view.loadUriWithBaseUrl(baseUrl, uri)
        }
    }

    @Suppress("unused")
    @ReactProp(name = "options")
    fun setOptions(view: FCTBIChartView, options: String?) {
        // Null becomes an empty string here, while chartSize and orientation below pass null
        // through unchanged.
        view.options = options ?: ""
    }

    @Suppress("unused")
    @ReactProp(name = "initialScale")
    fun setInitialScale(view: FCTBIChartView, initialScale: Float) {
        // The scale is turned into an integer percentage by truncation, so 1.5 gives 150 and 0.333
        // gives 33, and the raw float is kept in scale.
        view.setInitialScale((initialScale * 100).toInt())
        view.scale = initialScale
    }

    @Suppress("unused")
    @ReactProp(name = "chartParams")
    fun setChartParams(view: FCTBIChartView, chartParams: String?) {
        view.chartParams = chartParams ?: ""
    }

    @Suppress("unused")
    @ReactProp(name = "globalParams")
    fun setGlobalParams(view: FCTBIChartView, globalParams: String?) {
        view.globalParams = globalParams ?: ""
    }

    @Suppress("unused")
    @ReactProp(name = "resourceUrl")
    fun setResourceUrl(view: FCTBIChartView, resourceUrl: String?) {
        view.resourceUrl = resourceUrl ?: ""
    }

    @Suppress("unused")
    @ReactProp(name = "chartSize")
    fun setChartSize(view: FCTBIChartView, chartSize: String?) {
        view.chartSize = chartSize
    }

    @Suppress("unused")
    @ReactProp(name = "orientation")
    fun setOrientation(view: FCTBIChartView, orientation: String?) {
        view.orientation = orientation
    }

    override fun onAfterUpdateTransaction(chart: FCTBIChartView?) {
        super.onAfterUpdateTransaction(chart)
        // This runs once after each batch of prop updates, so the view is notified once per batch
        // and not once per prop.
        chart?.notifyChartStateChangedAfterHTMLLoaded()
    }

    override fun receiveCommand(
        root: FCTBIChartView,
        commandId: Int,
        array: ReadableArray?
    ) {
        // Without an argument array every command is ignored, including ones that need no
        // arguments.
        array ?: return
        when (commandId) {
            COMMAND_RELOAD -> {
            }
            COMMAND_CALL_HANDLER -> doCallHandler(root, array)
            COMMAND_POST_HTML_MESSAGE -> {
                val arr = JsonConverter.toJsonArray(array)
                // At least two arguments are needed, and both are read as strings and wrapped as
                // handlerName and data.
                if (arr.length() > 1) {
                    val obj = JSONObject()
                    obj.put("handlerName", array.getString(0))
                    obj.put("data", array.getString(1))
                    root.postHtmlMessage(obj)
                }
            }
            COMMAND_BLOCK_GESTURE -> root.gestureBlocked = array.getBoolean(0)
            COMMAND_TRIGGER -> {
                val arr = JsonConverter.toJsonArray(array)
                if (arr.length() > 1) {

                    val name =array.getString(0)
                    val body =array.getString(1)
                    // The second argument must be JSON object text, because JSONObject throws on
                    // anything else and nothing here catches it.
                    root.trigger(name, JSONObject(body))
                }
            }
        }
    }

    /**
     * Sends the first argument as the handler name and the second, of any JSON type, as its
     * payload, or null when there is no second argument, and ignores any further arguments.
     * Example: ["refresh", {"a":1}] calls callHandler("refresh", {"a":1}).
     */
    private fun doCallHandler(chart: FCTBIChartView, array: ReadableArray) {
        try {
            val arr = JsonConverter.toJsonArray(array)
            if (arr.length() > 0) {
                val methodName = arr.getString(0)
                chart.callHandler(methodName, if (arr.length() > 1) arr[1] else null)
            }
        } catch (e: Exception) {
            IFLogger.error("error in callHandler", e)
        }
    }

    companion object {
        const val REACT_CLASS = "FCTBIChartView"

        /**
         * These ids must stay distinct and match getCommandsMap, since JavaScript sends the id.
         */
        const val COMMAND_RELOAD = 1
        const val COMMAND_CALL_HANDLER = 2
        const val COMMAND_POST_HTML_MESSAGE = 3
        const val COMMAND_BLOCK_GESTURE = 4
        const val COMMAND_RESIZE = 5
        const val COMMAND_TRIGGER = 6
    }
}
