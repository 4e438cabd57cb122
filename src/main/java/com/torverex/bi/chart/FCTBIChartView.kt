/*
 * Hosts a chart page in a nested-scrolling web view and relays messages both ways between the page
 * and React. The page source is read from a raw resource or fetched from a URL, kept in the shared
 * HTML field and loaded with a base URL. Property setters queue updates on virtualChart, which are
 * committed only once the page has loaded. gestureBlocked switches touch modes: while blocked a
 * single tap unblocks the chart, while unblocked each touch goes to interactiveChart as JSON. A
 * recycled view reloads its page and joins ChartPool when that load finishes; onReuse readies it
 * again.
 */
package com.torverex.bi.chart

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.uimanager.PixelUtil
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.views.webview.events.TopMessageEvent
import com.torverex.base.widget.NestedWebView
import com.torverex.bi.chart.v2.InteractiveProxyVirtualChart
import com.torverex.bi.chart.v2.ProxyChartEventCallback
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.URI
import kotlin.concurrent.thread
import kotlin.math.abs

class FCTBIChartView(context: Context) : NestedWebView(context) {
  var baseUrl: String? = null
  var uriStr: String? = null
  private var hasHtmlLoaded = false
  var pendingNotifyStateChanged = false
  private var isRecycled = false
  private var moveInChart = true

  /**
   * The cast requires the view's context to be a ReactContext; every event sent through this
   * dispatcher is tagged with the view's id.
   */
  private val dispatcher = (context as ReactContext).getNativeModule(UIManagerModule::class.java).eventDispatcher
  private var touchX: Int = 0
  private var touchY: Int = 0

