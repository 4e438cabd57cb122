/*
 * Converts Android Location and TencentLocation fixes into the map JavaScript receives, converts
 * WGS84 coordinates to GCJ02, and ranks a new fix against the current one. Both toMap functions
 * build the same shape: coords with provider, position, accuracy, heading and speed, plus
 * timestamp and mocked. JavaScript therefore reads one format from either source. isBetterThan
 * decides first by age, then by accuracy and provider. The two debugLog overloads write a one-line
 * summary through AppLog.
 */
package com.torverex.base.react.modules

import android.location.Location
import android.os.Build
import android.text.format.DateFormat
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.torverex.base.util.AppLog
import com.torverex.base.util.AppState
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationUtils

/**
 * 将 GPS 位置信息转换为 WritableMap
 */
fun Location.toMap(): WritableMap {

    // Float fields are widened to double, and the millisecond time goes in as a double, since
    // WritableMap offers no put for long.
    val coords = Arguments.createMap()
    coords.putString("provider", this.provider)
    coords.putDouble("latitude", this.latitude)
    coords.putDouble("longitude", this.longitude)
    coords.putDouble("altitude", this.altitude)
    coords.putDouble("accuracy", this.accuracy.toDouble())
    coords.putDouble("heading", this.bearing.toDouble())
    coords.putDouble("speed", this.speed.toDouble())

    val map = Arguments.createMap()
    map.putMap("coords", coords)
    map.putDouble("timestamp", this.time.toDouble())

    // 测试是否为模拟定位
    val isMockLocation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        // isFromMockProvider exists from API 18 (JELLY_BEAN_MR2); on older systems every fix is
        // sent as not mocked.
        this.isFromMockProvider
    } else {
        false
    }
    map.putBoolean("mocked", isMockLocation)

    return map
}

/**
 * 经纬度坐标转换 - 缓冲区
 */
private val tempLocation = DoubleArray(2)

/**
 * 经纬度坐标转换 - WGS84 > GCJ02
 */
fun Location?.toGcj02(): Location? {
    if (this == null) {
        return null
    } else {
        // Copied so the receiver keeps its WGS84 coordinates and only the result carries GCJ02.
        val result = Location(this)
        // The source pair is a fresh array; the converted latitude and longitude come back in
        // tempLocation at indices 0 and 1.
        TencentLocationUtils.wgs84ToGcj02(
            doubleArrayOf(
                result.latitude,
                result.longitude
            ),
            tempLocation
        )
        // Read right after the call, because tempLocation is one shared buffer reused by every
        // conversion.
        result.latitude = tempLocation[0]
        result.longitude = tempLocation[1]
        return result
    }
}

/**
 * 判断某个定位结果是否优于当前位置
 *
 * 接收者：待比较的新的定位结果
 * @param currentBestLocation：当前位置
 */
fun TencentLocation?.isBetterThan(currentBestLocation: Location?): Boolean {
    if (this == null) {
        return false
    }

    if (currentBestLocation == null) {
        return true
    }

    // 计算距离上次定位的时间差
    val timeDelta = this.time - currentBestLocation.time
    // 1000 * 120 ms is two minutes. Beyond that, time alone decides and accuracy is ignored.
    val isSignificantlyNewer = timeDelta > 1000 * 120
    val isSignificantlyOlder = timeDelta < -1000 * 120
    val isNewer = timeDelta > 0

    // Both times are subtracted as they are, so the two sources must count in the same unit;
    // Location.time is in milliseconds.
    if (isSignificantlyNewer) {
        // 如果比当前定位新很多，基本上就不用比较了
        return true
    } else if (isSignificantlyOlder) {
        // 如果比当前定位旧很多，则一定不是更好的选择
        return false
    }

    // 计算精度差
    val accuracyDelta = (this.accuracy - currentBestLocation.accuracy).toInt()
    // The difference is truncated to an int, so gaps below 1 vanish: 30.7 against 30.2 gives 0,
    // which is neither more nor less accurate.
    val isLessAccurate = accuracyDelta > 0
    val isMoreAccurate = accuracyDelta < 0
    val isSignificantlyLessAccurate = accuracyDelta > 200

    // 判断来源是否一致
    val isFromSameProvider = this.provider == currentBestLocation.provider

    // Order matters. Within the two-minute window, a more accurate fix wins even if it is older. A
    // newer fix that is less accurate, by 200 or less, wins only from the same provider.
    return when {
        // Example: a fix 30 s newer with accuracy 50 against 30 gives a delta of 20, so it is
        // newer but less accurate; it wins from the same provider and loses from another. A fix 3
        // minutes older loses before accuracy is looked at.
        isMoreAccurate -> true
        isNewer && !isLessAccurate -> true
        isNewer && !isSignificantlyLessAccurate && isFromSameProvider -> true
        else -> false
    }
}

/**
 * 将腾讯定位结果转换为 WritableMap
 */
fun TencentLocation.toMap(): WritableMap {

    val coords = Arguments.createMap()
    coords.putString("provider", this.provider)
    coords.putDouble("latitude", this.latitude)
    coords.putDouble("longitude", this.longitude)
    coords.putDouble("altitude", this.altitude)
    coords.putDouble("accuracy", this.accuracy.toDouble())
    coords.putDouble("heading", this.bearing.toDouble())
    coords.putDouble("speed", this.speed.toDouble())

    val map = Arguments.createMap()
    map.putMap("coords", coords)
    map.putDouble("timestamp", this.time.toDouble())

    // isMockGps is an int flag. Only 1 counts as mocked.
    val isMockGps = this.isMockGps == 1
    map.putBoolean("mocked", isMockGps)

    return map
}

fun debugLog(location: Location?) {
    // Two gates apply: AppState.isReloading() must return true here, and AppLog prints only after
    // setEnabled(true). A null fix logs nothing.
    if (location != null && AppState.isReloading()) {
        val timeText = DateFormat.format("HH:mm:ss", location.time)
        val text =
            "经度=${location.longitude},维度=${location.latitude},来源=${location.provider},精度=${location.accuracy},时间=$timeText"
        AppLog.log("定位结果", text)
    }
}

fun debugLog(location: TencentLocation?) {
    // Gives the same output as the Location overload, so both sources log in one format.
    if (location != null && AppState.isReloading()) {
        val timeText = DateFormat.format("HH:mm:ss", location.time)
        val text =
            "经度=${location.longitude},维度=${location.latitude},来源=${location.provider},精度=${location.accuracy},时间=$timeText"
        AppLog.log("定位结果", text)
    }
}
