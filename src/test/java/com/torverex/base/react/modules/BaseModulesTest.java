/*
 * Calls the native modules the app registers the way JavaScript would, through the catalyst
 * instance of a ViewHost started with a chosen intent. Answer, a Promise, keeps the resolved value
 * or rejection message and lets a test wait up to ten seconds for it. Several tests start a second
 * activity partway through, and module() always looks in the host from the latest start.
 * Robolectric's shadows stand in for the system: they deliver activity results and permission
 * answers, change the display height and keep log lines.
 */
package com.torverex.base.react.modules;

import static com.torverex.platform.ViewHost.array;
import static com.torverex.platform.ViewHost.idle;
import static com.torverex.platform.ViewHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewTreeObserver;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ViewManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torverex.LaunchEntryActivity;
import com.torverex.MainActivity;
import com.torverex.base.R;
import com.torverex.base.icon.IconEntry;
import com.torverex.base.keyboard.KeyboardUtils;
import com.torverex.base.optional.OptionalModuleUtil;
import com.torverex.base.react.i18n.FCTI18N;
import com.torverex.base.util.IconStore;
import com.torverex.platform.ViewHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** The base modules that WrapperPackage and OptionalModuleUtil register, called as JavaScript calls them. */
@RunWith(RobolectricTestRunner.class)
public class BaseModulesTest {

  /**
   * The Robolectric application, shared by every start in a test.
   */
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Set by start, and replaced each time start runs.
   */
  private ViewHost host;

  /** A promise that keeps what the module answered. */
  static class Answer implements Promise {
    /**
     * Either resolve or reject counts this down. await fails the test if neither has run within
     * ten seconds.
     */
    final CountDownLatch done = new CountDownLatch(1);
    Object value;
    String rejection;

    Answer await() throws InterruptedException {
      assertTrue(done.await(10, TimeUnit.SECONDS));
      return this;
    }

    @Override
    public void resolve(Object value) {
      this.value = value;
      done.countDown();
    }

    /**
     * Every reject form keeps only the message, so the tests compare rejection text.
     */
    @Override
    public void reject(String code, String message, Throwable e) {
      reject(message);
    }

    @Override
    public void reject(Throwable reason) {
      reject(reason.getMessage());
    }

    @Override
    public void reject(String message) {
      rejection = message;
      done.countDown();
    }
  }

  private MainActivity start(Intent intent) {
    host = new ViewHost(intent);
    return host.activity;
  }

  private MainActivity startFromLauncher(Intent launch) {
    // The entry activity is fully set up, and MainActivity is then started from the intent it
    // forwarded, keeping whatever extras that intent carries.
    LaunchEntryActivity entry = Robolectric.buildActivity(LaunchEntryActivity.class, launch).setup().get();
    return start(shadowOf(entry).getNextStartedActivity());
  }

  @SuppressWarnings("unchecked")
  private <T extends NativeModule> T module(String name) {
    // Looked up by the name the module registers for JavaScript, in the host from the latest
    // start.
    return (T) host.reactContext.getCatalystInstance().getNativeModule(name);
  }

  @Test
  public void languageIsSavedReportedAndAppliedOnTheNextStart() {
    start(new Intent());
    FCTI18N i18n = module("FCTI18n");
    List<Object> heard = new ArrayList<>();

    // The language comes back as the callback's first argument, and it is "" before any language
    // has been set.
    i18n.getLanguage(args -> heard.add(args[0]));
    i18n.setLanguage("ja-JP");
    i18n.getLanguage(args -> heard.add(args[0]));
    host.controller.pause().stop().destroy();
    // The language set earlier is still reported after the activity has been destroyed.
    i18n.getLanguage(args -> heard.add(args[0]));

    assertEquals(List.of("", "ja-JP", "ja-JP"), heard);
    // A start flagged with switchLanguage applies the set ja-JP as the configuration's first
    // locale, Locale.JAPAN.
    MainActivity next = start(new Intent().putExtra("switchLanguage", true));
    assertEquals(Locale.JAPAN, next.getResources().getConfiguration().getLocales().get(0));
    // The constant is the device's language, for JavaScript to fall back on when none is saved.
    Locale device = Locale.getDefault();
    assertEquals(device.getLanguage() + "-" + device.getCountry(), ((FCTI18N) module("FCTI18n")).getConstants().get("language"));
  }

