/*
 * Shares one RecycledViewPool, returned by get(), that initCache pre-fills with cell holders of
 * view types 0 and 1 and clearCache empties.
 */
package com.torverex.report.module.utils

import android.content.Context
import android.support.v7.widget.RecyclerView
import java.lang.reflect.Field

object GlobalRecyclerViewPool {
    // The holder's view type field, set directly so pre-created holders go to the right slot of the pool
    private val itemTypeField: Field by lazy {
        RecyclerView.ViewHolder::class.java.getDeclaredField("mItemViewType").apply {
            isAccessible = true
        }
    }

    private val viewPool = RecyclerView.RecycledViewPool().apply {
        // Only types 0 to 15 get caps here; the types WebViewRecyclerPool calls recyclable get 0,
        // so this pool keeps none of them.
        for (i in 0 until 16) {
            if (WebViewRecyclerPool.isRecyclableType(i)) {
                setMaxRecycledViews(i, 0)
            } else {
                setMaxRecycledViews(i, 1000)
            }
        }
    }

    /**
     * Makes size holders per type, 1000 by default, and a type capped at 0 drops all of them.
     */
    fun initCache(context: Context, size: Int = 500) {
        for (viewType in listOf(0, 1)) {
            for (i in 0 until size) {
                val holder = CellFactory.createCellView(context, viewType)
                itemTypeField.set(holder, viewType)
                viewPool.putRecycledView(holder)
            }
        }
    }

    fun get(): RecyclerView.RecycledViewPool = viewPool

    fun clearCache() {
        viewPool.clear()
    }
}
