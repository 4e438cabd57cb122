/*
 * Static helpers for screen measures and device facts: they convert dp to px, tell pads from
 * phones (which also decides whether an activity is held in portrait), and read full-screen,
 * content-view and navigation-bar sizes in px. They also name the device. The navigation-bar
 * getters share one measuring routine, which uses window insets from API 30 and the gap between
 * real and usable display size below it. Nothing is cached; each call reads the current
 * configuration, display or view afresh.
 */
package com.torverex.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

public class DensityUtils {

  public static int dpToPx(Context context, float dp) {
    // Rounds to the nearest px: 10.5 dp at density 1.5 is 15.75, which gives 16.
    return Math.round(dp * context.getResources().getDisplayMetrics().density);
  }

  /**
   * A pad is a device whose screen size class is large or xlarge.
   */
  public static boolean isPad(Context context) {
    // The mask keeps only the size class, ordered small < normal < large < xlarge, so >= LARGE
    // takes both big classes; an undefined class counts as a phone.
    int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }

  /**
   * Same test as isPad.
   */
  public static boolean isTablet(Context context) {
    return isPad(context);
  }

  /**
   * Phones are locked to portrait; pads may rotate.
   */
  public static boolean shouldLockPortrait(Activity activity) {
    return !isPad(activity);
  }

  /**
   * Full screen height in px for the current rotation, navigation bar included.
   */
  public static int getScreenHeight(Context context) {
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics metrics = new DisplayMetrics();
    wm.getDefaultDisplay().getRealMetrics(metrics);
    return metrics.heightPixels;
  }

  /**
   * Width in px of the activity's content view (android.R.id.content). 0 for a null activity or
   * before the first layout.
   */
  public static int getContentWidth(Activity activity) {
    View content = activity == null ? null : activity.findViewById(android.R.id.content);
    return content == null ? 0 : content.getWidth();
  }

  /**
   * Height in px of the activity's content view (android.R.id.content). 0 for a null activity or
   * before the first layout.
   */
  public static int getContentHeight(Activity activity) {
    View content = activity == null ? null : activity.findViewById(android.R.id.content);
    return content == null ? 0 : content.getHeight();
  }

  /**
   * Height in px the navigation bar currently takes at the bottom of the screen. 0 when it is
   * hidden, sits at a side, or cannot be measured (null activity, window not attached).
   */
  public static int getNavigationBarHeight(Activity activity) {
    return getNavigationBarSize(activity).y;
  }

  /**
   * Width in px the navigation bar currently takes at the left or right side of the screen (as on
   * phones in landscape). 0 when it is hidden, sits at the bottom, or cannot be measured.
   */
  public static int getNavigationBarWidth(Activity activity) {
    return getNavigationBarSize(activity).x;
  }

  /**
   * x: the bar's width at a side, y: its height at the bottom.
   */
  private static Point getNavigationBarSize(Activity activity) {
    Point size = new Point();
    if (activity == null) {
      return size;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      // From API 30 the insets show where the bar is: left and right sum into x, bottom goes into
      // y. A window not yet attached has null insets and leaves (0, 0).
      WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
      if (insets != null) {
        Insets bar = insets.getInsets(WindowInsets.Type.navigationBars());
        size.set(bar.left + bar.right, bar.bottom);
      }
      return size;
    }
    // Below API 30 the usable display size leaves out the navigation bar, the real size does not.
    Display display = activity.getWindowManager().getDefaultDisplay();
    Point real = new Point();
    display.getRealSize(real);
    display.getSize(size);
    // Example: real 1080×2400 against usable 1080×2280 gives (0, 120); in landscape, 2400×1080
    // against 2280×1080 gives (120, 0). max keeps either value at 0 if usable exceeds real.
    size.set(Math.max(0, real.x - size.x), Math.max(0, real.y - size.y));
    return size;
  }

  /**
   * True when the navigation bar takes up space at the bottom or a side. False for a null activity.
   */
  public static boolean isNavigationBarShown(Activity activity) {
    // Measures twice, once per axis, through getNavigationBarSize.
    return getNavigationBarHeight(activity) > 0 || getNavigationBarWidth(activity) > 0;
  }

  /**
   * Settings.Secure.ANDROID_ID, which may be null on some devices.
   */
  public static String getDeviceId(Context context) {
    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  /**
   * Manufacturer and model, e.g. "Google Pixel 7". The manufacturer is not repeated when the model
   * already starts with it.
   */
  public static String getDeviceName() {
    String manufacturer = Build.MANUFACTURER;
    String model = Build.MODEL;
    // Compares case-insensitively over the manufacturer's length, so manufacturer "abc" with model
    // "ABC X1" gives "ABC X1".
    if (model.regionMatches(true, 0, manufacturer, 0, manufacturer.length())) {
      return model;
    }
    return manufacturer + " " + model;
  }
}
