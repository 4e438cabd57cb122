// Stand-in for the Tencent location SDK: see README, Stand-ins.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's location service, answered from Android's own location provider: GPS when the request
 * allows it, else the network. Requests return 0, the SDK's status for a request that runs.
 */
public class TencentLocationManager {

  private static TencentLocationManager instance;

  private final Context context;
  private final LocationManager locationManager;
  private final Map<TencentLocationListener, LocationListener> listeners = new HashMap<>();
  private TencentLocation lastKnownLocation;

  private TencentLocationManager(Context context) {
    this.context = context;
    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
  }

  /** One manager for the application. */
  public static synchronized TencentLocationManager getInstance(Context context) {
    Context application = context.getApplicationContext();
    if (instance == null || instance.context != application) {
      instance = new TencentLocationManager(application);
    }
    return instance;
  }

  /** The last fix this manager handed on, or null. */
  public TencentLocation getLastKnownLocation() {
    return lastKnownLocation;
  }

  public int requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
    return request(request, listener, looper, true);
  }

  public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
    return request(request, listener, looper, false);
  }

  public void removeUpdates(TencentLocationListener listener) {
    LocationListener locationListener = listeners.remove(listener);
    if (locationListener != null) {
      locationManager.removeUpdates(locationListener);
    }
  }

  private int request(TencentLocationRequest request, final TencentLocationListener listener, Looper looper,
      final boolean single) {
    removeUpdates(listener);
    LocationListener locationListener = new LocationListener() {
      @Override
      public void onLocationChanged(Location location) {
        if (single) {
          removeUpdates(listener);
        }
        lastKnownLocation = new TencentLocation(location);
        listener.onLocationChanged(lastKnownLocation, TencentLocation.ERROR_OK, "");
      }
    };
    String provider = request.isAllowGPS() ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    locationManager.requestLocationUpdates(provider, 0, 0, locationListener, looper);
    listeners.put(listener, locationListener);
    return 0;
  }
}
