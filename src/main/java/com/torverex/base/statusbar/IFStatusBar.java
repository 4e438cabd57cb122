/*
 * Status bar module that records every style, color, hidden and translucent value it is given and,
 * on each host resume, applies them again to the current activity. setStyle goes beyond the
 * parent: dark-content sets the light-status-bar flag from API 23 and makes the bar transparent
 * through StatusBarTransparency. A local broadcast named onConfigurationChanged, registered in the
 * constructor and again on resume and unregistered on pause and destroy, updates Flyme icons when
 * the device turns to landscape. init is called separately with an activity to set the icons below
 * API 23.
 */
package com.torverex.base.statusbar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.react.bridge.GuardedRunnable;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.modules.statusbar.StatusBarModule;
import com.torverex.base.IFLogger;
import com.torverex.base.util.RomDetector;
import com.torverex.base.util.RomUtils;

public class IFStatusBar extends StatusBarModule implements LifecycleEventListener {

  /**
   * Together with the fields below, holds the last values passed in, which are replayed on every
   * resume; before any call they are color 0, translucent and shown.
   */
  private int mColor;
  private String mStyle;
  private boolean mTranslucent = true;
  private boolean mHidden = false;
  /**
   * True only when the style is dark-content; read on the UI thread and by the receiver.
   */
  private boolean mLight;

  public IFStatusBar(ReactApplicationContext context) {
    super(context);
    this.mStyle = "dark-content";
    context.addLifecycleEventListener(this);
    LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
            new IntentFilter("onConfigurationChanged"));
  }

  @Override
  @ReactMethod
  public void setStyle(final String statusBarStyle) {
    super.setStyle(statusBarStyle);
    this.mStyle = statusBarStyle;
    // Any other style gives false, so from API 23 the light-status-bar flag is replaced by the
    // fullscreen flags and no transparency is applied.
    mLight = statusBarStyle.equals("dark-content");
    final Activity activity = getCurrentActivity();
    // Without an activity only the recorded style changes, and it is applied on a later resume.
    if (activity == null) {
      return;
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      UiThreadUtil.runOnUiThread(new GuardedRunnable(getReactApplicationContext()) {
        @Override
        public void runGuarded() {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarColor.setLightIcons(activity.getWindow(), mLight);
          }
          if (mLight) {
            StatusBarTransparency.setTransparent(activity.getWindow());
          }
        }
      });
    }
  }

  @Override
  @ReactMethod
  public void setColor(int color, boolean animated) {
    mColor = color;
    super.setColor(color, animated);
  }

  @Override
  @ReactMethod
  public void setHidden(boolean hidden) {
    mHidden = hidden;
    super.setHidden(hidden);
  }

  @Override
  @ReactMethod
  public void setTranslucent(boolean translucent) {
    mTranslucent = translucent;
    super.setTranslucent(translucent);
  }

  @Override
  public void onHostResume() {
    // Replays the recorded settings so the bar matches the last requested state when the activity
    // returns.
    setTranslucent(mTranslucent);
    setColor(mColor, false);
    setHidden(mHidden);
    // On MIUI the style is not replayed, so there it is applied only when setStyle is called.
    if (!RomDetector.INSTANCE.isMiui()) {
      setStyle(mStyle);
    }
    Activity activity = getCurrentActivity();
    if (activity != null) {
      // Adds again the receiver that onHostPause removed.
      LocalBroadcastManager.getInstance(activity).registerReceiver(receiver,
              new IntentFilter("onConfigurationChanged"));
    }
  }

  @Override
  public void onHostPause() {
    Activity activity = getCurrentActivity();
    if (activity != null) {
      try {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
      } catch (IllegalArgumentException e) {
        IFLogger.error("TorveRex", "receiver already unregistered", e);
      }
    }
  }

  @Override
  public void onHostDestroy() {
    Activity activity = getCurrentActivity();
    if (activity != null) {
      try {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
      } catch (IllegalArgumentException e) {
        IFLogger.error("TorveRex", "receiver already unregistered", e);
      }
    }
  }

  public static void init(Activity activity) {
    if (activity == null) {
      return;
    }
    // Below API 23 the icons are set up front, because setStyle applies them only from API 23.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      StatusBarColor.setLightIcons(activity.getWindow(), true);
    }
  }

  private BroadcastReceiver receiver = new BroadcastReceiver() {


    @Override
    public void onReceive(Context context, Intent intent) {
      // The intent carries the new Configuration under newConfig; any orientation other than
      // landscape changes nothing.
      Configuration newConfig = intent.getParcelableExtra("newConfig");
      if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        if (RomUtils.isFlyme() && getCurrentActivity() != null) {
          // Flyme's dark icon flag is set to the opposite of mLight, so dark-content clears it and
          // any other style sets it.
          StatusBarFlags.setMeizuLightIcon(getCurrentActivity().getWindow(), !mLight);
        }
      }
    }
  };
}
