/*
 * Registers TapDetectingView under the name "TapDetectingView" with one direct event; the event
 * name and the handler prop JavaScript sets are both onPress.
 */
package com.torverex.base.react.view.touch

import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager

/**
 * Makes the tap view for JavaScript; a tap on it (or on its children) sends onPress.
 */
class TapDetectingViewManager : ViewGroupManager<TapDetectingView>() {

    override fun getName(): String = "TapDetectingView"

    /**
     * Each mounted instance gets a new view bound to the themed context.
     */
    override fun createViewInstance(reactContext: ThemedReactContext): TapDetectingView = TapDetectingView(reactContext)

    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> =
        MapBuilder.of<String, Any>("onPress", MapBuilder.of("registrationName", "onPress"))
}
