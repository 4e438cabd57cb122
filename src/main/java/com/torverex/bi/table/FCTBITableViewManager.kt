/*
 * Exposes FCTBITableView to React Native: each new options value goes straight to the view, which
 * parses it and reloads its grid. Registering onCellClick as a direct event is what lets the
 * events CellHolder emits reach the component's onCellClick prop.
 */
package com.torverex.bi.table

import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

/**
 * The BI table (FCTBITableView): options is the Grid JSON; taps come back as onCellClick
 * {type, row, col, x, y}.
 */
class FCTBITableViewManager : SimpleViewManager<FCTBITableView>() {

    override fun getName(): String = "FCTBITableView"

    override fun createViewInstance(reactContext: ThemedReactContext): FCTBITableView = FCTBITableView(reactContext)

    @ReactProp(name = "options")
    fun setOptions(view: FCTBITableView, options: String?) {
        view.setOptions(options)
    }

    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> {
        return MapBuilder.of<String, Any>("onCellClick", MapBuilder.of("registrationName", "onCellClick"))
    }
}
