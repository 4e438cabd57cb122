/*
 * Low-level status bar helpers used by StatusBarColor and StatusBarTransparency. Two setters reach
 * ROM-specific dark icon flags on Flyme and MIUI through reflection; each reports success as a
 * boolean and logs instead of throwing when a field or method is missing. A third setter colors
 * the bar and resets the visibility flags.
 */
package com.torverex.base.statusbar;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torverex.base.IFLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarFlags {

    /**
     * From API 26 both the layout-fullscreen and fullscreen flags are used; below it the value is
     * SYSTEM_UI_FLAG_VISIBLE, which is 0, so applying it clears every visibility flag.
     */
    public static final int FULLSCREEN_FLAGS =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN : View.SYSTEM_UI_FLAG_VISIBLE;

    /**
     * Sets or clears Flyme's dark status bar icon flag through reflection.
     *
     * @param window   window
     * @param isDarkStatus whether the dark icon flag is set
     * @return whether the flag could be applied
     */
    public static boolean setMeizuLightIcon(Window window, boolean isDarkStatus) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag constant is static, hence the null target; the per-window bits are read
                // from the window's attributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (isDarkStatus) {
                    value |= bit;
                } else {
                    // Clearing with the inverted mask keeps every other Flyme flag; e.g. value
                    // 0b101 with bit 0b100 becomes 0b001.
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The changed attributes take effect only once they are set back on the window.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                IFLogger.error("Flyme status bar color error");
            }
        }
        return result;
    }

    /**
     * Sets or clears MIUI's dark status bar mode flag through reflection.
     *
     * @param window   window
     * @param lightIcon whether the dark mode flag is set
     * @return whether the flag could be applied
     */
    public static boolean setMiuiLightIcon(Window window, boolean lightIcon) {
        boolean result = false;
        Class<? extends Window> clazz = window.getClass();
        try {
            int darkModeFlag = 0;
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field =
                    layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags =
                    clazz.getMethod("setExtraFlags", int.class, int.class);
            // The second argument is always the dark mode flag; the first is that same flag to set
            // it, or 0 to clear it.
            setExtraFlags.invoke(window, lightIcon ? darkModeFlag : 0, darkModeFlag);
            result = true;
        } catch (Exception e) {
            IFLogger.error("MIUI status bar color error");
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColor(Window window, int color) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // Replacing the visibility with FULLSCREEN_FLAGS also drops any light-status-bar flag set
        // before.
        window.getDecorView().setSystemUiVisibility(FULLSCREEN_FLAGS);
    }
}
