/*
 * Applies status bar icon styling through one strategy, chosen on each call from the API level and
 * ROM. From API 23 the bar is drawn transparent and the light-status-bar flag follows the light
 * argument. On API 21–22 outside EMUI, only the bar color is set: transparent on MIUI and Flyme, a
 * translucent black shade elsewhere. On API 19–20, and on EMUI at 21–22, MIUI and Flyme get the
 * translucent status flag. Older versions only log. Only the API 23 strategy reads the light
 * argument.
 */
package com.torverex.base.statusbar;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torverex.base.IFLogger;
import com.torverex.base.util.RomUtils;

public class StatusBarColor {

    /**
     * Black at alpha 0x66, about 40% of full opacity (102/255).
     */
    public static final int DEFAULT_SHADOW_COLOR = Color.parseColor("#66000000");

    /**
     * interface that breaks down the complex logic of setting icon on status bar
     * down into smaller pieces.
     * Also gives us an easy way of bypassing this completely.
     */
    interface StatusBarIconApplier {
        /**
         * apply light ico for specific StatusBar
         *
         * @param window
         * @param isLight to switch light style
         */
        void applyIcons(Window window, boolean isLight);
    }

    /**
     * set status bar icon light mode
     *
     * @param window
     * @param light  to switch light style
     */
    public static void setLightIcons(Window window, boolean light) {
        StatusBarIconApplier applier = pickIconApplier();
        if (applier != null) {
            applier.applyIcons(window, light);
        }
    }

    /**
     * Every branch assigns an applier, so the result is never null.
     */
    private static StatusBarIconApplier pickIconApplier() {
        StatusBarIconApplier applier;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            applier = new Api23IconApplier();
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && !RomUtils.isEmui()) {
            applier = new LegacyIconApplier();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            applier = new Api19IconApplier();
        } else {
            applier = new StatusBarIconApplier() {
                @Override
                public void applyIcons(Window window, boolean isLight) {
                    IFLogger.error("API lower than 19, status bar cannot be Customized");
                }
            };
        }
        return applier;
    }

    private static class Api23IconApplier implements StatusBarIconApplier {
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void applyIcons(Window window, boolean isLight) {
            // Translucent status is cleared and system bar backgrounds enabled so that the status
            // bar color set next is actually drawn.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            if (isLight) {
                int option = window.getDecorView().getSystemUiVisibility();
                // Keeps the existing visibility flags, adds the light-status-bar flag, and ORs in
                // the fullscreen flags from StatusBarFlags.
                option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                window.getDecorView()
                        .setSystemUiVisibility(option | StatusBarFlags.FULLSCREEN_FLAGS);
            } else {
                // With light false, all visibility flags are replaced by the fullscreen flags,
                // which also drops any earlier light-status-bar flag.
                window.getDecorView().setSystemUiVisibility(StatusBarFlags.FULLSCREEN_FLAGS);
            }
        }
    }

    private static class LegacyIconApplier implements StatusBarIconApplier {
        @Override
        public void applyIcons(Window window, boolean isLight) {
            // isLight is not read; only the ROM decides the color.
            if (RomUtils.isMiui() || RomUtils.isFlyme()) {
                StatusBarFlags.setStatusBarColor(window, Color.TRANSPARENT);
            } else {
                StatusBarFlags.setStatusBarColor(window, DEFAULT_SHADOW_COLOR);
            }
        }
    }

    private static class Api19IconApplier implements StatusBarIconApplier {
        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void applyIcons(Window window, boolean isLight) {
            // Other ROMs at this level are left unchanged.
            if (RomUtils.isMiui() || RomUtils.isFlyme()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }
}
