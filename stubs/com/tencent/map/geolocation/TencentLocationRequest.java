// Stand-in for the Tencent location SDK: see README, Stand-ins.
package com.tencent.map.geolocation;

/** What a location request may use: GPS or only the network, and how much detail (level 0: coordinates). */
public class TencentLocationRequest {

  private boolean allowGPS = true;
  private boolean allowCache = true;
  private int requestLevel = 0;

  public static TencentLocationRequest create() {
    return new TencentLocationRequest();
  }

  public boolean isAllowGPS() {
    return allowGPS;
  }

  public TencentLocationRequest setAllowGPS(boolean allowGPS) {
    this.allowGPS = allowGPS;
    return this;
  }

  public boolean isAllowCache() {
    return allowCache;
  }

  public TencentLocationRequest setAllowCache(boolean allowCache) {
    this.allowCache = allowCache;
    return this;
  }

  public int getRequestLevel() {
    return requestLevel;
  }

  public TencentLocationRequest setRequestLevel(int requestLevel) {
    this.requestLevel = requestLevel;
    return this;
  }
}
