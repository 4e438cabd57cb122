/*
 * Hosts a chart web page inside a React Native view and forwards touches to it through an
 * InteractiveProxyVirtualChart, with chart events sent back to JavaScript. Properties that arrive
 * before the page is ready are queued in pendingUpdateProps. When loadChartHandler reports a
 * finished load, onChartHTMLoaded either returns a recycled view to ChartPool or applies the
 * queue. The page text is built by putting the header into the "<head/>" placeholder of the HTML,
 * read from a raw resource or fetched on a background thread, and kept in the shared companion
 * HTML so unchanged content can skip a reload. Touches start blocked: a single tap unblocks them,
 * and scroll direction then decides whether a drag stays in the chart or goes to nested scrolling.
 */
package com.torverex.bi.chart.v2

import android.content.Context
import android.content.res.Resources
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.webkit.URLUtil
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.uimanager.PixelUtil
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.events.EventDispatcher
import com.facebook.react.views.webview.events.TopMessageEvent
import com.gzsll.jsbridge.WVJBWebView
import com.torverex.base.widget.NestedWebView
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.URI
import kotlin.math.abs

class FCTBIChartView : NestedWebView {

    /**
     * Set in onChartHTMLoaded and never cleared here; once true, the loaders skip
     * loadDataWithBaseURL unless forced or, on the remote path, the HTML changed.
     */
    private var hasHtmlLoaded = false
    /**
     * Screen position of the latest touch, converted to dp and truncated to Int by recordPosition
     * on every onTouchEvent.
     */
    private var touchX = 0
    private var touchY = 0
    /**
     * Set by memorizedLoadChartHTML so that recycle and the pending queue can reload the last
     * source; recycle requires both to be non-null.
     */
    var baseUrl: String? = null
    var htmlSource: ReadableMap? = null
    var config: String? = null
    /**
     * Set by recycle and cleared by onReuse; onChartHTMLoaded reads it to decide whether a
     * finished load hands the view back to ChartPool.
     */
    private var isRecycled = false
    private val dispatcher: EventDispatcher
    /**
     * Reset to true on every ACTION_DOWN and recomputed in onScroll once a move exceeds the touch
     * slop; canScroll combines it with gestureBlocked.
     */
    private var moveInChart = true
    /**
     * One object reused for every touch: type and touches are overwritten each time before it is
     * passed to virtualChart.touch.
     */
    private val touchEvent = JSONObject()

    /**
     * Replaced by the header content, so "<html><head/><body>" receives the header markup at that
     * spot.
     */
    private val mChartHeadPlaceholderKey = "<head/>"

    /**
     * Starts true, so touches reach the chart only after a tap; nested scrolling is enabled
     * exactly when gestures are unblocked.
     */
    var gestureBlocked = true
        set(value) {
            field = value
            isNestedScrollingEnabled = !value
            if (value) {
                //禁用图表
                virtualChart.disable()
            } else {
                //启用图表并发送点击事件
                virtualChart.enable(0F, 0F)
            }
        }

    private val virtualChart: InteractiveProxyVirtualChart
    /**
     * Keyed by prop name; adding the same name again replaces the earlier value, so only the
     * latest value is applied. Null values are allowed.
     */
    private val pendingUpdateProps: MutableMap<String, Any?> = HashMap()
    /**
     * Touch slop in pixels; onScroll compares it with the raw pixel distances.
     */
    private var scaledTouchSlop = 0

    /**
     * Consulted only in superOnTouchEvent while gestures are blocked, to catch the tap that
     * unblocks them.
     */
    private val scrollEventDetector: GestureDetector
    /**
     * Sees every touch in onTouchEvent and decides, on each drag, whether the chart keeps the
     * move.
     */
    private val tapEventDetector: GestureDetector

