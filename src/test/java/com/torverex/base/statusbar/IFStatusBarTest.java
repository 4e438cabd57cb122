/*
 * Checks that status-bar state set through the module registered as StatusBarManager is remembered
 * and applied again to the window when the activity resumes. The test sets hidden and
 * light-content, overwrites both settings directly on the window, then cycles pause and resume and
 * expects the module's values back.
 */
package com.torverex.base.statusbar;

import static com.torverex.platform.ViewHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torverex.platform.ViewHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IFStatusBarTest {

  @Test
  public void statusBarSetFromJavaScriptIsAppliedAgainOnResume() {
    ViewHost host = new ViewHost();
    IFStatusBar statusBar = (IFStatusBar) host.reactContext.getCatalystInstance().getNativeModule("StatusBarManager");
    Window window = host.activity.getWindow();
    View decor = window.getDecorView();

    statusBar.setHidden(true);
    statusBar.setStyle("light-content");
    idle();
    assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    // light-content means light icons, so the light-status-bar flag, which requests dark icons,
    // must be clear.
    assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

    // Undoing both settings by hand makes the later assertions prove that resume applied them
    // again, not that they were simply left in place.
    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    host.controller.pause().resume();
    idle();

    assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
  }
}
