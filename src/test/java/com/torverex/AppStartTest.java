/*
 * Drives the real start sequence under Robolectric. start builds the launcher, takes the intent it
 * forwarded and builds MainActivity from that intent; the helpers then pull the ReactRootView, the
 * React context and the module names out of that activity. Each test checks only what the start
 * produced: the app properties handed to JavaScript, the window, the splash dialog and the stored
 * preferences.
 */
package com.torverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.soloader.SoLoader;
import com.lenovo.ideas.R;
import com.torverex.base.util.LocaleUtil;
import com.torverex.splashscreen.FCTSplashScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The app's start: launcher, React host, saved language and splash screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

  /** Starts the launcher with the extras and returns the MainActivity it forwards to. */
  static MainActivity start(Intent launch) {
    // Lets React Native's SoLoader run without native libraries, so the host can start inside a
    // JVM test.
    SoLoader.setInTestMode();
    LaunchEntryActivity entry = Robolectric.buildActivity(LaunchEntryActivity.class, launch).setup().get();
    // Robolectric records started activities instead of launching them, so the forwarded intent is
    // taken from the launcher's shadow and MainActivity is built by hand.
    Intent forwarded = shadowOf(entry).getNextStartedActivity();
    assertTrue(entry.isFinishing());
    return Robolectric.buildActivity(MainActivity.class, forwarded).setup().get();
  }

  static ReactRootView rootView(MainActivity activity) {
    // The React root view is expected as the first child of the content view; every helper below
    // relies on that layout.
    return (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  }

  static ReactContext reactContext(MainActivity activity) {
    return rootView(activity).getReactInstanceManager().getCurrentReactContext();
  }

  static List<String> moduleNames(MainActivity activity) {
    List<String> names = new ArrayList<>();
    for (NativeModule module : reactContext(activity).getCatalystInstance().getNativeModules()) {
      names.add(module.getName());
    }
    return names;
  }

  @Test
  public void launcherForwardsToMainActivityWhichStartsTheReactHost() {
    Intent launch = new Intent().putExtra("from", "widget");
    MainActivity activity = start(launch);

    Intent intent = activity.getIntent();
    // The forwarded intent carries a fixed type and keeps the launcher's extras, here from=widget.
    assertEquals("launchAppByPackageName", intent.getType());
    assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals("widget", intent.getStringExtra("from"));

    ReactRootView root = rootView(activity);
    assertEquals("TorveRex", root.getJSModuleName());
    Bundle options = root.getAppProperties();
    assertEquals("default", options.getString("startMode"));
    // With no saved language, the property is the empty string.
    assertEquals("", options.getString("language"));
    assertTrue(moduleNames(activity).containsAll(
        List.of("FrescoModule", "StatusBarManager", "FCTSplashScreenManager")));
    // MainActivity lets content extend into the short-edge display cutout.
    assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
        activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
  }

  @Test
  public void languageSwitchRestartReportsItsStartModeOnce() {
    MainActivity activity = start(new Intent().putExtra("switchLanguage", true));

    assertEquals("self_by_switch_language", rootView(activity).getAppProperties().getString("startMode"));
    // The extra reads false even with a default of true, so it was written back as false rather
    // than removed. A later read of this intent therefore no longer reports a language switch.
    assertFalse(activity.getIntent().getBooleanExtra("switchLanguage", true));
  }

  @Test
  public void savedLanguageIsAppliedToTheActivity() {
    // The language is saved before start, so the activity picks it up while it is being created.
    LocaleUtil.saveLanguage(RuntimeEnvironment.getApplication(), "en-US");

    MainActivity activity = start(new Intent());

    assertEquals(Locale.US, activity.getResources().getConfiguration().getLocales().get(0));
    assertEquals("en-US", rootView(activity).getAppProperties().getString("language"));
  }

  @Test
  public void splashShowsThePhoneImageAndLocksPortraitUntilHidden() {
    MainActivity activity = start(new Intent());
    Dialog splash = ShadowDialog.getLatestDialog();
    assertTrue(splash.isShowing());
    ImageView image = splash.findViewById(R.id.splash_image);
    // With no downloaded image and on a normal-size screen, the splash uses the phone drawable and
    // orientation is locked to portrait.
    assertEquals(R.drawable.launch_phone, shadowOf(image.getDrawable()).getCreatedFromResId());
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

    FCTSplashScreenManager manager = reactContext(activity).getNativeModule(FCTSplashScreenManager.class);
    manager.hide();

    assertFalse(splash.isShowing());
  }

  @Test
  @Config(qualifiers = "xlarge")
  public void splashShowsThePadImageAndLeavesRotationFree() {
    // The xlarge qualifier makes Robolectric report a large screen, so the pad drawable is used
    // and rotation is left free.
    MainActivity activity = start(new Intent());

    ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.splash_image);
    assertEquals(R.drawable.launch_pad, shadowOf(image.getDrawable()).getCreatedFromResId());
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
  }

  /** Robolectric's ImageDecoder cannot open a file URI, so the URI is only recorded. */
  @Implements(ImageView.class)
  public static class UriImageViewShadow extends ShadowView {
    Uri uri;

    @Implementation
    protected void setImageURI(Uri uri) {
      this.uri = uri;
    }
  }

  @Test
  @Config(shadows = UriImageViewShadow.class)
  public void splashPrefersADownloadedLaunchImage() throws Exception {
    // A file named launchImg in the app's external files dir is the downloaded image the splash
    // looks for. It may be empty, since the shadow never decodes it.
    File launchImg = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "launchImg");
    assertTrue(launchImg.createNewFile());

    start(new Intent());

    ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.splash_image);
    assertEquals(Uri.fromFile(launchImg), ((UriImageViewShadow) Shadow.extract(image)).uri);
    // The null drawable shows that the bundled image was not set as well.
    assertNull(image.getDrawable());
  }

  @Test
  public void splashImageUriIsStored() {
    MainActivity activity = start(new Intent());
    FCTSplashScreenManager manager = reactContext(activity).getNativeModule(FCTSplashScreenManager.class);

    manager.registerSplashScreenImageUri("file:///sdcard/splash.png");
    // An empty URI does not overwrite the stored one, so the first URI remains under the key uri
    // in the splash_image preferences.
    manager.registerSplashScreenImageUri("");

    assertEquals("file:///sdcard/splash.png",
        activity.getSharedPreferences("splash_image", Context.MODE_PRIVATE).getString("uri", null));
  }
}