  @Test
  public void initialUrlCarriesTheLaunchExtrasAsQuery() throws Exception {
    // A VIEW intent keeps its URI's own query and gains each extra as another parameter, so id=1
    // is followed by user=ann.
    start(new Intent(Intent.ACTION_VIEW, Uri.parse("finereport://open?id=1")).putExtra("user", "ann"));
    IntentAndroidWithExtras intents = module("IntentAndroid");
    Answer viewed = new Answer();
    intents.getInitialURL(viewed);
    assertEquals("finereport://open?id=1&user=ann", viewed.await().value);

    // Started from the launcher with a url extra, the value is URL-encoded into a url parameter on
    // the app's scheme.
    startFromLauncher(new Intent(Intent.ACTION_MAIN).putExtra("url", "http://host/r"));
    Answer byOtherApp = new Answer();
    intents.getInitialURL(byOtherApp);
    assertEquals("finereport://?url=http%3A%2F%2Fhost%2Fr", byOtherApp.await().value);

    // An extra other than url produces no initial URL, and the answer is null.
    startFromLauncher(new Intent(Intent.ACTION_MAIN).putExtra("from", "widget"));
    Answer plainStart = new Answer();
    intents.getInitialURL(plainStart);
    assertNull(plainStart.await().value);
  }

  /**
   * Adds an app whose activity takes http VIEW intents, so the package manager reports one more
   * app that can open the URL.
   */
  private void addBrowser(String packageName) {
    ComponentName browser = new ComponentName(packageName, packageName + ".Browser");
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
    IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    filter.addDataScheme("http");
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
  }

  @Test
  public void urlsOpenInAnotherAppWithAChooserWhenSeveralBrowsersCan() throws Exception {
    MainActivity activity = start(new Intent());
    IntentAndroidWithExtras intents = module("IntentAndroid");
    String url = "http://example.com/report";
    Answer before = new Answer();
    // With no such app installed, canOpenURL answers false.
    intents.canOpenURL(url, before);
    assertEquals(false, before.await().value);

    addBrowser("com.example.one");
    Answer can = new Answer();
    intents.canOpenURL(url, can);
    assertEquals(true, can.await().value);
    Answer opened = new Answer();
    // With exactly one app, openURL starts the VIEW intent directly with FLAG_ACTIVITY_NEW_TASK
    // set and resolves true.
    intents.openURL(url, opened);
    assertEquals(true, opened.await().value);
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, started.getAction());
    assertEquals(url, started.getDataString());
    assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

    addBrowser("com.example.two");
    // With two apps, the same VIEW intent is wrapped in a chooser instead.
    intents.openURL(url, new Answer());
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals(url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

    Answer blank = new Answer();
    // An empty URL rejects with "Invalid URL: " followed by the URL, which here is empty.
    intents.openURL("", blank);
    assertEquals("Invalid URL: ", blank.await().rejection);
  }

  /** The user answers the system's permission dialog; returns the permissions it asked for. */
  private static List<String> answerPermissions(MainActivity activity, int... results) {
    // The request shows up as a started activity whose extras list the names asked for. The reply
    // pairs those names, in order, with the given results. Returning the asked names shows which
    // permissions the module actually requested.
    Intent dialog = shadowOf(activity).getNextStartedActivity();
    String[] asked = dialog.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
    shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    return List.of(asked);
  }

