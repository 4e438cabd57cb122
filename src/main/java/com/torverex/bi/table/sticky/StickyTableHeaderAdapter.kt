/*
 * Lets the sticky header decoration read each position's layer and the item count, and create and
 * bind header holders of its own; creation may return null.
 */
package com.torverex.bi.table.sticky

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

/**
 * Gives the layer of each position's row and makes and binds the holders of the sticky headers.
 */
interface StickyTableHeaderAdapter<VH : RecyclerView.ViewHolder> {
    fun getLayer(position: Int): Int

    fun getItemCount(): Int

    fun onCreateHeaderViewHolder(parent: ViewGroup): VH?

    fun onBindHeaderViewHolder(holder: VH, position: Int)
}
