/*
 * Draws each cell's border as a stroke rectangle over the RecyclerView children, taking the Border
 * stored on each view under a dedicated tag key, and clips the drawing so borders stay out of the
 * area held by the sticky header decoration.
 */
package com.torverex.bi.table

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import com.torverex.bi.table.bean.Border
import com.torverex.bi.table.sticky.StickyTableHeadersDecoration

class TableBorderRender(private val headersDecoration: StickyTableHeadersDecoration) : RecyclerView.ItemDecoration() {

    private val paint = Paint()

    private val outRect = Rect()

    init {
        paint.style = Paint.Style.STROKE
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (state.isPreLayout) {
            return
        }
        c.save()
        val stickyHeight = headersDecoration.getStickyHeight()
        c.getClipBounds(outRect)
        // Raising the clip top to the sticky height keeps borders off the pinned headers; with a
        // clip top of 0 and a sticky height of 120, drawing starts at y 120.
        outRect.top = Math.max(outRect.top, stickyHeight)
        c.clipRect(outRect)
        for (i in 0 until parent.childCount) {
            val childView = parent.getChildAt(i)
            val border = childView.getTag(R.id.fr_bi_table_tag_border) as? Border
            if (border != null) {
                paint.color = border.color
                paint.strokeWidth = border.width
                outRect.set(childView.left, childView.top, childView.right - 1, childView.bottom)
                c.drawRect(outRect, paint)
            }
        }
        c.restore()
    }
}
