/*
 * Holds a single app-wide toolbar popup with done and clear buttons, in static state shared by all
 * text fields. A focused field calls configure with its listener, its input type as the mode and
 * its accessory type. showToolbar then reuses the popup or rebuilds it when the mode differs from
 * the one it was built for, and pins it to the bottom of the anchor's root view. dismissToolbar
 * drops the popup, so the next show builds a new one.
 */
package com.torverex.text;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.torverex.base.util.DensityUtils;

public class ToolbarPopup {

    private static int barHeight = -1;
    private static int barPadding = -1;
    private static PopupWindow toolbarPopup;
    /**
     * The mode the current popup was built with, compared against toolbarMode in showToolbar.
     */
    private static int popupMode;
    private static TextToolbarListener listener;

    private static int toolbarMode = -1;
    private static int accessoryType;


    private static void createPopup(Context context, int mode) {
        popupMode = mode;
        if (toolbarPopup != null) {
            toolbarPopup.dismiss();
        }

        View popupView = View.inflate(context, R.layout.fr_text_toolbar, null);

        toolbarPopup = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        toolbarPopup.setAnimationStyle(R.style.fr_text_window_animate);

        // Marks the popup as working together with the soft keyboard, and asks for resize mode
        // while it is shown.
        toolbarPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        toolbarPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        View completeBtn = popupView.findViewById(R.id.fr_text_complete_string);
        completeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDone();
                }
                // If onDone's blur has already dismissed and nulled the popup, this call returns
                // at once.
                dismissToolbar();
            }
        });

        View clearBtn = popupView.findViewById(R.id.fr_text_clear_btn);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClear();
                }
            }
        });
        // Applies the accessory type recorded by configure to the new popup's clear button.
        updateClearButton(accessoryType);
    }

    public static void updateClearButton(int accessoryType) {
        ToolbarPopup.accessoryType = accessoryType;
        if (toolbarPopup == null) {
            return;
        }
        View popupView = toolbarPopup.getContentView();
        if (popupView == null) {
            return;
        }
        View clearBtn = popupView.findViewById(R.id.fr_text_clear_btn);
        if (clearBtn == null) {
            return;
        }
        // Worked case: type 2 shows the clear button, while 1 or any other value removes it from
        // the layout.
        clearBtn.setVisibility(accessoryType == 2 ? View.VISIBLE : View.GONE);
    }

    public static void showToolbar(View anchorView) {
        View rootView = anchorView.getRootView();
        // A popup built for another input type is replaced; for example, one built for mode 0 is
        // rebuilt when a field with mode 2 shows it.
        if (toolbarPopup == null || ToolbarPopup.popupMode != ToolbarPopup.toolbarMode) {
            createPopup(rootView.getContext(), ToolbarPopup.toolbarMode);
        }
        if (toolbarPopup.isShowing()) {
            return;
        }
        toolbarPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    public static boolean isToolbarShowing() {
        return toolbarPopup != null && toolbarPopup.isShowing();
    }

    public static void dismissToolbar() {
        if (toolbarPopup == null) {
            return;
        }
        if (toolbarPopup.isShowing()) {
            toolbarPopup.dismiss();
        }
        // Nulled even when not showing, so showToolbar always builds a fresh popup after a
        // dismissal.
        toolbarPopup = null;
    }

    public static void configure(TextToolbarListener changeListener, int mode,int type) {
        listener = changeListener;
        toolbarMode = mode;
        // Only stored here; an existing popup's clear button changes on the next rebuild or the
        // next updateClearButton call.
        accessoryType = type;
    }


    public static int getBarHeight(Context context) {
        // -1 marks a value not yet read; the first context's value is cached and reused for every
        // later context.
        if (barHeight == -1) {
            barHeight = context.getResources().getDimensionPixelOffset(R.dimen.fr_text_bar_height);
        }
        return barHeight;
    }

    public static int getBarPadding(Context context) {
        if (barPadding == -1) {
            // 5 dp converted by DensityUtils, then cached the same way as barHeight.
            barPadding = DensityUtils.dpToPx(context, 5.0F);
        }
        return barPadding;
    }
}
