/*
 * Base for the holders of table cells: subclasses bind a Cell in onBind and may override
 * onCellClicked to call dispatchClick. setReactTarget must be given the table view's React tag
 * first, or events go to NO_ID. dispatchClick reads the Cell from the view's tag and emits the
 * event through the current React context's RCTEventEmitter.
 */
package com.torverex.bi.table.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Arguments
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.torverex.base.util.ApplicationHolder
import com.torverex.bi.table.bean.Cell

/**
 * Holds a table cell's view; the adapter tags the view with its Cell. Taps reach JavaScript as
 * the table view's onCellClick event.
 */
abstract class CellHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var reactTarget: Int = View.NO_ID

    fun setReactTarget(reactTarget: Int) {
        this.reactTarget = reactTarget
    }

    abstract fun onBind(position: Int, cell: Cell)

    /**
     * x and y in the cell's view, rawX and rawY on the screen (px). A cell that shows nothing
     * takes no taps.
     */
    open fun onCellClicked(x: Float, y: Float, rawX: Float, rawY: Float) {
    }

    /**
     * Sends {type (0 the cell, 1 its icon), row, col, x, y (screen dp)} to the table view whose tag
     * this holder has.
     */
    fun dispatchClick(type: Int, x: Float, y: Float) {
        // The view's tag must hold its Cell here, as the cast requires.
        val cell = itemView.tag as Cell
        val event = Arguments.createMap()
        event.putInt("type", type)
        event.putInt("row", cell.row)
        event.putInt("col", cell.col)
        event.putDouble("x", x.toDouble())
        event.putDouble("y", y.toDouble())
        // Pooled holders are made from the application, so the app's host gives the React context.
        val host = (ApplicationHolder.getApplication() as ReactApplication).reactNativeHost
        // Before any React context exists, the null checks drop the event without error.
        host.reactInstanceManager.currentReactContext
            ?.getJSModule(RCTEventEmitter::class.java)
            ?.receiveEvent(reactTarget, "onCellClick", event)
    }
}
