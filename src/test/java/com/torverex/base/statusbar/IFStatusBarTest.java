package com.torverex.base.statusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.soloader.SoLoader;
import com.torverex.MainActivity;
import com.torverex.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IFStatusBarTest {

  @Test
  public void statusBarSetFromJavaScriptIsAppliedAgainOnResume() {
    SoLoader.setInTestMode();
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
    MainActivity activity = controller.get();
    IFStatusBar statusBar = (IFStatusBar) ((MainApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager()
        .getCurrentReactContext().getCatalystInstance().getNativeModule("StatusBarManager");
    Window window = activity.getWindow();
    View decor = window.getDecorView();

    statusBar.setHidden(true);
    statusBar.setStyle("light-content");
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    controller.pause().resume();
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
  }
}
