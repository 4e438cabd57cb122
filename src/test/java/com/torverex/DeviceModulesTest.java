/*
 * Exercises native modules through the bridge of a started MainActivity. call takes a module name,
 * a method name and arguments, events returns the maps sent under an event name, and idle advances
 * the looper clock by a duration. Callback answers collect in answers in call order, and the
 * assertions compare them as lists. Tests that install an uncaught-exception handler restore the
 * previous default in finally, because the handler is process-wide and would otherwise outlive the
 * test.
 */
package com.torverex;

import static com.torverex.platform.ViewHost.call;
import static com.torverex.platform.ViewHost.events;
import static com.torverex.platform.ViewHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Screen info, device control, device info, the exception reporter and the OEM constants. */
@RunWith(RobolectricTestRunner.class)
public class DeviceModulesTest {

  private MainActivity activity;
  private ReactContext context;
  private final List<Object> answers = new ArrayList<>();
  /**
   * Keeps only the first argument each callback receives, giving one answer per call.
   */
  private final Callback callback = args -> answers.add(args[0]);

  private void start() {
    activity = AppStartTest.start(new Intent());
    context = AppStartTest.reactContext(activity);
  }

  @Test
  public void screenSizesAnswerAndAContentSizeChangeReachesJavaScript() {
    start();
    View content = activity.findViewById(android.R.id.content);
    call(context, "FCTScreenManager", "getContentWidth", callback);
    call(context, "FCTScreenManager", "getContentHeight", callback);
    call(context, "FCTScreenManager", "getCurrentNavigationBarHeight", callback);
    call(context, "FCTScreenManager", "isNavigationBarShown", callback);
    // Answers arrive in call order: the content view's width and height, then a navigation bar
    // height of 0, then false for a shown bar under Robolectric.
    assertEquals(List.of(content.getWidth(), content.getHeight(), 0, false), answers);
    assertTrue(content.getWidth() > 0);

    // A first layout pass runs before the event count is taken, so only the shrink that follows is
    // counted.
    content.getViewTreeObserver().dispatchOnGlobalLayout();
    int before = events(context, "screenSizeChange").size();
    // Shrinking the height by 100 px and laying out twice sends exactly one event; a size that has
    // not changed sends nothing.
    content.layout(0, 0, content.getWidth(), content.getHeight() - 100);
    content.getViewTreeObserver().dispatchOnGlobalLayout();
    content.getViewTreeObserver().dispatchOnGlobalLayout();

    List<ReadableMap> events = events(context, "screenSizeChange");
    assertEquals(before + 1, events.size());
    ReadableMap changed = events.get(before);
    assertEquals(content.getWidth(), changed.getInt("width"));
    assertEquals(content.getHeight(), changed.getInt("height"));
    assertFalse(changed.getBoolean("navigationBarChanged"));
  }

  @Test
  public void restartFinishesAndStartsTheAppAgainAsALanguageSwitch() {
    start();
    Application app = activity.getApplication();
    shadowOf(app).clearNextStartedActivities();

    // The activity finishes at once, but the new start is delayed. Nothing has started at 1400 ms,
    // and by 1500 ms the launcher has been started with CLEAR_TOP.
    call(context, "FCTDeviceManager", "restartAPP");
    assertTrue(activity.isFinishing());
    idle(Duration.ofMillis(1400));
    assertNull(shadowOf(app).getNextStartedActivity());
    idle(Duration.ofMillis(100));

    Intent restart = shadowOf(app).getNextStartedActivity();
    assertEquals(LaunchEntryActivity.class.getName(), restart.getComponent().getClassName());
    assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    // Starting from that intent gives the language-switch start mode, the same one the
    // switchLanguage extra produces.
    MainActivity restarted = AppStartTest.start(restart);
    assertEquals("self_by_switch_language", AppStartTest.rootView(restarted).getAppProperties().getString("startMode"));
  }

  /** The process exit waits on a CountDownTimer, which Robolectric never lets run out by itself. */
  @Test
  public void killAppFinishesTheTask() {
    start();
    call(context, "FCTDeviceManager", "killApp");
    assertTrue(activity.isFinishing());
  }

  @Test
  public void deviceInfoAnswersTheIdAndName() {
    start();
    Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    ShadowBuild.setManufacturer("LENOVO");
    ShadowBuild.setModel("TB-X606F");

    // The ID is read back from Settings.Secure, and the name is the manufacturer and the model
    // joined by one space.
    call(context, "FCTDeviceInfoManager", "getDeviceID", callback);
    call(context, "FCTDeviceInfoManager", "getDeviceName", callback);

    assertEquals(List.of("9774d56d682e549c", "LENOVO TB-X606F"), answers);
  }

