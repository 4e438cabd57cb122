// Stand-in for the Tencent location SDK: see README, Stand-ins.
package com.tencent.map.geolocation;

/** Coordinate conversion: WGS-84 (GPS) to GCJ-02, the offset coordinates that maps in China use. */
public class TencentLocationUtils {

  private static final double A = 6378245.0;
  private static final double EE = 0.00669342162296594323;

  /** Both arrays hold {latitude, longitude}; points outside China are not offset. */
  public static void wgs84ToGcj02(double[] wgs84, double[] gcj02) {
    double lat = wgs84[0];
    double lng = wgs84[1];
    if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
      gcj02[0] = lat;
      gcj02[1] = lng;
      return;
    }
    double x = lng - 105.0;
    double y = lat - 35.0;
    double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
        + waves(x, y, 160.0, 320.0, 12.0, 30.0);
    double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
        + waves(x, x, 150.0, 300.0, 12.0, 30.0);
    double radLat = lat / 180.0 * Math.PI;
    double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
    double sqrtMagic = Math.sqrt(magic);
    gcj02[0] = lat + dLat * 180.0 / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
    gcj02[1] = lng + dLng * 180.0 / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
  }

  private static double waves(double x, double t, double c1, double c2, double p1, double p2) {
    return (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
        + (20.0 * Math.sin(t * Math.PI) + 40.0 * Math.sin(t / 3.0 * Math.PI)) * 2.0 / 3.0
        + (c1 * Math.sin(t / p1 * Math.PI) + c2 * Math.sin(t / p2 * Math.PI)) * 2.0 / 3.0;
  }
}
