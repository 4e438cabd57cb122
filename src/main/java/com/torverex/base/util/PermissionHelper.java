/*
 * Runtime permission requests with a callback. newRequest builds a PermissionRequest and its
 * listener, addPermissions collects those not yet granted, and request either answers at once or
 * registers the listener and asks the system. The host must pass each system result to
 * notifyResult, which calls and unregisters every listener; dispatchResult reacts only when the
 * request code matches. Because listeners are one-shot, a result with another code still consumes
 * them.
 */
package com.torverex.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.torverex.base.event.PermissionListener;
import com.torverex.base.event.PermissionResultEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

public class PermissionHelper {

  /**
   * Passed as the request code; matching is by value only, so pending requests that share a group
   * all react to one result.
   */
  public static int GROUP_NONE = 0;
  public static int GROUP_STORAGE = 1;
  public static int GROUP_CAMERA = 2;
  public static int GROUP_AUDIO = 3;

  private static List<PermissionListener> listeners = new ArrayList<>();
  private static PermissionRequest instance;

  /**
   * Makes a one-shot listener bound to this request, registered when the request is sent. Every
   * listener registered since the last result hears the next one, and each request acts only if
   * its own request code matches.
   */
  public static PermissionRequest newRequest(Context context) {
    final PermissionRequest request = new PermissionRequest();
    request.missingPermissions = new ArrayList<>();
    request.requiredPermissions = new ArrayList<>();
    request.contextRef = new WeakReference<>(context);
    instance = request;

    PermissionListener listener = new PermissionListener() {

      @Override
      public boolean onPermissionResult(PermissionResultEvent result) {
        dispatchResult(request, result.getRequestCode(), result.getPermissions(), result.getGrantResults());
        return false;
      }
    };

    request.listener = listener;

    return request;
  }

  public static void dispatchResult(PermissionRequest request, int requestCode, String[] permissions, int[] grants) {
    if (request.requestCode == requestCode) {
      // A result without grants (a cancelled dialog) grants nothing.
      boolean granted = grants.length > 0;
      // Any entry that isn't granted keeps the rest false: grants {0, -1, 0} end false, and {0, 0}
      // end true.
      for (int grant : grants) {
        if (!granted || grant != PackageManager.PERMISSION_GRANTED) {
          granted = false;
        } else {
          granted = true;
        }
      }

      if (granted) {
        request.callback.onGranted();
      } else {
        // A denial reports every permission that was missing when added, not only those refused
        // this time.
        request.callback.onDenied(request.missingPermissions);
      }
    }
  }

  public static boolean hasPermissions(Context context, String... permissions) {
    // Uses the same sticky-false loop as dispatchResult; with no permissions given the answer is
    // true.
    boolean hasAllPermissions = true;
    for (String permission : permissions) {
      if (!hasAllPermissions || ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
        hasAllPermissions = false;
      } else {
        hasAllPermissions = true;
      }
    }

    return hasAllPermissions;
  }

  public static void notifyResult(PermissionResultEvent result) {
    // iterate over a copy so listeners can be removed while notifying
    for (EventListener listener : new ArrayList<PermissionListener>(listeners)) {
      if (!(listener instanceof PermissionListener)) {
        continue;
      }

      ((PermissionListener) listener).onPermissionResult(result);
      // Each listener is removed after its call, whether or not its request code matched.
      listeners.remove(listener);
    }
  }

  public interface PermissionCallback {

    void onGranted();

    void onDenied(List<String> permissions);

  }

  public static class PermissionRequest {
    private WeakReference<Context> contextRef;
    private List<String> missingPermissions;
    private List<String> requiredPermissions;
    private PermissionCallback callback;
    private PermissionListener listener;
    private int defaultRequestCode = 0x12;
    private int requestCode = defaultRequestCode;

    private PermissionRequest() {
    }

    public PermissionRequest addPermissions(String... permissions) {
      for (String permission : permissions) {
        // Skips permissions that are already granted or already listed.
        if (contextRef != null && ContextCompat.checkSelfPermission(contextRef.get(), permission) != PackageManager.PERMISSION_GRANTED && !missingPermissions.contains(permission)) {
          missingPermissions.add(permission);
        }
      }

      return this;
    }

    public void request(Activity activity, int requestCode, PermissionCallback callback) {
      this.requestCode = requestCode;
      this.callback = callback;
      requestNow(activity);
    }

    private void requestNow(Activity activity) {
      // Without a callback nothing happens, not even a system request.
      if (callback == null) {
        return;
      }

      if (missingPermissions.isEmpty()) {
        // With nothing missing, the grant is reported synchronously and no system dialog appears.
        callback.onGranted();
      } else {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
          // Before M a missing permission can't be asked for at runtime, so it is denied outright.
          callback.onDenied(missingPermissions);
        } else {
          String[] permissions = new String[missingPermissions.size()];
          for (int i = 0; i < permissions.length; i++) {
            permissions[i] = missingPermissions.get(i);
          }

          if (contextRef != null) {
            // Registered just before asking so that the coming result reaches it through
            // notifyResult.
            listeners.add(listener);
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
          }
        }
      }
    }
  }

}