  @Test
  public void permissionsResolveFromTheActivitysAnswer() throws Exception {
    MainActivity activity = start(new Intent());
    PermissionsModuleCompat permissions = module("PermissionsAndroid");
    String camera = Manifest.permission.CAMERA;
    String location = Manifest.permission.ACCESS_FINE_LOCATION;
    Answer unchecked = new Answer();
    // Nothing has been granted yet, so the check answers false.
    permissions.checkPermission(camera, unchecked);
    assertEquals(false, unchecked.await().value);

    Answer one = new Answer();
    permissions.requestPermission(camera, one);
    assertEquals(List.of(camera), answerPermissions(activity, PackageManager.PERMISSION_GRANTED));
    // The grant is also recorded on the application, so the later checkPermission sees the camera
    // as granted.
    shadowOf(app).grantPermissions(camera);
    assertEquals("granted", one.await().value);

    Answer several = new Answer();
    // The camera is already granted, so only location is asked for. The answer map combines the
    // granted camera with the denied location.
    permissions.requestMultiplePermissions(array(camera, location), several);
    assertEquals(List.of(location), answerPermissions(activity, PackageManager.PERMISSION_DENIED));
    assertEquals(Map.of(camera, "granted", location, "denied"), ((ReadableMap) several.await().value).toHashMap());
    Answer checked = new Answer();
    permissions.checkPermission(camera, checked);
    assertEquals(true, checked.await().value);
  }