  @Test
  public void nativeExceptionsReachTheHandlerAndCloseAppClearsTheHost() {
    start();
    Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    try {
      call(context, "FCTExceptionReporter", "setHandlerForNativeException", callback);
      // Passing null options makes takeSnapshot throw inside the bridge call. The report sent to
      // the callback names the exception and the method in its stack trace.
      call(context, "FCTSnapshotManager", "takeSnapshot", null, callback);
      // A bridge callback runs once: JavaScript hands in a new one for the next report.
      call(context, "FCTExceptionReporter", "setHandlerForNativeException", callback);
      // An uncaught exception is reported as text that starts with the exception's toString, here
      // through the second callback.
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("worker died"));
    } finally {
      // The reporter installs a process-wide default handler, so the previous one is put back even
      // if a call above throws.
      Thread.setDefaultUncaughtExceptionHandler(previous);
    }
    assertEquals(2, answers.size());
    assertTrue(((String) answers.get(0)).contains("NullPointerException"));
    assertTrue(((String) answers.get(0)).contains("FCTSnapshotManager.takeSnapshot"));
    assertTrue(((String) answers.get(1)).startsWith("java.lang.IllegalStateException: worker died"));

    call(context, "FCTExceptionReporter", "closeApp");

    assertTrue(activity.isFinishing());
    assertFalse(((MainApplication) activity.getApplication()).getReactNativeHost().hasInstance());
  }

  @Test
  public void theHandlerReportsOnceThroughItsCallbackAndHandsUncaughtExceptionsOn() {
    start();
    Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    List<Throwable> handedOn = new ArrayList<>();
    // As the bridge's callback, this one may run only once.
    Callback once = args -> {
      if (!answers.isEmpty()) {
        throw new RuntimeException("Illegal callback invocation from native module");
      }
      answers.add(args[0]);
    };
    IllegalStateException died = new IllegalStateException("main thread died");
    try {
      // Installed before the reporter's handler, so the reporter finds it as the handler to pass
      // exceptions on to.
      Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
      call(context, "FCTExceptionReporter", "setHandlerForNativeException", once);
      call(context, "FCTSnapshotManager", "takeSnapshot", null, callback);
      call(context, "FCTSnapshotManager", "takeSnapshot", null, callback);
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), died);
    } finally {
      Thread.setDefaultUncaughtExceptionHandler(previous);
    }
    // Two failing snapshots give one answer, because only the first report reaches the used
    // callback. The uncaught exception then goes to the earlier handler, and the bridge exceptions
    // never do.
    assertEquals(1, answers.size());
    assertTrue(((String) answers.get(0)).contains("FCTSnapshotManager.takeSnapshot"));
    assertEquals(List.of(died), handedOn);
  }

  private Map<String, Object> oemConstants() {
    start();
    // getConstants is read straight from the module rather than through a bridge call.
    return ((BaseJavaModule) context.getCatalystInstance().getNativeModule("FCTConfigurationManager")).getConstants();
  }

  @Test
  public void aPlainBuildIsNoOem() {
    Map<String, Object> constants = oemConstants();
    assertEquals(false, constants.get("isOEM"));
    assertEquals("1.0", constants.get("currentVersion"));
    assertEquals(activity.getString(com.torverex.oem.R.string.fr_build_time), constants.get("packageTime"));
    // Exactly three constants: a plain build adds no OEM keys.
    assertEquals(3, constants.size());
  }

  @Test
  public void oemInfoComesFromMetaDataWithStringsResolvedThroughThePrefix() {
    Application app = RuntimeEnvironment.getApplication();
    Bundle meta = new Bundle();
    // Set on the installed package info before oemConstants starts the app.
    meta.putString("com.torverex.oemConfig.resPrefix", "fr_");
    meta.putString("com.torverex.oemConfig.oemPackageInfo",
        "{\"name\":\"@string/share_choose_application\",\"links\":[\"@string/build_time\",{\"title\":\"@string/none\"}],\"vendor\":\"Lenovo\"}");
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;

    Map<String, Object> constants = oemConstants();

    // The JSON's own keys become constants next to isOEM and currentVersion.
    assertEquals(true, constants.get("isOEM"));
    assertEquals("选择应用", constants.get("name"));
    List<?> links = (List<?>) constants.get("links");
    // A @string reference in links resolves with the prefix prepended, so @string/build_time reads
    // the fr_build_time resource.
    assertEquals(activity.getString(com.torverex.oem.R.string.fr_build_time), links.get(0));
    // A reference inside an object in links comes back as its literal text.
    assertEquals("@string/none", ((Map<?, ?>) links.get(1)).get("title"));
    // Plain strings pass through unchanged.
    assertEquals("Lenovo", constants.get("vendor"));
    assertEquals("1.0", constants.get("currentVersion"));
  }
}
