/*
 * Hides the keyboard, then clears the view's focus or, if it has none, asks its parent to take
 * focus.
 */
package com.torverex.report.module.utils;

import android.view.View;
import android.view.ViewGroup;

import com.torverex.base.keyboard.KeyboardUtils;

public class FocusUtils {

    public static void toggleFocus(View view) {
        KeyboardUtils.hideKeyboard(view);
        if (view.isFocused()) {
            view.clearFocus();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).requestFocus();
            }
        }
    }
}
