/*
 * Wraps a WVJBWebView bridge in two directions. Page-to-native messages arrive through the
 * postMessage handler. There they are parsed and offered to the optional filter, and reach the
 * callback only if the filter does not consume them. Native-to-page commands go through trigger,
 * then onReceiveMessage, then the bridge's onReceiveMessage handler on the UI thread.
 */
package com.torverex.bi.chart.v2

import com.gzsll.jsbridge.WVJBWebView
import com.facebook.react.bridge.UiThreadUtil
import org.json.JSONObject

open class ProxyVirtualChart constructor(
    private val bridge:WVJBWebView,
    private val proxyChartEventCallback: ProxyChartEventCallback
) {

    /**
     * Subclasses set this. While it is null, every message goes to the callback.
     */
    var proxyChartEventFilter: ProxyChartEventFilter?=null

    init {
        bridge.registerHandler("postMessage",object :WVJBWebView.WVJBHandler{


            override fun handle(message: Any, reply: WVJBWebView.WVJBResponseCallback?) {
                // getString throws JSONException when name is missing. optString yields an empty
                // string for an absent data or dataType, so the callback never receives null from
                // here.
                val json =JSONObject(message.toString())
                val name = json.getString("name")
                val data= json.optString("data")
                val dataType = json.optString("dataType")
                // The filter always receives null as dataType, whatever the message carried.
                if(proxyChartEventFilter?.filter(name,data,null)==true){
                    return
                }
                proxyChartEventCallback.onEvent(name,data,dataType)
            }
        })
    }


    /**
     * Nests the payload as a string. For example, trigger("disable") sends
     * {"name":"trigger","data":"{\"name\":\"disable\"}"}.
     */
    fun trigger(name: String, data: JSONObject?=null) {
        val triggerConfig = createMessageJSON(name, data).toString()
        triggerFromConfig(triggerConfig)
    }

    private fun triggerFromConfig(triggerConfig: String) {
        onReceiveMessage("trigger", triggerConfig)
    }

    fun onReceiveMessage(name: String, data: String?) {
        val triggerConfig = createMessageJSON(name, data).toString()
        // The bridge call is posted to the UI thread, so this method can be called from any
        // thread.
        UiThreadUtil.runOnUiThread{
            bridge.callHandler("onReceiveMessage", triggerConfig)
        }

    }

    private fun createMessageJSON(name: String, data: Any?): JSONObject {
        val json = JSONObject()
        json.put("name", name)
        // Null data leaves the key out instead of writing a JSON null.
        if (data != null) {
            json.put("data", data)
        }
        return json
    }
}

/** Hears the page's postMessage messages that no filter consumed. */
interface ProxyChartEventCallback {
    fun onEvent(name: String, data: String?, dataType: String?)
}

/** Returns true to consume a postMessage message before the callback hears it. */
interface ProxyChartEventFilter {
    fun filter(name: String, data: String?, dataType: String?): Boolean
}
