/*
 * Detaches a view from its ViewGroup parent. A null view or a non-ViewGroup parent does nothing.
 */
package com.torverex.base.util

import android.view.View
import android.view.ViewGroup

fun View?.removeFromParent() {
    (this?.parent as? ViewGroup)?.removeView(this)
}
