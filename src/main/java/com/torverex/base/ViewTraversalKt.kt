package com.torverex.base

import android.view.View
import com.torverex.base.react.getOrCreate

/**
 * Both calls act on the object from getOrCreate(), not on this view.
 */
fun View.scheduleTraversals() {
  getOrCreate().requestLayout()
}

fun View.unscheduleTraversals() {
  getOrCreate().cancelLayout()
}
