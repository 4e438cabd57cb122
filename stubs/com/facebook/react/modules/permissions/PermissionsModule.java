// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.modules.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.PermissionAwareActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * The stock "PermissionsAndroid" module: checks permissions, and asks the current activity for
 * those not granted yet, answering "granted" or "denied" from the activity's permission result.
 */
public class PermissionsModule extends ReactContextBaseJavaModule {

  private static final String GRANTED = "granted";
  private static final String DENIED = "denied";
  private int requestCode = 0;

  public PermissionsModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "PermissionsAndroid";
  }

  public void checkPermission(String permission, Promise promise) {
    promise.resolve(isGranted(permission));
  }

  public void shouldShowRequestPermissionRationale(String permission, Promise promise) {
    Activity activity = getCurrentActivity();
    if (activity == null) {
      promise.reject(new IllegalStateException("No activity to ask about " + permission));
      return;
    }
    promise.resolve(activity.shouldShowRequestPermissionRationale(permission));
  }

  public void requestPermission(String permission, final Promise promise) {
    if (isGranted(permission)) {
      promise.resolve(GRANTED);
      return;
    }
    request(new String[]{permission}, new WritableNativeMap(), promise, results -> results.getString(permission));
  }

  /** Resolves a map of each permission to "granted" or "denied"; only those not granted are asked. */
  public void requestMultiplePermissions(ReadableArray permissions, Promise promise) {
    WritableMap results = new WritableNativeMap();
    List<String> asked = new ArrayList<>();
    for (int i = 0; i < permissions.size(); i++) {
      String permission = permissions.getString(i);
      if (isGranted(permission)) {
        results.putString(permission, GRANTED);
      } else {
        asked.add(permission);
      }
    }
    if (asked.isEmpty()) {
      promise.resolve(results);
      return;
    }
    request(asked.toArray(new String[0]), results, promise, map -> map);
  }

  private boolean isGranted(String permission) {
    return getReactApplicationContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
  }

  private void request(String[] permissions, final WritableMap results, final Promise promise,
      final Function<WritableMap, Object> answer) {
    Activity activity = getCurrentActivity();
    if (!(activity instanceof PermissionAwareActivity)) {
      promise.reject(new IllegalStateException("No activity that can ask for permissions"));
      return;
    }
    final int code = ++requestCode;
    ((PermissionAwareActivity) activity).requestPermissions(permissions, code, (resultCode, asked, grantResults) -> {
      if (resultCode != code) {
        return false;
      }
      for (int i = 0; i < asked.length; i++) {
        // Refusal is always "denied" here; React Native answers "never_ask_again" when the
        // activity would show no rationale.
        boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
        results.putString(asked[i], granted ? GRANTED : DENIED);
      }
      promise.resolve(answer.apply(results));
      return true;
    });
  }
}
