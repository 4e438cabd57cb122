// Stand-in for the Tencent location SDK: see README, Stand-ins.
package com.tencent.map.geolocation;

import android.location.Location;

/** A fix of Android's location provider, in GCJ-02 coordinates as the SDK reports them. */
public class TencentLocation {

  public static final int ERROR_OK = 0;

  private final Location location;
  private final double[] gcj02 = new double[2];

  TencentLocation(Location location) {
    this.location = location;
    TencentLocationUtils.wgs84ToGcj02(new double[]{location.getLatitude(), location.getLongitude()}, gcj02);
  }

  public String getProvider() {
    return location.getProvider();
  }

  public double getLatitude() {
    return gcj02[0];
  }

  public double getLongitude() {
    return gcj02[1];
  }

  public double getAltitude() {
    return location.getAltitude();
  }

  public float getAccuracy() {
    return location.getAccuracy();
  }

  public float getBearing() {
    return location.getBearing();
  }

  public float getSpeed() {
    return location.getSpeed();
  }

  public long getTime() {
    return location.getTime();
  }

  /** 1 for a fix from a mock provider, else 0. */
  public int isMockGps() {
    return location.isFromMockProvider() ? 1 : 0;
  }
}
