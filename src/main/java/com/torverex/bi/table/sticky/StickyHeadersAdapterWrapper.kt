/*
 * Forwards each header adapter call to a replaceable adapter. While that adapter is null, the
 * wrapper reports layer -1 and zero items, creates no holder and ignores bind calls.
 */
package com.torverex.bi.table.sticky

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

class StickyHeadersAdapterWrapper<VH : RecyclerView.ViewHolder>(var adapter: StickyTableHeaderAdapter<VH>?) :
    StickyTableHeaderAdapter<VH> {

    override fun getLayer(position: Int): Int {
        return adapter?.getLayer(position) ?: -1
    }

    override fun getItemCount(): Int {
        return adapter?.getItemCount() ?: 0
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): VH? {
        return adapter?.onCreateHeaderViewHolder(parent)
    }

    override fun onBindHeaderViewHolder(holder: VH, position: Int) {
        adapter?.onBindHeaderViewHolder(holder, position)
    }
}
