/*
 * Drives the native module registered as LocationObserver the way JavaScript would. A one-shot
 * getCurrentPosition request sends its success and error callbacks into two lists. A
 * startObserving/stopObserving window reports its updates, which are read back as
 * geolocationDidChange events. Fixes are injected through Robolectric's shadow LocationManager, so
 * each test controls exactly when a position arrives relative to the request's timeout. Both
 * location permissions are granted before every test, and the denied case swaps in a shadow whose
 * getLastKnownLocation throws instead.
 */
package com.torverex.base.react.modules;

import static com.torverex.platform.ViewHost.events;
import static com.torverex.platform.ViewHost.idle;
import static com.torverex.platform.ViewHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.torverex.platform.ViewHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** LocationObserver: one position, and the updates between startObserving and stopObserving. */
@RunWith(RobolectricTestRunner.class)
public class LocationObserverTest {

  /**
   * Its shadow is where permissions are granted, and it supplies the LocationManager that receives
   * the simulated fixes.
   */
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Each callback stores only args[0], so the size of each list counts how many times the module
   * answered; the tests expect at most one answer per request.
   */
  private final List<Object> successes = new ArrayList<>();
  private final List<Object> errors = new ArrayList<>();
  private ViewHost host;
  private TencentLocationModule observer;

  @Before
  public void setUp() {
    // Granted before the module is looked up, so any check the module makes at request time sees
    // both permissions; the denied test gets its failure from the shadow instead of revoking
    // these.
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    host = new ViewHost();
    // Looked up by its registered name from the host's catalyst instance, so this is the same
    // instance JavaScript calls.
    observer = (TencentLocationModule) host.reactContext.getCatalystInstance().getNativeModule("LocationObserver");
  }

  private void getCurrentPosition(double timeout) {
    // The timeout is in milliseconds, as the tests use it: 1000 expires once idle advances one
    // second, while 10000 does not expire within a test.
    getCurrentPosition(map("timeout", timeout));
  }

  private void getCurrentPosition(WritableMap options) {
    // Writes into the caller's map, so a map from map() can be passed bare; callers only choose
    // the timeout, and every request also asks for high accuracy and a maximumAge of 0.
    options.putBoolean("enableHighAccuracy", true);
    options.putDouble("maximumAge", 0);
    observer.getCurrentPosition(options, args -> successes.add(args[0]), args -> errors.add(args[0]));
  }

  /** A GPS fix in Beijing, in WGS-84 as the device reports it. */
  private void fix(long time) {
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLatitude(39.9);
    location.setLongitude(116.4);
    location.setAccuracy(5);
    // The fix time becomes the reported timestamp (1000 in, 1000.0 out), and it is the only field
    // that tells the fixes apart.
    location.setTime(time);
    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    // Lets whatever the fix set off run before the caller asserts.
    idle();
  }

  private List<Double> observedTimes() {
    // Only timestamps are kept, because every fix has the same point and accuracy.
    return events(host.reactContext, "geolocationDidChange").stream()
        .map(event -> event.getDouble("timestamp")).collect(Collectors.toList());
  }

  @Test
  public void positionIsAnsweredAndObservedUntilStopped() {
    getCurrentPosition(10000);
    fix(1000);

    assertEquals(List.of(), errors);
    ReadableMap position = (ReadableMap) successes.get(0);
    ReadableMap coords = position.getMap("coords");
    // GCJ-02 shifts a point in China by a few hundred metres.
    assertNotEquals(39.9, coords.getDouble("latitude"), 1e-6);
    // Still within 0.01 degree of the reported point, so the conversion moves the point without
    // sending it far away.
    assertEquals(39.9, coords.getDouble("latitude"), 0.01);
    assertEquals(116.4, coords.getDouble("longitude"), 0.01);
    assertEquals(5, coords.getDouble("accuracy"), 0);
    assertEquals(1000, position.getDouble("timestamp"), 0);

    // Observing starts only after the one-shot answer, so fix(1000) must not appear among the
    // events.
    observer.startObserving(map());
    fix(2000);
    fix(3000);
    observer.stopObserving();
    // Sent after stopObserving; its absence from observedTimes shows the updates stopped.
    fix(4000);

    // Still one: the answered request does not also report the observed fixes 2000 and 3000.
    assertEquals(1, successes.size());
    assertEquals(List.of(2000.0, 3000.0), observedTimes());
  }

  @Test
  public void aPositionRequestAnswersOnceWithATimeout() {
    getCurrentPosition(1000);
    // The full timeout elapses before any fix arrives.
    idle(Duration.ofMillis(1000));
    fix(1000);

    assertEquals(List.of(), successes);
    assertEquals(1, errors.size());
    // Code 3 is the timeout error; the later fix adds neither a success nor a second error.
    assertEquals(3, ((ReadableMap) errors.get(0)).getInt("code"));
  }

  @Test
  public void aPositionRequestWithoutTimeoutWaitsForTheFix() {
    // An empty map carries no timeout key, so the request has no deadline.
    getCurrentPosition(map());
    // A second passes with no error, and the late fix is still delivered as the answer.
    idle(Duration.ofMillis(1000));
    fix(1000);

    assertEquals(List.of(), errors);
    assertEquals(1000, ((ReadableMap) successes.get(0)).getDouble("timestamp"), 0);
  }

  /** Android without the location permission. */
  @Implements(LocationManager.class)
  public static class DeniedLocationManager extends ShadowLocationManager {
    @Implementation
    @Override
    protected Location getLastKnownLocation(String provider) {
      // Thrown where the module asks for a position, so the module has to turn the exception into
      // an error callback.
      throw new SecurityException("no location permission");
    }
  }

  @Test
  @Config(shadows = DeniedLocationManager.class)
  public void aFailingPositionRequestAnswersWithAnError() {
    getCurrentPosition(10000);

    assertEquals(List.of(), successes);
    ReadableMap error = (ReadableMap) errors.get(0);
    // Code 2 is what the module answers when the lookup throws, and the exception's text is
    // carried in the message.
    assertEquals(2, error.getInt("code"));
    assertTrue(error.getString("message").contains("no location permission"));
  }
}
