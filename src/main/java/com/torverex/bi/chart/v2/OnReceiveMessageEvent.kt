/*
 * Carries one page message (name, data, dataType) to React Native JavaScript as an
 * onReceiveMessage event for the given view tag.
 */
package com.torverex.bi.chart.v2

import com.facebook.react.bridge.Arguments
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

class OnReceiveMessageEvent(
    viewTag: Int,
    private val name: String,
    private val data: String?,
    private val dataType: String?
) : Event<OnReceiveMessageEvent>(viewTag) {

    /**
     * Only hitItem/dataPoint events may be merged with a pending event of the same name for the
     * same view. All other messages are delivered one by one.
     */
    override fun canCoalesce(): Boolean {
        return name == "hitItem" && dataType == "dataPoint"
    }


    override fun getEventName(): String  {
        return "onReceiveMessage"
    }

    override fun dispatch(rctEventEmitter: RCTEventEmitter?) {
        val params = Arguments.createMap()
        params.putString("name", name)
        params.putString("data", data)
        params.putString("dataType", dataType)

        // A null emitter drops the event without notice.
        rctEventEmitter?.receiveEvent(getViewTag(), getEventName(), params)
    }
}
