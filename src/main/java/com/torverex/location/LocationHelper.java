/*
 * Wraps the system LocationManager to produce one location fix for a listener. requestLocation
 * prefers a cached GPS fix; otherwise it asks for a single new update from the network provider
 * when that is enabled, else from GPS, and delivers it through SingleLocationListener, which
 * unregisters itself after the first fix. Both providers being off, a missing permission and any
 * other exception are all reported to the listener as a null location.
 */
package com.torverex.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.torverex.base.IFLogger;

public class LocationHelper {

    private LocationManager locationManager;

    public LocationHelper(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean isGpsEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean isNetworkEnabled() {
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * True when GPS or network is switched on; other providers are not considered.
     */
    public boolean isLocationEnabled() {
        return isGpsEnabled() || isNetworkEnabled();
    }

    public static void openLocationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK is required when the context is not an Activity, as with the application
        // context the module passes in.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void requestLocation(OnLocationListener listener) {
        try {
            // With both providers off no update could arrive, so the listener is answered at once
            // with null.
            if (!isLocationEnabled()) {
                listener.onLocationChanged(null);
                return;
            }
            boolean gpsEnabled = isGpsEnabled();
            boolean networkEnabled = isNetworkEnabled();

            if (gpsEnabled) {
                Location lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                // A cached GPS fix answers without waiting; an empty cache falls through to a live
                // request.
                if (lastLocation != null) {
                    listener.onLocationChanged(lastLocation);
                    return;
                }
            }
            // Example: GPS on, network off and no cached fix asks GPS; with network on the live
            // request goes to network whatever the GPS state.
            String provider = networkEnabled ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            // A null Looper makes the callback arrive on the calling thread.
            locationManager.requestSingleUpdate(provider, new SingleLocationListener(listener), null);
        } catch (SecurityException e) {
            IFLogger.error("没有定位权限", e);
            listener.onLocationChanged(null);
        } catch (Exception e) {
            IFLogger.error("定位失败", e);
            listener.onLocationChanged(null);
        }
    }


    private class SingleLocationListener implements LocationListener {

        private OnLocationListener listener;

        private SingleLocationListener(OnLocationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (listener != null) {
                listener.onLocationChanged(location);
            }
            // Unregistering after the first fix keeps the request one-shot and drops
            // LocationManager's hold on this listener.
            locationManager.removeUpdates(this);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    public interface OnLocationListener {
        void onLocationChanged(Location location);
    }
}
