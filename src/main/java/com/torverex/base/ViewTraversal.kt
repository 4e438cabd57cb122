/*
 * Extension calls that let any view request or cancel a layout pass through the RootLayoutHelper
 * returned for it.
 */
package com.torverex.base

import android.view.View
import com.torverex.base.react.RootLayoutHelper

/**
 * Both calls act on the object from getOrCreate(), not on this view.
 */
fun View.scheduleTraversals() {
  RootLayoutHelper.getOrCreate(this).requestLayout()
}

fun View.unscheduleTraversals() {
  RootLayoutHelper.getOrCreate(this).cancelLayout()
}
