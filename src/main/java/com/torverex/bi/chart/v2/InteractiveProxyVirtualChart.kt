/*
 * Adds touch-driven scrolling to the proxy chart. It consumes the page's scrollBoundsChange
 * messages to record scrollable areas. activateBound then picks the area under a touch point, and
 * the canScroll queries answer for that area. enable, disable, forcePaint and touch send trigger
 * commands back to the page. The canScroll queries return false until bounds have arrived and
 * activateBound has matched one; reset clears the match.
 */
package com.torverex.bi.chart.v2

import com.gzsll.jsbridge.WVJBWebView
import org.json.JSONObject

class InteractiveProxyVirtualChart(
    bridge: WVJBWebView,
    proxyChartEventCallback: ProxyChartEventCallback
) : ProxyVirtualChart(bridge, proxyChartEventCallback) {

    /**
     * The whole list is replaced on each scrollBoundsChange message and stays empty until the
     * first one.
     */
    private val bounds = ArrayList<ChartPartAreaBound>()
    private var activeBound: ChartPartAreaBound? = null

    init {
        this.proxyChartEventFilter = object : ProxyChartEventFilter {
            override fun filter(
                name: String,
                data:String?,
                dataType:String?
            ): Boolean {
                // Only this message is consumed. Returning true keeps it from the callback, and
                // every other name falls through to the callback.
                if (name == "scrollBoundsChange") {
                    bounds.clear()
                    // The data must be a JSON object with a bounds array, or JSONObject or
                    // getJSONArray throws JSONException.
                    val jsonArray=JSONObject(data).getJSONArray("bounds")
                    val len = jsonArray.length()
                    for(i in 0 until len){
                        val jsonObject=jsonArray.getJSONObject(i)
                        bounds.add(ChartPartAreaBound(jsonObject))
                    }
                    return true
                }
                return false
            }
        }
    }

    fun activateBound(x: Float, y: Float) {
        // When bounds overlap, the first match in list order wins. A point outside every bound
        // sets activeBound to null, so all four canScroll checks return false.
        activeBound= bounds.firstOrNull {
            it.contain(x,y)
        }
    }


    /**
     * Sends data such as {"x":12.0,"y":40.5} as the enable trigger's payload.
     */
    fun enable(x: Float, y: Float) {
        val data=JSONObject()
        data.put("x",x)
        data.put("y",y)
        trigger("enable",data)
    }

    fun disable() {
        trigger("disable")
    }

    fun forcePaint(){
        trigger("forcePaint")
    }

    fun touch(data: JSONObject) {
        trigger("touchEvent", data)
    }

    fun canScrollDown(): Boolean {
        return activeBound?.canScrollDown()==true
    }

    fun canScrollLeft(): Boolean {
        return activeBound?.canScrollLeft()==true
    }

    fun canScrollRight(): Boolean {
        return activeBound?.canScrollRight() == true
    }

    fun canScrollUp(): Boolean {
        return activeBound?.canScrollUp() == true
    }

    fun reset(){
        activeBound = null
    }

}
