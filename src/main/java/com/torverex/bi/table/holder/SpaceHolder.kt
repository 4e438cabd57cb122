package com.torverex.bi.table.holder

import android.content.Context
import android.support.v4.widget.Space
import com.torverex.bi.table.bean.Cell

/**
 * The Space view built from context is the holder's whole layout; this holder never looks up any child
 * view.
 */
class SpaceHolder(context: Context) : CellHolder(Space(context)) {
    /**
     * Binding does nothing, so the cell's text and style never reach this view.
     */
    override fun onBind(position: Int, cell: Cell) {
    }
}
