// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.modules.statusbar;

import android.app.Activity;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.uimanager.PixelUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/** Sets the current activity's status bar: colour, visibility, translucency and icon style. */
public class StatusBarModule extends ReactContextBaseJavaModule {

  public StatusBarModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "StatusBarManager";
  }

  /** HEIGHT is the status bar's height in dp. */
  @Override
  public Map<String, Object> getConstants() {
    ReactApplicationContext context = getReactApplicationContext();
    int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    float height = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    // This stub puts only HEIGHT in the constants; React Native also exports
    // DEFAULT_BACKGROUND_COLOR.
    Map<String, Object> constants = new HashMap<>();
    constants.put("HEIGHT", height / PixelUtil.toPixelFromDIP(1f));
    return constants;
  }

  @ReactMethod
  public void setColor(final int color, boolean animated) {
    // The animated flag is ignored in this stub, so the colour changes at once; React Native
    // animates from the current colour when the flag is true.
    onCurrentActivity(activity -> {
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      activity.getWindow().setStatusBarColor(color);
    });
  }

  /** A translucent status bar lets the content draw under it. */
  @ReactMethod
  public void setTranslucent(final boolean translucent) {
    onCurrentActivity(activity -> {
      View decorView = activity.getWindow().getDecorView();
      if (translucent) {
        decorView.setOnApplyWindowInsetsListener((v, insets) -> {
          WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
          return defaultInsets.replaceSystemWindowInsets(defaultInsets.getSystemWindowInsetLeft(), 0,
              defaultInsets.getSystemWindowInsetRight(), defaultInsets.getSystemWindowInsetBottom());
        });
      } else {
        decorView.setOnApplyWindowInsetsListener(null);
      }
      decorView.requestApplyInsets();
    });
  }

  @ReactMethod
  public void setHidden(final boolean hidden) {
    onCurrentActivity(activity -> {
      int shown = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
      int full = WindowManager.LayoutParams.FLAG_FULLSCREEN;
      activity.getWindow().addFlags(hidden ? full : shown);
      activity.getWindow().clearFlags(hidden ? shown : full);
    });
  }

  /** "dark-content" gives dark icons on a light bar. */
  @ReactMethod
  public void setStyle(final String style) {
    onCurrentActivity(activity -> {
      View decorView = activity.getWindow().getDecorView();
      int flags = decorView.getSystemUiVisibility();
      if ("dark-content".equals(style)) {
        flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
      } else {
        flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
      }
      decorView.setSystemUiVisibility(flags);
    });
  }

  /** Runs the change on the UI thread; without a current activity there is nothing to change. */
  private void onCurrentActivity(final Consumer<Activity> change) {
    final Activity activity = getCurrentActivity();
    if (activity != null) {
      UiThreadUtil.runOnUiThread(() -> change.accept(activity));
    }
  }
}
