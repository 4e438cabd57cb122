/*
 * Wraps a bridged web view as a chart proxy. Native code batches state changes and sends them to
 * the page in one commit, fires named events at the page, and gets the page's events back through
 * one registered handler that forwards them to the callback. queueUpdate only collects key/value
 * pairs in order. commitUpdate merges them into a single JSON object, sends it and empties the
 * queue. reset drops any pairs not yet committed.
 */
package com.torverex.bi.chart

import com.gzsll.jsbridge.WVJBWebView
import org.json.JSONException
import org.json.JSONObject
import java.util.LinkedList
import java.util.Queue

open class ProxyVirtualChart(private val bridge: WVJBWebView, private val allEventCallback: AllEventCallback) {
  private var pendingStateQueue: Queue<PendingState> = LinkedList<PendingState>()

  interface AllEventCallback {
    @Throws(JSONException::class)
    fun onAllEvent(name: String, data: JSONObject?)
  }

  init {
    bridge.registerHandler("virtualChart.on") { event, _ ->
      val json = JSONObject(event.toString())
      val name = json.getString("name")
      val eventData: JSONObject? = json.optJSONObject("data")
      allEventCallback.onAllEvent(name, eventData)
    }
  }

  open fun reset() {
    pendingStateQueue.clear();
  }

  fun queueUpdate(key: String, value: Any) {
    pendingStateQueue.offer(PendingState(key, value))
  }

  fun commitUpdate() {
    val updateState = JSONObject()

    // put replaces an existing key, so the last queued value for a key wins: queueUpdate("a", 1)
    // then queueUpdate("a", 2) sends {"a":2}.
    for (state in pendingStateQueue) {
      updateState.put(state.key, state.value)
    }

    pendingStateQueue.clear()

    // An empty queue still sends "{}".
    bridge.callHandler("virtualChart.commitUpdate", updateState.toString())
  }

  fun trigger(name: String, data: JSONObject? = null, callback: WVJBWebView.WVJBResponseCallback? = null) {
    val json = createEventJSON(name, data)

    // The reply is only parsed when a callback is waiting for it
    bridge.callHandler("virtualChart.trigger", json.toString(), WVJBWebView.WVJBResponseCallback {
      callback?.callback(JSONObject(it.toString()))
    })
  }

  private fun createEventJSON(name: String, data: JSONObject? = null): JSONObject {
    val json = JSONObject()
    json.put("name", name)

    if (data != null) {
      json.put("data", data)
    }

    return json
  }

  class PendingState(var key: String, var value: Any)
}
