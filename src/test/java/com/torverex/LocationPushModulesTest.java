/*
 * Robolectric tests that drive the location and push native modules through a ViewHost's catalyst
 * instance. Each test builds its host with start and looks up the modules by name. Location
 * answers are collected as text in the heard list, and push events are read back from the JS calls
 * the catalyst recorded. Location tests feed fixes through the shadow LocationManager, and push
 * tests feed messages through broadcasts and new intents. idle lets posted work run before the
 * assertions. tearDown unregisters push and winds down the activity whenever a push module exists,
 * so a registration does not carry into the next test.
 */
package com.torverex;

import static com.torverex.platform.ViewHost.events;
import static com.torverex.platform.ViewHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.torverex.location.FCTLocationManager;
import com.torverex.platform.ViewHost;
import com.torverex.push.FCTPushManager;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One-shot location (FCTLocationManager) and push notifications (FCTPushManager). */
@RunWith(RobolectricTestRunner.class)
public class LocationPushModulesTest {

  /**
   * The permissions the location module asks for, in the order the request is expected to list
   * them.
   */
  private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION,
      Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS};

  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Holds callback answers in arrival order as text such as "success [31.25, 121.5]", so one
   * assertion checks both content and order.
   */
  private final List<String> heard = new ArrayList<>();
  private ViewHost host;
  private CatalystInstance catalyst;

  /**
   * catalyst must be set here before any module lookup; permissions a test needs at startup are
   * granted before calling this.
   */
  private void start(Intent intent) {
    host = new ViewHost(intent);
    catalyst = host.reactContext.getCatalystInstance();
  }

  /**
   * Only provider, coordinates and the current time are set; every other field keeps its default.
   */
  private static Location fix(String provider, double latitude, double longitude) {
    Location location = new Location(provider);
    location.setLatitude(latitude);
    location.setLongitude(longitude);
    location.setTime(System.currentTimeMillis());
    return location;
  }

  /**
   * The success callback gets latitude then longitude, which Arrays.toString renders as "[31.25,
   * 121.5]".
   */
  private void startLocation() {
    ((FCTLocationManager) catalyst.getNativeModule("FCTLocationManager"))
        .startLocation(args -> heard.add("success " + Arrays.toString(args)), args -> heard.add("error " + Arrays.toString(args)));
  }

  @Test
  public void locationAnswersWithTheFixOrAnErrorAndOpensTheSettings() {
    shadowOf(app).grantPermissions(LOCATION);
    start(new Intent());
    ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    // The simulated GPS fix is kept as that provider's last location. Neither call below is idled,
    // so the first is answered straight from this fix.
    locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 31.25, 121.5));
    startLocation();

    // With both providers off, the second call fails with the error text before any idle.
    locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    startLocation();
    assertEquals(List.of("success [31.25, 121.5]", "error [无法定位]"), heard);

    ((FCTLocationManager) catalyst.getNativeModule("FCTLocationManager")).openLocationSettings();
    // Robolectric records the settings activity that openLocationSettings starts instead of
    // showing it.
    assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
  }

  /** Missing permissions are asked for first; with no stored GPS fix the network gives a fresh one. */
  @Test
  public void locationAsksForPermissionsThenWaitsForAFreshNetworkFix() {
    // Nothing is granted before start, so the first lookup has to ask for permissions.
    start(new Intent());
    ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    startLocation();

    // The request lists all three permissions in LOCATION order.
    assertEquals(List.of(LOCATION), List.of(shadowOf(host.activity).getLastRequestedPermission().requestedPermissions));
    assertTrue(heard.isEmpty());
    shadowOf(app).grantPermissions(LOCATION);
    // Granting gives no answer yet: the lookup then waits, because the network provider has no fix
    // so far.
    host.activity.onRequestPermissionsResult(shadowOf(host.activity).getLastRequestedPermission().requestCode, LOCATION,
        new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    assertTrue(heard.isEmpty());
    // The fresh network fix reaches the callback only once idle has run.
    locations.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 39.9, 116.4));
    idle();

    assertEquals(List.of("success [39.9, 116.4]"), heard);
  }

  /** Two lookups waiting at once each answer their own caller. */
  @Test
  public void locationLookupsWaitingTogetherAnswerEachCaller() {
    shadowOf(app).grantPermissions(LOCATION);
    start(new Intent());
    ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    // Only the network provider is on and it has no fix yet, so both calls below wait.
    locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    FCTLocationManager location = (FCTLocationManager) catalyst.getNativeModule("FCTLocationManager");
    location.startLocation(args -> heard.add("first " + Arrays.toString(args)), args -> heard.add("first error"));
    location.startLocation(args -> heard.add("second " + Arrays.toString(args)), args -> heard.add("second error"));

    locations.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 39.9, 116.4));
    idle();

    // Each caller is answered once from the single fix, in the order they asked.
    assertEquals(List.of("first [39.9, 116.4]", "second [39.9, 116.4]"), heard);
  }

  private FCTPushManager push() {
    return (FCTPushManager) catalyst.getNativeModule("FCTPushManager");
  }

  /** The payloads of the push events that reached JavaScript, as "event title". */
  private List<String> pushEvents() {
    // Keeps only emitter calls whose event name starts with "push", in the order they were sent;
    // the second argument is the payload map.
    List<String> events = new ArrayList<>();
    for (CatalystInstance.JSCall call : catalyst.getJSCalls()) {
      if (call.module == RCTNativeAppEventEmitter.class && ((String) call.args.get(0)).startsWith("push")) {
        events.add(call.args.get(0) + " " + ((ReadableMap) call.args.get(1)).getString("title"));
      }
    }
    return events;
  }

  /**
   * The content is a JSON text and extra holds one key, so the received event can be checked field
   * by field.
   */
  private static MiPushMessage message(String title) {
    MiPushMessage message = new MiPushMessage();
    message.setTitle(title);
    message.setContent("{}");
    message.getExtra().put("report", "42");
    return message;
  }

  private void serviceSends(Serializable message) {
    // Delivers a message the way the push service does, through the receiver action with the
    // message under key_message; idle lets the broadcast and its work run.
    app.sendBroadcast(new Intent(PushMessageReceiver.ACTION).putExtra("key_message", message));
    idle();
  }

  @After
  public void tearDown() {
    // Skipped when no host started a push module. Unregistering first leaves no registration
    // behind, then the activity goes through pause, stop and destroy.
    if (catalyst != null && catalyst.getNativeModule("FCTPushManager") != null) {
      push().unregisterPush(args -> { });
      host.controller.pause().stop().destroy();
      idle();
    }
  }

  @Test
  public void pushRegistersUnregistersAndSendsReceivedAndClickedMessages() {
    start(new Intent());
    push().registerPush("alice", args -> heard.add("registered " + args[0]));
    idle();
    // Nothing launched the app from a click, so the pending check answers false.
    push().checkNeedShowMessage(args -> heard.add("pending " + args[0]));

    serviceSends(message("arrived"));
    // A click on a running app arrives as a new intent and goes to JavaScript as
    // pushMessageClicked.
    host.controller.newIntent(new Intent().putExtra("key_message", message("clicked")));
    push().unregisterPush(args -> heard.add("unregistered " + args[0]));
    idle();

    // Registering and unregistering both answer with a map of the name and success.
    assertEquals(List.of("registered {name=alice, success=true}", "pending false", "unregistered {name=alice, success=true}"), heard);
    assertEquals(List.of("pushMessageReceived arrived", "pushMessageClicked clicked"), pushEvents());
    ReadableMap received = events(host.reactContext, "pushMessageReceived").get(0);
    assertEquals("{}", received.getString("content"));
    // Extras reach JavaScript as strings inside a nested extra map.
    assertEquals("42", received.getMap("extra").getString("report"));
  }

  /**
   * A click that opened the app waits until JavaScript asks; the account is bound once however
   * many channels report; resuming clears the notifications.
   */
  @Test
  public void pushKeepsLaunchClicksForJavaScriptAndReportsRegistrationOnce() {
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // Posted before start, so the count below shows that starting the app cleared it.
    notifications.notify(1, new Notification());
    start(new Intent().putExtra("key_message", message("launch")));
    assertEquals(0, shadowOf(notifications).size());
    // The launch click is held back until JavaScript asks for it.
    assertTrue(pushEvents().isEmpty());

    push().checkNeedShowMessage(args -> heard.add("pending " + args[0]));
    // The first check answers true and sends the held click. The second answers false, so the
    // click goes out once.
    push().checkNeedShowMessage(args -> heard.add("pending " + args[0]));
    assertEquals(List.of("pushMessageClicked launch"), pushEvents());

    push().registerPush("bob", args -> heard.add("registered " + args[0]));
    idle();
    // A command message reports registration again, but only one registered answer arrives.
    serviceSends(new MiPushCommandMessage(0));
    assertEquals(List.of("pending true", "pending false", "registered {name=bob, success=true}"), heard);
  }

  /** Any channel name other than auto or xinge registers with no push service, so no answer comes. */
  @Test
  public void pushWithTheFallbackChannelGivesNoAnswer() {
    // The channel meta-data is set before start, so the host starts with a name the module treats
    // as the fallback.
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
        .applicationInfo.metaData.putString("com.torverex.push.channel", "none");
    start(new Intent());
    push().registerPush("carol", args -> heard.add("registered " + args[0]));
    idle();
    // Still empty after idle: the fallback channel never calls back.
    assertTrue(heard.isEmpty());
  }
}