    constructor(context: Context) : super(context) {
        // The context must be a ReactContext, otherwise this cast throws ClassCastException.
        dispatcher = (context as ReactContext).getNativeModule(UIManagerModule::class.java).eventDispatcher
        virtualChart = InteractiveProxyVirtualChart(this, object : ProxyChartEventCallback {
            override fun onEvent(name: String, data: String?, dataType: String?) {
                // Chart events go to JavaScript tagged with this view's id.
                dispatcher.dispatchEvent(OnReceiveMessageEvent(id, name, data, dataType))
            }
        })
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        linkBridge()

        isHorizontalScrollBarEnabled = false
        isVerticalScrollBarEnabled = false

        scaledTouchSlop = ViewConfiguration.get(context).scaledTouchSlop

        //处理touch事件
        scrollEventDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Returning true makes the detector report the down as handled, so superOnTouchEvent
            // forwards a touchstart even while gestures are blocked.
            override fun onDown(e: MotionEvent?): Boolean {
                return true
            }

            // The setter already enables the chart at (0, 0); the second enable passes the real
            // tap point in dp. The tap's up event then returns true, so it is forwarded as
            // touchend.
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                this@FCTBIChartView.gestureBlocked = false
                //启用图表并触发点击
                virtualChart.enable(PixelUtil.toDIPFromPixel(e.x), PixelUtil.toDIPFromPixel(e.y))
                return true
            }
        })

        tapEventDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent?): Boolean {
                if (e != null) {
                    val x = PixelUtil.toDIPFromPixel(e.x)
                    val y = PixelUtil.toDIPFromPixel(e.y)
                    // Tells the chart where the gesture began, in dp, before any scroll decision.
                    virtualChart.activateBound(x, y)
                }
                return true
            }

            // Distances are the previous position minus the current one, since the last onScroll.
            // With a slop of 8, distanceY 12 (finger up) asks canScrollDown and distanceY -12 asks
            // canScrollUp. If neither axis exceeds the slop, moveInChart keeps its previous value.
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                var canScrollY = false
                var canScrollX = false
                if (abs(distanceX) > scaledTouchSlop || abs(distanceY) > scaledTouchSlop) {
                    if (distanceY > scaledTouchSlop) {//向上划
                        canScrollY = virtualChart.canScrollDown()
                    } else if (distanceY < 0 && distanceY < -scaledTouchSlop) {
                        canScrollY = virtualChart.canScrollUp()
                    }
                    // True when the chart can scroll in any direction tested above; otherwise
                    // false, so canScroll returns false and the drag goes to nested scrolling.
                    moveInChart = when {
                        distanceX > scaledTouchSlop -> {//向左划
                            canScrollX = virtualChart.canScrollRight()
                            canScrollX || canScrollY
                        }
                        distanceX < -scaledTouchSlop -> {//向右划
                            canScrollX = virtualChart.canScrollLeft()
                            canScrollX || canScrollY
                        }
                        else -> {
                            canScrollX || canScrollY
                        }
                    }
                }
                return true
            }
        })
    }

    fun containPendingUpdateProp(name: String): Boolean {
        return pendingUpdateProps.containsKey(name)
    }

    /**
     * A later call with the same name overwrites the queued value.
     */
    fun addPendingUpdateProp(name: String, value: Any?) {
        pendingUpdateProps[name] = value
    }

    private fun removePendingUpdateProp(name: String) {
        pendingUpdateProps.remove(name)
    }

    private fun getPendingUpdateProps(name: String): Any? {
        return pendingUpdateProps[name]
    }

    // Applies the property updates queued while the chart HTML was not ready
    fun consumePendingUpdateProps() {
        if (pendingUpdateProps.isEmpty()) return

        // A source change takes priority. Config, layout and data entries stay queued and are
        // applied when the reload completes and onChartHTMLoaded calls this again.
        if (containPendingUpdateProp("htmlSource") || containPendingUpdateProp("serverUrl")) {
            // A missing or null queued value falls back to the current field; a value of another
            // type makes the cast throw.
            val source = getPendingUpdateProps("htmlSource") as ReadableMap? ?: htmlSource
            val serverUrl = getPendingUpdateProps("serverUrl") as String? ?: baseUrl
            removePendingUpdateProp("htmlSource")
            removePendingUpdateProp("serverUrl")
            // If either is still null, both entries have already been removed, so nothing loads.
            if (serverUrl != null && source != null) {
                memorizedLoadChartHTML(source, serverUrl, false, true)
            }
        } else {
            // Applied in a fixed order: config, then layout, then refreshData.
            if (containPendingUpdateProp("config")) {
                val config = getPendingUpdateProps("config") as String?
                removePendingUpdateProp("config")
                // Stored so onVisibilityChanged knows a config exists.
                this@FCTBIChartView.config = config
                virtualChart.onReceiveMessage("loadConfig", config)
            }
            if (containPendingUpdateProp("layoutConfig")) {
                val layout = getPendingUpdateProps("layoutConfig") as String?
                removePendingUpdateProp("layoutConfig")
                virtualChart.onReceiveMessage("layout", layout)
            }
            if (containPendingUpdateProp("refreshData")) {
                val data = getPendingUpdateProps("refreshData") as String?
                removePendingUpdateProp("refreshData")
                virtualChart.onReceiveMessage("refreshData", data)
            }
        }
    }

    private fun linkBridge() {
        // Page messages posted under "postHtmlMessage" go to JavaScript as a TopMessageEvent
        // carrying data.toString(); the callback is not called.
        registerHandler("postHtmlMessage", object : WVJBWebView.WVJBHandler {
            override fun handle(data: Any, callback: WVJBWebView.WVJBResponseCallback) {
                val event = TopMessageEvent(this@FCTBIChartView.id, data.toString())
                dispatcher.dispatchEvent(event)
            }
        })
    }

    fun trigger(name: String, data: JSONObject? = null) {
        // Passes a named event to the proxy chart; data defaults to null.
        virtualChart.trigger(name, data)
    }

    override fun onVisibilityChanged(changedView: View?, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            // Repaints on becoming visible, but only once a non-empty config has been stored.
            if (!config.isNullOrEmpty()) {
                virtualChart.forcePaint()
            }
        }
    }

    private fun recordPosition(event: MotionEvent) {
        touchX = PixelUtil.toDIPFromPixel(event.rawX).toInt()
        touchY = PixelUtil.toDIPFromPixel(event.rawY).toInt()
    }

    /**
     * Runs the base handling first, then the loaded-page bookkeeping.
     */
    override fun loadChartHandler() {
        super.loadChartHandler()
        onChartHTMLoaded()
    }

    // Marks the HTML as loaded, then either returns a recycled view to the pool or applies queued updates
    private fun onChartHTMLoaded() {
        hasHtmlLoaded = true
        if (isRecycled) {
            // On the UI thread the view is pooled at once. Otherwise it is posted and isRecycled
            // is checked again, because onReuse may clear it before the block runs.
            if (UiThreadUtil.isOnUiThread()) {
                ChartPool.recycle(this@FCTBIChartView)
            } else {
                UiThreadUtil.runOnUiThread {
                    if (isRecycled) {
                        ChartPool.recycle(this@FCTBIChartView)
                    }
                }
            }
        } else {
            consumePendingUpdateProps()
        }
    }

    /**
     * Applies the queue on request, as the end of a load does.
     */
    fun notifyChartStateChangedAfterHTMLLoaded() {
        consumePendingUpdateProps()
    }

    private fun memorizedLoadChartHTML(
        source: ReadableMap?,
        serverUrl: String,
        forceReload: Boolean = false,
        forceDoLoadFinishedCallback: Boolean = false
    ) {
        baseUrl = serverUrl
        htmlSource = source

        if (URLUtil.isNetworkUrl(source?.getString("html")) || URLUtil.isNetworkUrl(source?.getString("header"))) {
            memorizedLoadChartHTMLFromRemote(source, forceReload, forceDoLoadFinishedCallback)
        } else {
            memorizedLoadChartHTMLFromLocal(source, forceReload, forceDoLoadFinishedCallback)
        }
    }

    private fun memorizedLoadChartHTMLFromRemote(source: ReadableMap?, forceReload: Boolean, forceDoLoadFinishedCallback: Boolean) {
        // Network reads run off the UI thread; the page load and callback are posted back to it.
        Thread {
            val header = source?.getString("header") ?: ""
            val htmlPath = source?.getString("html") ?: ""
            // When a fetch returns null, the thread ends with no load and no callback, so entries
            // still in the queue stay queued.
            val headerContent = if (URLUtil.isNetworkUrl(header)) (extractChartHTMLFromRemoteUri(header) ?: return@Thread) else extractChartHTMLFromLocalUri(header)
            val htmlContent = if (URLUtil.isNetworkUrl(htmlPath)) (extractChartHTMLFromRemoteUri(htmlPath) ?: return@Thread) else extractChartHTMLFromLocalUri(htmlPath)
            val totalHtmlContent = htmlContent.replace(mChartHeadPlaceholderKey, headerContent)
            // The shared HTML is replaced on this thread before the load is posted.
            if (forceReload || !hasHtmlLoaded || totalHtmlContent != HTML) {
                HTML = totalHtmlContent
                UiThreadUtil.runOnUiThread {
                    loadDataWithBaseURL(baseUrl, HTML, "text/html; charset=utf-8", "UTF-8", null)
                }
            } else if (forceDoLoadFinishedCallback) {
                UiThreadUtil.runOnUiThread {
                    onChartHTMLoaded()
                }
            }
        }.start()
    }

    private fun memorizedLoadChartHTMLFromLocal(source: ReadableMap?, forceReload: Boolean, forceDoLoadFinishedCallback: Boolean) {
        // Builds the HTML only when the shared HTML is blank; otherwise it reuses whatever page
        // was built last, without reading source.
        if (HTML.isBlank()) {
            val header = source?.getString("header") ?: ""
            val htmlPath = source?.getString("html") ?: ""
            val headerContent = extractChartHTMLFromLocalUri(header)
            val htmlContent = extractChartHTMLFromLocalUri(htmlPath)
            HTML = htmlContent.replace(mChartHeadPlaceholderKey, headerContent)
        }

        // Unlike the remote path, content is not compared, so a loaded view reloads only when
        // forced.
        if (forceReload || !hasHtmlLoaded) {
            loadDataWithBaseURL(baseUrl, HTML, "text/html; charset=utf-8", "UTF-8", null)
        } else if (forceDoLoadFinishedCallback) {
            onChartHTMLoaded()
        }
    }

    // Reads the raw resource named after the uri; the uri itself is returned when no such resource exists
    private fun extractChartHTMLFromLocalUri(htmlUriStr: String): String {
        // "Chart-Main" becomes "chart_main" and is looked up as a raw resource; getIdentifier
        // returns 0 when none exists.
        val localUriWithoutPrefix: String = htmlUriStr.lowercase().replace("-", "_")
        val resources: Resources = context.resources
        val resourceId = resources.getIdentifier(localUriWithoutPrefix, "raw", context.packageName)
        return if (resourceId > 0) {
            resources.openRawResource(resourceId).bufferedReader().use {
                it.readText()
            }
        } else {
            htmlUriStr
        }
    }

    // Null when the page cannot be read, e.g. the server is unreachable; the load then leaves the
    // chart as it is
    private fun extractChartHTMLFromRemoteUri(htmlUriStr: String): String? {
        // The whole response is read as text with Kotlin's default UTF-8 reader.
        val url = URI(htmlUriStr).toURL()
        return try {
            url.openStream().bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            null
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {

        // Every gesture starts by assuming the chart keeps the move, with nested scrolling on,
        // before the detector sees the down.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            moveInChart = true
            isNestedScrollingEnabled = true
        }

        tapEventDetector.onTouchEvent(event)
        recordPosition(event)
        return super.onTouchEvent(event)
    }

    /**
     * True only when gestures are unblocked and the last scroll decision kept the move in the
     * chart.
     */
    override fun canScroll(): Boolean {
        return !gestureBlocked && moveInChart
    }

    override fun superOnTouchEvent(ev: MotionEvent): Boolean {
        // Touches reach the chart unless gestures are blocked and the detector did not take the event
        if (!gestureBlocked || scrollEventDetector.onTouchEvent(ev)) {
            // Secondary pointers map to touchstart and touchend. Cancel and any other action also
            // map to touchend.
            val type = when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> "touchstart"
                MotionEvent.ACTION_MOVE -> "touchmove"
                MotionEvent.ACTION_UP -> "touchend"
                MotionEvent.ACTION_POINTER_UP -> "touchend"
                MotionEvent.ACTION_POINTER_DOWN -> "touchstart"
                else -> "touchend"
            }
            val touches = JSONArray()
            // One entry per pointer, with x and y in view dp; a two-finger move gives two entries.
            for (i in 0 until ev.pointerCount) {
                val pointer = JSONObject()
                pointer.put("x", PixelUtil.toDIPFromPixel(ev.getX(i)))
                pointer.put("y", PixelUtil.toDIPFromPixel(ev.getY(i)))
                val screenOffset = JSONObject()
                // rawX and rawY belong to the first pointer, so every entry shares the same
                // screenOffset.
                screenOffset.put("x", PixelUtil.toDIPFromPixel(ev.rawX))
                screenOffset.put("y", PixelUtil.toDIPFromPixel(ev.rawY))
                pointer.put("screenOffset", screenOffset)
                touches.put(pointer)
            }
            touchEvent.put("type", type)
            touchEvent.put("touches", touches)
            virtualChart.touch(touchEvent)
        }
        // The event is consumed even when it was not forwarded.
        return true
    }

    fun onReuse() {
        // The id is reset to View.NO_ID. Clearing the flag makes a posted pool hand-off in
        // onChartHTMLoaded do nothing.
        id = View.NO_ID
        isRecycled = false
    }

    fun recycle() {
        // A repeated call does nothing.
        if (isRecycled) return

        isRecycled = true
        virtualChart.reset()
        clearView()
        // Force-reloads the last source without the finish callback. When loadChartHandler runs,
        // onChartHTMLoaded sees isRecycled and hands the view to ChartPool. Both remembered values
        // must be set, or !! throws NullPointerException.
        memorizedLoadChartHTML(htmlSource!!, baseUrl!!, true, false)
    }

    companion object {
        // Last loaded chart HTML, shared by all chart views
        private var html = ""
        /**
         * The remote loader compares against it to skip reloads of unchanged content; the local
         * loader rebuilds it only when blank. The remote loader writes it from a background
         * thread.
         */
        var HTML: String
            get() = html
            set(value) {
                html = value
            }
    }
}
