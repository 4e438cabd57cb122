/*
 * Makes the status bar transparent or light-iconed by ROM. Flyme and MIUI set their own dark icon
 * flags through reflection, while MIUI above V6 from API 23 uses the standard light-status-bar
 * flag instead. Plain API 21–22 gets a translucent black bar. Other devices get no strategy, so
 * setTransparent does nothing for them.
 */
package com.torverex.base.statusbar;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torverex.base.util.RomUtils;

public class StatusBarTransparency {

    /**
     * interface that breaks down the complex logic of setting trasparency
     * down into smaller pieces.
     * Also gives us an easy way of bypassing this completely.
     */
    interface StatusBarStyleApplier {
        void applyTransparency(Window w);
    }

    public static void setTransparent(Window window) {
        StatusBarStyleApplier delegate = pickStrategy();
        if (delegate != null) {
            delegate.applyTransparency(window);
        }
    }

    private static StatusBarStyleApplier pickStrategy() {
        // Stays null for any ROM and API level not matched below.
        StatusBarStyleApplier delegate = null;
        if (RomUtils.isFlyme()) {
            delegate = new MeizuLightIconStrategy();
        } else if (RomUtils.isMiui()) {
            // MIUI above V6 on API 23 or later takes this branch; MIUI on API 22 falls to the
            // reflection flag.
            if (RomUtils.isMiuiAboveV6() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                delegate = new TransparentFlagStrategy();
            } else {
                delegate = new MiuiLightIconStrategy();
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            // API 21 and 22 have no light-status-bar flag, so the bar gets the shaded color
            // instead.
            delegate = new StatusBarStyleApplier() {
                @Override
                public void applyTransparency(Window w) {
                    StatusBarFlags.setStatusBarColor(w, StatusBarColor.DEFAULT_SHADOW_COLOR);
                }
            };
        }
        return delegate;
    }

    private static class MiuiLightIconStrategy implements StatusBarStyleApplier {
        @Override
        public void applyTransparency(Window window) {
            StatusBarFlags.setMiuiLightIcon(window, true);
        }
    }

    private static class MeizuLightIconStrategy implements StatusBarStyleApplier {

        @Override
        public void applyTransparency(Window window) {
            StatusBarFlags.setMeizuLightIcon(window, true);
        }
    }

    private static class TransparentFlagStrategy implements StatusBarStyleApplier {
        @Override
        public void applyTransparency(Window window) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Clearing translucent status lets the window draw its own bar background.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Replaces every visibility flag with the light-status-bar flag alone,
                    // dropping any fullscreen flags set earlier.
                    window.getDecorView()
                            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
    }
}