  private var scaledTouchSlop = 0
  private val scrollEventDetector = GestureDetector(context, object: GestureDetector.SimpleOnGestureListener() {
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
      // Distances are the previous minus the current position in pixels. Example with a slop of 8:
      // distanceX -12 and distanceY 3 run only the canScrollLeft check, so moveInChart becomes
      // whatever that returns; moves under the slop on both axes leave moveInChart unchanged.
      if(abs(distanceX) > scaledTouchSlop || abs(distanceY) > scaledTouchSlop) {
        var notifyParentV = false
        var notifyParentH = false
        if(distanceY > scaledTouchSlop) {
          // down
          if(interactiveChart.canScrollDown()) notifyParentV = true
        }else if(distanceY < 0 && distanceY < -scaledTouchSlop) {
          // up
          if(interactiveChart.canScrollUp()) notifyParentV = true
        }
        if(distanceX > scaledTouchSlop) {
          // right
          if(interactiveChart.canScrollRight()) notifyParentH = true
        }else if(distanceX < -scaledTouchSlop) {
          // left
          if(interactiveChart.canScrollLeft()) notifyParentH = true
        }
        // True only when the chart reports it can scroll in the drag direction; canScroll reads
        // this flag.
        moveInChart = notifyParentH || notifyParentV
      }
      return true
    }

    override fun onDown(event: MotionEvent?): Boolean {
      return true
    }
  })

  private val tapEventDetector = GestureDetector(context, object: GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(event: MotionEvent): Boolean {
      // Assigning false runs the setter, which enables nested scrolling and the chart at (0, 0);
      // the next call then enables it at the tap point.
      gestureBlocked = false
      interactiveChart.enable(PixelUtil.toDIPFromPixel(event.x), PixelUtil.toDIPFromPixel(event.y))
      return true
    }

    override fun onDown(event: MotionEvent?): Boolean {
      return true
    }
  })

  private val virtualChart = ProxyVirtualChart(this, object: ProxyVirtualChart.AllEventCallback {
    override fun onAllEvent(name: String, data: JSONObject?) {
      // The message sent to React has the shape {"event": {"name", "data"}, "x", "y"}; org.json
      // drops the data key when data is null.
      val event = JSONObject()
      event.put("name", name)
      event.put("data", data)
      val message = JSONObject()
      message.put("event", event)
      message.put("x", touchX)
      message.put("y", touchY)
      dispatcher.dispatchEvent(TopMessageEvent(id, message.toString()))
    }

  })

  /**
   * Taps, touches and repaints (enable, disable, forcePaint, touchEvent) reach the page as v2's
   * triggers. The page's events come through virtualChart.on, so its postMessage events are dropped.
   */
  private val interactiveChart = InteractiveProxyVirtualChart(this, object: ProxyChartEventCallback {
    override fun onEvent(name: String, data: String?, dataType: String?) {
    }
  })

  init {
    layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    linkBridge()

    isHorizontalScrollBarEnabled = false
    isVerticalScrollBarEnabled = false
    scaledTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
  }

  private fun linkBridge() {
    // Messages posted by the page get the last touch position added before they are forwarded to
    // React unchanged otherwise.
    registerHandler("postHtmlMessage") { message, _ ->
      insertTouchPosition(message)
      dispatcher.dispatchEvent(TopMessageEvent(id, message.toString()))
    }
  }

  /**
   * A property initializer skips the setter, so the starting true does not call disable().
   */
  var gestureBlocked: Boolean = true
    set(value) {
      field = value
      // Nested scrolling is on only while the chart is unblocked, though onTouchEvent turns it on
      // again at each ACTION_DOWN.
      isNestedScrollingEnabled = !value
      if(value) interactiveChart.disable()
      else interactiveChart.enable(0F, 0F)
    }

  fun trigger(name: String, data: JSONObject) {
    virtualChart.trigger(name, data)
  }

  override fun onVisibilityChanged(changedView: View?, visibility: Int) {
    super.onVisibilityChanged(changedView, visibility)
    if (visibility == View.VISIBLE) {
      // A repaint is forced only once options holds a non-empty string.
      if (!options.isNullOrEmpty()) interactiveChart.forcePaint()
    }
  }

  fun postHtmlMessage(bundle: JSONObject) {
    callHandler("onReceiveNativeMessage", bundle)
  }

  /**
   * Messages that are not JSONObjects pass through untouched; a JSONObject must hold a "data"
   * object, since getJSONObject throws JSONException otherwise.
   */
  private fun insertTouchPosition(message: Any?) {
    if(message is JSONObject) {
      val data = message.getJSONObject("data")
      data.put("x", touchX)
      data.put("y", touchY)
    }
  }

  /**
   * Uses raw screen coordinates, unlike the view-local positions sent in touch events.
   */
  private fun recordPosition(ev: MotionEvent) {
    touchX = PixelUtil.toDIPFromPixel(ev.rawX).toInt()
    touchY = PixelUtil.toDIPFromPixel(ev.rawY).toInt()
  }

  /**
   * When the page finishes loading, a recycled view is pooled, otherwise updates queued before the
   * load are committed.
   */
  override fun loadChartHandler() {
    hasHtmlLoaded = true
    if (isRecycled) {
      if(UiThreadUtil.isOnUiThread()) ChartPool.put(this)
      else UiThreadUtil.runOnUiThread {
        // isRecycled is checked again because onReuse may have run before the posted block.
        if(isRecycled) ChartPool.put(this@FCTBIChartView)
      }
    } else if (pendingNotifyStateChanged) {
      virtualChart.commitUpdate()
      pendingNotifyStateChanged = false
    }
  }

  /**
   * If the page is not loaded yet, the pending flag lets loadChartHandler commit the update later.
   */
  fun notifyChartStateChangedAfterHTMLLoaded() {
    pendingNotifyStateChanged = true
    if (hasHtmlLoaded) {
      virtualChart.commitUpdate()
      pendingNotifyStateChanged = false
    }
  }

  fun loadUriWithBaseUrl(baseUrl: String, uriStr: String, forceReload: Boolean = false) {
    this.baseUrl = baseUrl
    this.uriStr = uriStr
    val url = URI(uriStr)
    if(url.scheme == null) {
      if(HTML.isBlank()) {
        // A scheme-less string names a raw resource, e.g. "Bar-Chart" looks up raw "bar_chart"; an
        // unknown name leaves HTML empty. The resource is read only while HTML is blank, because
        // HTML is shared by every view.
        HTML = uriStr.lowercase().replace("-", "_").let {
          val id = context.resources.getIdentifier(it, "raw", context.packageName)
          if(id > 0) context.resources.openRawResource(id).bufferedReader().use { it.readText() } else ""
        }

      }
      if(forceReload || !hasHtmlLoaded) loadHtml()
    }else {
      thread {
        // A page that cannot be read leaves the chart as it is.
        val text = try { url.toURL().openStream().bufferedReader().use { it.readText() } }
          catch (e: IOException) { return@thread }
        // Reloads only when forced, never loaded, or the fetched text differs from the cached
        // HTML; the new text replaces the page every view loads from then on.
        if(forceReload || !hasHtmlLoaded || text != HTML) {
          HTML = text
          // loadHtml is posted to the UI thread because this block runs on a background thread.
          UiThreadUtil.runOnUiThread { loadHtml() }
        }
      }
    }
  }


  private fun loadHtml() {
    // The base URL lets relative links in the page resolve against it.
    super.loadDataWithBaseURL(baseUrl, HTML, "text/html; charset=utf-8", "UTF-8", null)
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    if(event.actionMasked == MotionEvent.ACTION_DOWN) {
      // Each new gesture starts out treated as a move inside the chart until the scroll detector
      // decides otherwise.
      moveInChart = true
      isNestedScrollingEnabled = true
    }
    scrollEventDetector.onTouchEvent(event)
    recordPosition(event)
    return super.onTouchEvent(event)
  }

  override fun canScroll(): Boolean {
    // Both conditions must hold: the chart is unblocked and the latest drag is one the chart can
    // scroll.
    return !gestureBlocked && moveInChart
  }
  /**
   * One object is reused for every touch; type and touches are overwritten on each call.
   */
  private val touchEvent = JSONObject()
  override fun superOnTouchEvent(ev: MotionEvent): Boolean {
    if(!gestureBlocked) {
      val name = when(ev.actionMasked) {
        MotionEvent.ACTION_DOWN -> "touchstart"
        MotionEvent.ACTION_POINTER_DOWN -> "touchstart"
        MotionEvent.ACTION_MOVE -> "touchmove"
        MotionEvent.ACTION_UP -> "touchend"
        MotionEvent.ACTION_POINTER_UP -> "touchend"
        MotionEvent.ACTION_CANCEL -> "touchend"
        else -> "touchend"
      }
      val touches = JSONArray()
      // Every pointer in the event is listed in DIP, including one being lifted on
      // ACTION_POINTER_UP.
      for (i in 0 until ev.pointerCount) {
        val json = JSONObject()
        json.put("x", PixelUtil.toDIPFromPixel(ev.getX(i)))
        json.put("y", PixelUtil.toDIPFromPixel(ev.getY(i)))
        touches.put(json)
      }
      touchEvent.put("type", name)
      touchEvent.put("touches", touches)
      interactiveChart.touch(touchEvent)
      return true
    }
    // While blocked, events only feed the tap detector and are consumed either way.
    if(tapEventDetector.onTouchEvent(ev)) {
      return true
    }
    return true
  }

  var options: String? = null
  set(value) {
    field = value
    if(value != null) {
      // A null value is stored but queues nothing; like the other setters, the update reaches the
      // page on the next commitUpdate.
      virtualChart.queueUpdate("options", value)
    }
  }

  var chartParams: String? = null
  set(value) {
    field = value
    if(value != null) {
      virtualChart.queueUpdate("chartParams", value)
    }
  }

  var globalParams: String? = null
  set(value) {
    field = value
    if(value != null) {
      virtualChart.queueUpdate("globalParams", value)
    }
  }
  var resourceUrl: String? = null
  set(value) {
    field = value
    if(value != null) {
      virtualChart.queueUpdate("resourceUrl", value)
    }
  }

  var chartSize: String? = null
  set(value) {
    field = value
    if(value != null) {
      virtualChart.queueUpdate("chartSize", value)
    }
  }

  var orientation: String? = null
  set(value) {
    field = value
    if(value != null) {
      virtualChart.queueUpdate("orientation", value)
    }
  }

  /**
   * Queued under "initialScale"; the starting 1F skips the setter, so it is not queued.
   */
  var scale: Number? = 1F
  set(value) {
    field = value
    if(value != null) {
      virtualChart.queueUpdate("initialScale", value)
    }

  }

  fun onReuse() {
    // Events dispatched before React assigns a new id are tagged with NO_ID.
    id = View.NO_ID
    isRecycled = false
  }

  /**
   * Calling it twice does nothing the second time. It requires loadUriWithBaseUrl to have set
   * baseUrl and uriStr, since !! throws otherwise.
   */
  fun recycle() {
    if(isRecycled) return
    isRecycled = true
    pendingNotifyStateChanged = false
    virtualChart.reset()
    clearView()
    loadUriWithBaseUrl(baseUrl!!, uriStr!!, true)
  }

  companion object {
    // page source shared by all chart views
    var HTML: String = ""
  }
}
