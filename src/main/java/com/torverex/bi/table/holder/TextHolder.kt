/*
 * Binds one table cell's style and text into a prebuilt view tree and turns taps on it into click
 * codes. The constructor resolves children by index. The inflated root must hold a LinearLayout
 * first, containing an ImageView and then a TextView, and the right-icon TextView second;
 * otherwise the casts fail at construction. onBind sets the visibility of both icons, and
 * onCellClicked reads it later: a hit on a visible icon dispatches 1, anything else dispatches 0.
 */
package com.torverex.bi.table.holder

import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.react.uimanager.PixelUtil
import com.facebook.react.views.imagehelper.ResourceDrawableIdHelper
import com.torverex.base.util.IconStore
import com.torverex.base.util.toDIP
import com.torverex.bi.table.R
import com.torverex.bi.table.bean.Cell
import com.torverex.bi.table.cell.loadIcon
import com.torverex.bi.table.cell.toColor
import com.torverex.bi.table.cell.toGravity

class TextHolder(private val root: ViewGroup) : CellHolder(root) {
    private val textContainer = root.getChildAt(0) as LinearLayout
    private val leftIcon = textContainer.getChildAt(0) as ImageView
    private val textView = textContainer.getChildAt(1) as TextView
    private val rightIcon = root.getChildAt(1) as TextView

    /**
     * Reused for every icon hit test, so a click allocates no Rect; it is overwritten before each
     * use.
     */
    private val tempRect = Rect()

    /**
     * x and y are compared against rects mapped into root, while rawX and rawY only go to
     * dispatchClick in dp.
     */
    override fun onCellClicked(x: Float, y: Float, rawX: Float, rawY: Float) {
        val rawXDp = PixelUtil.toDIPFromPixel(rawX)
        val rawYDp = PixelUtil.toDIPFromPixel(rawY)
        // The left icon test checks x only. Any tap whose x is left of the icon's right edge in
        // root coordinates counts, whatever its y: with the icon's right edge at 48 px, a tap at x
        // 30 dispatches 1.
        if (leftIcon.visibility == View.VISIBLE) {
            leftIcon.getDrawingRect(tempRect)
            root.offsetDescendantRectToMyCoords(leftIcon, tempRect)
            if (x < tempRect.right) {
                dispatchClick(1, rawXDp, rawYDp)
                return
            }
        }
        // The right icon needs the point inside its full rect. Both icons send the same code 1, so
        // the receiver cannot tell them apart.
        if (rightIcon.visibility == View.VISIBLE) {
            rightIcon.getDrawingRect(tempRect)
            root.offsetDescendantRectToMyCoords(rightIcon, tempRect)
            if (tempRect.contains(x.toInt(), y.toInt())) {
                dispatchClick(1, rawXDp, rawYDp)
                return
            }
        }
        dispatchClick(0, rawXDp, rawYDp)
    }

    override fun onBind(position: Int, cell: Cell) {
        // A null style skips the whole bind, the text included.
        cell.style?.also { style ->
            itemView.setPadding(style.paddingLeft, style.paddingTop, style.paddingRight, style.paddingBottom)
            itemView.setBackgroundColor(style.background.toColor(Color.WHITE))
            // The border is kept as a view tag rather than drawn here;
            // StickyTableHeadersDecoration.drawHeaderBorder reads it when this view is drawn as a
            // sticky header.
            itemView.setTag(R.id.fr_bi_table_tag_border, style.border)
            textView.setTextColor(style.textColor.toColor(0xff1a1a1a.toInt()))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.textSize)
            textView.paint.isFakeBoldText = style.bold
            textView.paint.isUnderlineText = style.underline
            textView.typeface = if (style.italic) {
                Typeface.defaultFromStyle(Typeface.ITALIC)
            } else {
                Typeface.DEFAULT
            }

            textContainer.gravity = style.textAlign.toGravity()
            textView.gravity = style.textAlign.toGravity()

            // Only one side can hold the icon, chosen by iconPosition. Any value other than left
            // or right leaves both names null and both icons gone.
            val leftIconName = if (style.iconPosition == "left") style.icon else null
            val rightIconName = if (style.iconPosition == "right") style.icon else null

            // A fresh copy of the params is built on each bind, so a holder reused for a cell
            // without a left icon gets its margin reset to zero.
            val layoutParams = LinearLayout.LayoutParams(textView.layoutParams)
            if (leftIconName.isNullOrBlank()) {
                layoutParams.setMargins(0, 0, 0, 0)
            } else {
                val leftFont = IconStore.get(leftIconName)
                if (!leftFont?.name.isNullOrBlank()) {
                    val res = ResourceDrawableIdHelper.getInstance().getResourceDrawableId(itemView.context, leftFont!!.name)
                    // A non-positive id means no drawable matched, so the image is cleared.
                    if (res > 0) {
                        leftIcon.setImageResource(res)
                    } else {
                        leftIcon.setImageBitmap(null)
                    }
                }
                layoutParams.setMargins(style.textMarginLeft.toDIP().toInt(), 0, 0, 0)
            }
            textView.layoutParams = layoutParams

            rightIcon.loadIcon(rightIconName)
            // Without iconColor, the right icon keeps the color it last had.
            if (!style.iconColor.isNullOrBlank()) {
                rightIcon.setTextColor(style.iconColor.toColor())
            }

            // These flags are what onCellClicked checks, so hit testing follows the last bind.
            leftIcon.visibility = if (leftIconName.isNullOrBlank()) View.GONE else View.VISIBLE
            rightIcon.visibility = if (rightIconName.isNullOrBlank()) View.GONE else View.VISIBLE

            textView.text = if (style.italic && cell.text.isNotEmpty()) {
                "${cell.text} " // italic text gets a trailing space
            } else {
                cell.text
            }
        }
    }

}
