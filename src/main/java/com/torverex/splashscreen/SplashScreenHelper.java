/*
 * Shows and hides a full-screen splash dialog over an activity, posting both steps to the UI
 * thread. One static dialog is shared, so dismiss closes the dialog the last show created. The
 * image is a "launchImg" file in the app's external files directory if one exists, otherwise a
 * bundled drawable for pad or phone. saveImageUri stores a URI in private preferences under "uri";
 * nothing here reads it back.
 */
package com.torverex.splashscreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.torverex.base.util.DensityUtils;
import com.torverex.base.util.StringUtils;

import java.io.File;

public class SplashScreenHelper {

  /**
   * Holds the most recently shown dialog between showSplashScreen and dismissSplashScreen.
   */
  private static Dialog dialog;

  private static String prefsName = "splash_image";

  /**
   * 显示闪屏界面
   */
  public static void showSplashScreen(final Activity activity) {
    if (activity == null) {
      return;
    }

    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // A finishing activity gets no dialog.
        if  (activity.isFinishing()) {
          return;
        }

        dialog = new Dialog(activity, R.style.SplashScreen_Fullscreen);
        // Key events are passed on to the activity while the dialog has focus; returning false
        // also lets the dialog handle them, and setCancelable(false) keeps Back from closing it.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

          @Override
          public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
              activity.onKeyDown(keyCode, keyEvent);
            } else if (keyEvent.getAction() == KeyEvent.ACTION_MULTIPLE) {
              activity.onKeyMultiple(keyCode, keyEvent.getRepeatCount(), keyEvent);
            } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
              activity.onKeyUp(keyCode, keyEvent);
            }
            return false;
          }
        });
        dialog.setCancelable(false);
        if (!dialog.isShowing()) {
          View v = LayoutInflater.from(activity).inflate(R.layout.layout, null);
          ImageView iv = v.findViewById(R.id.splash_image);
            // If getExternalFilesDir returns null, the path becomes "null/launchImg", which does
            // not exist, so the bundled image is used.
            String logoPath = activity.getExternalFilesDir(null) + "/launchImg";
            String logoUri = "file://"+logoPath;
            if (new File(logoPath).exists()) {
              Uri uri = Uri.parse(logoUri);
              if (uri != null) {
                iv.setImageURI(uri);
              }
            } else {
              if (DensityUtils.isPad(activity)) {
                iv.setImageResource(R.drawable.launch_pad);
              } else {
                iv.setImageResource(R.drawable.launch_phone);
              }
            }
          dialog.setContentView(v);
          // Lays the content out full screen and hides the status bar.
          dialog.getWindow().getDecorView().setSystemUiVisibility(View
              .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_FULLSCREEN);
          dialog.show();
        }
      }
    });

  }


  /**
   * 关闭Splash screen
   */
  public static void dismissSplashScreen(Activity activity) {
    if (activity == null) {
      return;
    }

    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // If show was never called or the dialog is already closed, nothing happens.
        if (dialog != null && dialog.isShowing()) {
          dialog.dismiss();
        }
      }
    });
  }

  public static void saveImageUri(Context activity, String uri) {
    if (activity == null || StringUtils.isEmpty(uri)) {
      return;
    }

    SharedPreferences sp = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    if (sp != null) {
      SharedPreferences.Editor editor = sp.edit();
      if (editor != null) {
        editor.putString("uri", uri);
        // apply writes to disk in the background and does not report failure.
        editor.apply();
      }
    }
  }
}