  @Test
  public void keyboardShowAndHideReachListenersAndLocalBroadcasts() {
    MainActivity activity = start(new Intent());
    List<String> heard = new ArrayList<>();
    KeyboardUtils.KeyboardListener listener = new KeyboardUtils.KeyboardListener() {
      @Override
      public void onKeyboardShowing(int x, int y, int width, int height) {
        heard.add("showing " + y + " " + height);
      }

      @Override
      public void onKeyboardHidden() {
        heard.add("hidden");
      }
    };
    KeyboardUtils.addListener(listener);
    IntentFilter filter = new IntentFilter("TorveRexKeyboardShowing");
    filter.addAction("TorveRexKeyboardHidden");
    LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        heard.add(intent.getAction() + " " + intent.getIntExtra("height", 0));
      }
    }, filter);
    // The visible frame is the display's height less the keyboard's (470px screen here).
    ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
    ViewTreeObserver observer = activity.getWindow().getDecorView().getViewTreeObserver();

    try {
      // Losing only 30 px from the 470 px height is not reported as a keyboard.
      display.setHeight(440);
      observer.dispatchOnGlobalLayout();
      // At a height of 170, the keyboard is 300 px tall with its top at 170. The listener hears
      // this at once, and the local broadcast arrives on the next idle.
      display.setHeight(170);
      observer.dispatchOnGlobalLayout();
      idle();
      // Returning to full height reports hidden, and the broadcast's height reads as 0.
      display.setHeight(470);
      observer.dispatchOnGlobalLayout();
      idle();
      // After the activity pauses, the same shrink reaches neither the listener nor the broadcast
      // receiver.
      host.controller.pause();
      display.setHeight(170);
      observer.dispatchOnGlobalLayout();
      idle();
    } finally {
      // addListener is a static registration, so it is removed in finally to keep this listener
      // out of later tests.
      KeyboardUtils.removeListener(listener);
    }

    assertEquals(List.of("showing 170 300", "TorveRexKeyboardShowing 300", "hidden", "TorveRexKeyboardHidden 0"), heard);
  }

  private static byte[] png(BitMatrix matrix) throws Exception {
    // Draws each set module black and each clear one white, one pixel per module, and encodes the
    // result as a PNG the image module can decode.
    BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < matrix.getWidth(); x++) {
      for (int y = 0; y < matrix.getHeight(); y++) {
        image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
      }
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(image, "png", out);
    return out.toByteArray();
  }

  private Answer readBarCode(String type, String data) throws Exception {
    Answer answer = new Answer();
    ((FCTImageModule) module("FCTImageManager")).readBarCodeImage(map("type", type, "data", data), answer);
    return answer.await();
  }

  @Test
  public void qrCodeIsReadFromBase64AndUriImagesAndAnImageWithoutOneRejects() throws Exception {
    start(new Intent());
    String text = "https://example.com/report?id=7";
    byte[] qr = png(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200));
    File file = new File(app.getCacheDir(), "qr.png");
    // The same PNG bytes are written to the cache, so the uri path decodes the same image that the
    // base64 path does.
    Files.write(file.toPath(), qr);

    assertEquals(text, readBarCode("base64", Base64.getEncoder().encodeToString(qr)).value);
    assertEquals(text, readBarCode("uri", Uri.fromFile(file).toString()).value);
    // new BitMatrix(200) is all white and holds no code, so reading it rejects with "cause error
    // or no content".
    Answer blank = readBarCode("base64", Base64.getEncoder().encodeToString(png(new BitMatrix(200))));
    assertEquals("cause error or no content", blank.rejection);
  }

  @Test
  public void registeredGlyphsAndIconImagesAreKeptByName() {
    start(new Intent());
    FCTIconRegistry registry = module("FCTIconRegistry");
    // Each glyph entry is a hex code point, a text size and a colour: "e6a1" becomes the single
    // character U+E6A1, and "#ff0000" becomes Color.RED.
    registry.registerGlyph(map("home", array("e6a1", 16, "#ff0000")));
    // Each icon entry is a resource name with an optional width and height in dp, which are stored
    // in pixels. An entry given only a name stores 0 × 0.
    registry.registerIconMap(map("logo", array("ic_logo", 24, 12), "dot", array("ic_dot")));

    IconEntry home = IconStore.INSTANCE.getIcon("home");
    assertEquals("\ue6a1", home.getText());
    assertEquals(16f, home.getTextSize(), 0f);
    assertEquals(Color.RED, home.getColor());
    IconEntry logo = IconStore.INSTANCE.get("logo");
    assertEquals("ic_logo", logo.getName());
    assertEquals(List.of((int) PixelUtil.toPixelFromDIP(24f), (int) PixelUtil.toPixelFromDIP(12f)),
        List.of(logo.getWidth(), logo.getHeight()));
    IconEntry dot = IconStore.INSTANCE.get("dot");
    assertEquals(List.of(0, 0), List.of(dot.getWidth(), dot.getHeight()));
    // A null name finds no icon.
    assertNull(IconStore.INSTANCE.getIcon(null));
  }

  /** A package that a build may name in fr_optional_modules. */
  public static class SamplePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
      // Provides one module named OptionalSample and no view managers, so the test can look it up
      // by name.
      return List.of(new ReactContextBaseJavaModule(reactContext) {
        @Override
        public String getName() {
          return "OptionalSample";
        }
      });
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
      return Collections.emptyList();
    }
  }

  @Test
  public void optionalPackagesNamedInTheResourceAreRegisteredAndBadNamesSkipped() throws Exception {
    // The list is read once per process; this build's resource names none, so it names the sample here.
    Field loaded = OptionalModuleUtil.class.getDeclaredField("packages");
    loaded.setAccessible(true);
    // The cached list is cleared here and again in finally, so the override below is read fresh
    // and the sample does not leak into other tests.
    loaded.set(null, null);
    final Resources resources = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
        app.getResources().getConfiguration()) {
      @Override
      public String getString(int id) {
        // The overridden list names the sample, a class that does not exist and an empty trailing
        // entry.
        return id == R.string.fr_optional_modules
            ? SamplePackage.class.getName() + ",com.example.MissingPackage," : super.getString(id);
      }
    };
    Context configured = new ContextWrapper(app) {
      @Override
      public Context getApplicationContext() {
        // Returning the wrapper itself means that reads made through the application context also
        // see the overridden resources.
        return this;
      }

      @Override
      public Resources getResources() {
        return resources;
      }
    };

    try {
      ShadowLog.clear();
      List<NativeModule> modules = OptionalModuleUtil.INSTANCE.createNativeModules(new ReactApplicationContext(configured));
      assertEquals(1, modules.size());
      assertEquals("OptionalSample", modules.get(0).getName());
      // The missing class is logged under IF_1.0 and skipped. The empty trailing entry adds no
      // module, which the count of one confirms.
      assertTrue(ShadowLog.getLogsForTag("IF_1.0").stream()
          .anyMatch(log -> log.msg.contains("can not load module com.example.MissingPackage")));

      // The list read above stays cached, so an ordinary start also registers OptionalSample in
      // the live catalyst instance.
      start(new Intent());
      assertNotNull(module("OptionalSample"));
    } finally {
      loaded.set(null, null);
    }
  }
}
