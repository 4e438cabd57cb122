/*
 * Looks up the device location for JavaScript as a React Native module. startLocation first
 * collects the location permissions not yet granted and asks for them through PermissionHelper if
 * there are any, then hands the lookup to LocationHelper. Each lookup gets its own listener, which
 * answers that call's callbacks with latitude and longitude, or with an error message when no fix
 * comes back. openLocationSettings opens the system screen where the user can switch location
 * sources on.
 */
package com.torverex.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.torverex.base.util.PermissionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FCTLocationManager extends ReactContextBaseJavaModule {

    private static final String TAG = "FCTLocationManager";

    /**
     * Runtime permissions checked before each lookup; whichever of them are still missing are
     * requested together in one prompt.
     */
    private String[] needPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
    };

    /**
     * One helper serves every call; state per call lives in the listener each lookup creates, so
     * concurrent calls do not share callbacks.
     */
    private LocationHelper mLocationClient;

    public FCTLocationManager(ReactApplicationContext reactContext) {
        super(reactContext);
        mLocationClient = new LocationHelper(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under the same name as the TAG string.
        return TAG;
    }

    @ReactMethod
    public void startLocation(final Callback successCallback, final Callback errorCallback) {
        List<String> permissions = findDeniedPermissions(needPermissions);
        // Nothing is missing, so the prompt is skipped and the lookup starts at once.
        if (permissions.isEmpty()) {
            startLocationInner(successCallback, errorCallback);
        } else {
            // The prompt answers asynchronously, so the lookup runs from the permission callbacks
            // instead of here.
            PermissionHelper.newRequest(getReactApplicationContext())
                    .addPermissions(permissions.toArray(new String[0]))
                    .request(getCurrentActivity(), PermissionHelper.GROUP_CAMERA, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            startLocationInner(successCallback, errorCallback);
                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            // A refused grant still runs the lookup; LocationHelper then reports a
                            // null location, which onLocationChanged turns into the error callback
                            // instead of leaving the caller without a reply.
                            startLocationInner(successCallback, errorCallback);
                        }
                    });
        }
    }

    @ReactMethod
    public void openLocationSettings() {
        LocationHelper.openLocationSettings(getReactApplicationContext());
    }

    /**
     * Permissions are checked just before this, and LocationHelper catches the SecurityException
     * that a missing grant raises. Each lookup answers the callbacks of the call that asked.
     */
    @SuppressLint("MissingPermission")
    private void startLocationInner(final Callback successCallback, final Callback errorCallback) {
        mLocationClient.requestLocation(new LocationHelper.OnLocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                FCTLocationManager.this.onLocationChanged(location, successCallback, errorCallback);
            }
        });
    }

    private List<String> findDeniedPermissions(String[] permissions) {
        // Before API 23 permissions are granted at install time, so none counts as denied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return Collections.emptyList();
        }
        ArrayList<String> deniedPermissions = new ArrayList<>();
        Context context = getReactApplicationContext().getBaseContext();
        for (String permission : permissions) {
            // Example: if only fine location is refused, the list holds that one entry and only it
            // is requested.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    private void onLocationChanged(Location location, Callback successCallback, Callback errorCallback) {
        // Results are only passed on to a caller that gave callbacks.
        if (successCallback != null) {
            if (location != null) {
                // A React Native callback may be invoked once; exactly one of the pair fires for
                // each location result here.
                successCallback.invoke(location.getLatitude(), location.getLongitude());
            } else {
                errorCallback.invoke("无法定位");
            }
        }
    }
}
