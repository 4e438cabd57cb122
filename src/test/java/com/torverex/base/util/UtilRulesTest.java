/*
 * Pins down the contracts of the shared utilities: CSS colour parsing with a fallback, conversion
 * between React bridge maps and fastjson or org.json objects, the permission helper's routing of
 * results through the activity, and the logger, locale and upload-folder rules. Each test calls
 * the utilities directly, with Robolectric supplying the application, the activities and log
 * capture.
 */
package com.torverex.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.torverex.MainActivity;
import com.torverex.base.IFLogger;
import com.torverex.platform.ViewHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Rules of the shared utilities that the modules rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

  @Test
  public void colorParserReadsCssFormsAndFallsBackToTheDefault() {
    // Alpha 0.5 becomes 127, so the fraction is scaled by 255 and truncated (127.5 to 127) rather
    // than rounded.
    assertEquals(Color.argb(127, 255, 0, 0), ColorParser.parseColor("rgba(255, 0, 0, 0.5)"));
    // Channels above 255 are clamped, so 300 reads as 255.
    assertEquals(Color.rgb(255, 0, 7), ColorParser.parseColor("rgb(300,0,7)"));
    assertEquals(Color.RED, ColorParser.parseColor("#ff0000"));
    // transparent is a recognised name, so the fallback is not used.
    assertEquals(Color.TRANSPARENT, ColorParser.parseColor("transparent", Color.BLUE));
    // rgba with only three values is rejected and falls back, as are unknown words and the empty
    // string below.
    assertEquals(Color.BLUE, ColorParser.parseColor("rgba(1,2,3)", Color.BLUE));
    assertEquals(Color.BLUE, ColorParser.parseColor("not a colour", Color.BLUE));
    assertEquals(Color.BLUE, ColorParser.parseColor("", Color.BLUE));
  }

  @Test
  public void readableConverterKeepsTheShapeAndReadsAbsentValuesAsDefaults() {
    WritableMap inner = Arguments.createMap();
    inner.putBoolean("on", true);
    WritableArray list = Arguments.createArray();
    list.pushInt(3);
    list.pushNull();
    WritableMap map = Arguments.createMap();
    map.putInt("count", 3);
    map.putString("name", "");
    map.putMap("inner", inner);
    map.putArray("list", list);

    JSONObject json = ReadableConverter.toMap(map);

    // Numbers come back as Double: the int 3 that was put in arrives as 3.0.
    assertEquals(3.0, json.get("count"));
    // A null inside an array stays as a null entry, so the list keeps its length and positions.
    assertEquals(Arrays.asList(3.0, null), json.getJSONArray("list"));
    assertTrue(ReadableConverter.getBoolean(json.getJSONObject("inner"), "on"));
    // An empty string counts as absent and gets the default, just as a missing key does for
    // getIntOrDefault below.
    assertEquals("none", ReadableConverter.getStringOrDefault(json, "name", "none"));
    assertEquals(7, ReadableConverter.getIntOrDefault(json, "missing", 7));
  }

  @Test
  public void jsonConverterTurnsOtherNumbersIntoStrings() throws Exception {
    // 10000000000 is too large for an int, so org.json holds it as a Long.
    org.json.JSONObject json = new org.json.JSONObject("{\"big\":10000000000,\"n\":1,\"d\":1.5,\"a\":[true,null]}");

    WritableMap map = JsonConverter.toWritableMap(json);

    // A number that is neither an int nor a double, here the Long, is written to the map as its
    // decimal string.
    assertEquals("10000000000", map.getString("big"));
    assertEquals(1, map.getInt("n"));
    assertEquals(1.5, map.getDouble("d"), 0);
    // A JSON null inside an array becomes the string "null", not a bridge null.
    assertEquals("null", map.getArray("a").getString(1));
    // Going back, the int 1 comes out as 1.0.
    assertEquals(1.0, JsonConverter.toJsonObject(map).get("n"));
  }

  /**
   * Records each outcome as a string, so one list shows both the order of answers and the
   * permissions reported as denied.
   */
  private static PermissionHelper.PermissionCallback recordingInto(final List<String> heard) {
    return new PermissionHelper.PermissionCallback() {
      @Override
      public void onGranted() {
        heard.add("granted");
      }

      @Override
      public void onDenied(List<String> permissions) {
        heard.add("denied " + permissions);
      }
    };
  }

  /** Each round runs in its own activity: Android takes one permission request at a time. */
  @Test
  public void permissionResultsReachTheRequestThroughTheActivity() {
    List<String> heard = new ArrayList<>();
    PermissionHelper.PermissionCallback callback = recordingInto(heard);
    String[] camera = {Manifest.permission.CAMERA};
    // Each row is the request code the result is delivered with, then the grant value; every
    // request uses GROUP_CAMERA, so the GROUP_STORAGE round reaches no callback.
    int[][] rounds = {
        {PermissionHelper.GROUP_CAMERA, PackageManager.PERMISSION_DENIED},
        {PermissionHelper.GROUP_STORAGE, PackageManager.PERMISSION_GRANTED},
        {PermissionHelper.GROUP_CAMERA, PackageManager.PERMISSION_GRANTED}};

    for (int[] round : rounds) {
      MainActivity activity = new ViewHost().activity;
      PermissionHelper.newRequest(activity).addPermissions(camera).request(activity, PermissionHelper.GROUP_CAMERA, callback);
      // The helper passed exactly the camera permission on to the activity.
      assertEquals(List.of(camera), List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
      activity.onRequestPermissionsResult(round[0], camera, new int[] {round[1]});
    }

    // Three rounds give two entries: the result delivered with GROUP_STORAGE was not heard by a
    // request made with GROUP_CAMERA.
    assertEquals(List.of("denied [" + Manifest.permission.CAMERA + "]", "granted"), heard);
  }

  /** A cancelled dialog grants nothing, and a request answered at once does not hear later results. */
  @Test
  public void permissionResultsWithoutGrantsOrForOtherRequestsGrantNothing() {
    List<String> heard = new ArrayList<>();
    PermissionHelper.PermissionCallback callback = recordingInto(heard);
    String[] camera = {Manifest.permission.CAMERA};
    MainActivity activity = new ViewHost().activity;

    PermissionHelper.newRequest(activity).addPermissions(camera).request(activity, PermissionHelper.GROUP_CAMERA, callback);
    // Empty arrays stand for a cancelled dialog; the callback still hears denied with the camera
    // permission listed, taken from the request rather than from the empty result.
    activity.onRequestPermissionsResult(PermissionHelper.GROUP_CAMERA, new String[0], new int[0]);

    // Granted before the second request, which answers granted at once; the later result for the
    // same code adds nothing, so there is only one granted.
    shadowOf(activity.getApplication()).grantPermissions(camera);
    PermissionHelper.newRequest(activity).addPermissions(camera).request(activity, PermissionHelper.GROUP_CAMERA, callback);
    activity.onRequestPermissionsResult(PermissionHelper.GROUP_CAMERA, camera, new int[] {PackageManager.PERMISSION_GRANTED});

    assertEquals(List.of("denied [" + Manifest.permission.CAMERA + "]", "granted"), heard);
  }

  @Test
  public void appLogsAtInfoAndUnknownLanguagesFallBackToSimplifiedChinese() {
    Application app = RuntimeEnvironment.getApplication();
    ShadowLog.clear();
    IFLogger.info("tag", "shown");
    // Debug is below what the app logs, so only the info line is recorded.
    IFLogger.debug("tag", "hidden", null);
    assertEquals(1, ShadowLog.getLogsForTag("tag").size());
    assertEquals(Log.INFO, ShadowLog.getLogsForTag("tag").get(0).type);

    assertEquals("", LocaleUtil.getLocaleTag(app));
    // fr-FR is not a supported language, so the configuration falls back to simplified Chinese.
    LocaleUtil.setAppLocale(app, "fr-FR");
    assertEquals(Locale.SIMPLIFIED_CHINESE, app.getResources().getConfiguration().getLocales().get(0));
    // The upload folder sits in its own path segment and is not glued onto the end of the files
    // directory name.
    assertFalse(FileUtils.getUploadDir(app).endsWith("filesupload"));
    assertTrue(FileUtils.getUploadDir(app).endsWith("/upload"));
  }
}
