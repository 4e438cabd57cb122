/*
 * Supplies React Native geolocation calls from the Tencent location SDK, overriding the base
 * LocationModule. getCurrentPosition first answers from a cached fix (the system GPS provider's
 * last location, then Tencent's last known one) when it is younger than maximumAge. Otherwise it
 * builds a Tencent request and hands it to a SingleUpdateRequest, whose listener and timeout share
 * a trigger flag so that only the first of them answers. startObserving and stopObserving add and
 * remove the module-level listener, which emits geolocationDidChange events to JS. LocationOptions
 * parses the JS option map, and getValidProvider turns enableHighAccuracy into an enabled
 * provider.
 */
package com.torverex.base.react.modules

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.modules.location.LocationModule
import com.facebook.react.modules.location.PositionError
import com.torverex.base.IFLogger
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest

/**
 * Location module backed by the Tencent location SDK.
 */
class TencentLocationModule(reactContext: ReactApplicationContext) : LocationModule(reactContext) {

    companion object {
        /**
         * Used as the distanceFilter default when the JS map has no such key.
         */
        private const val RCT_DEFAULT_LOCATION_ACCURACY = 100f
    }

    // Emits location updates to JS while observing.
    private val mLocationListener = object : TencentLocationListener {
        // Runs for each update while observing. A null location, or a non-OK error code, is
        // dropped without telling JS.
        override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {
            if (location == null) return
            if (error == TencentLocation.ERROR_OK) {
                val eventEmitter: DeviceEventManagerModule.RCTDeviceEventEmitter =
                        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                eventEmitter.emit("geolocationDidChange", location.toMap())
            }
        }

        // Status changes are ignored.
        override fun onStatusUpdate(name: String, status: Int, desc: String?) {
        }
    }

    /*
    * Options parsed from the JS request map.
    */
    private class LocationOptions(
            val timeout: Long,
            val maximumAge: Double,
            val highAccuracy: Boolean,
            val distanceFilter: Float
    ) {
        companion object {
            /**
             * Missing keys fall back to defaults. Timeout becomes Long.MAX_VALUE, so no timeout is
             * armed. maximumAge becomes positive infinity, so any cached fix counts as fresh.
             * highAccuracy becomes false and distanceFilter becomes 100. For example, {timeout:
             * 5000} gives timeout 5000 and an unlimited maximumAge.
             */
            fun fromReactMap(map: ReadableMap): LocationOptions {
                // toLong truncates fractions, so 1500.7 becomes 1500 ms.
                val timeout = if (map.hasKey("timeout")) map.getDouble("timeout").toLong() else Long.MAX_VALUE
                val maximumAge = if (map.hasKey("maximumAge")) map.getDouble("maximumAge") else Double.POSITIVE_INFINITY
                val highAccuracy = map.hasKey("enableHighAccuracy") && map.getBoolean("enableHighAccuracy")
                val distanceFilter = if (map.hasKey("distanceFilter")) map.getDouble("distanceFilter").toFloat() else RCT_DEFAULT_LOCATION_ACCURACY
                return LocationOptions(timeout, maximumAge, highAccuracy, distanceFilter)
            }
        }
    }

    @ReactMethod
    override fun getCurrentPosition(options: ReadableMap, success: Callback, error: Callback) {
        // Parse options.
        val options = LocationOptions.fromReactMap(options)

        try {
            // Taken once so that both cached candidates are aged against the same instant. If now
            // is 10000 and a fix's time is 4000, its age is 6000, and the fix is used only when
            // maximumAge exceeds 6000.
            val locationStartTimeMillis = System.currentTimeMillis()
            val locationManager = TencentLocationManager.getInstance(reactApplicationContext)
            // This GPS fix is also passed to SingleUpdateRequest, where it competes with the fresh
            // result.
            val locationOld = (reactApplicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager).getLastKnownLocation(LocationManager.GPS_PROVIDER).toGcj02()
            if (locationOld != null && locationStartTimeMillis - locationOld.time < options.maximumAge) {
                // A location is known from GPS provider.
                success.invoke(locationOld.toMap())
                debugLog(locationOld)
                return
            } else {
                // Reached only when there is no GPS fix or it is too old.
                locationManager.lastKnownLocation?.let {
                    if (locationStartTimeMillis - it.time < options.maximumAge) {
                        // A location is known.
                        success.invoke(it.toMap())
                        debugLog(it)
                        return
                    }
                }
            }

            val locationRequest = TencentLocationRequest.create()
            // getValidProvider returns null when neither provider is enabled. isAllowGPS is then
            // false, and the request is still made.
            val provider = getValidProvider(options.highAccuracy)
            locationRequest.isAllowGPS = provider == LocationManager.GPS_PROVIDER
            locationRequest.requestLevel = 0
            locationRequest.isAllowCache = false

            val singleUpdateRequest = SingleUpdateRequest(
                    locationManager, locationRequest, options.timeout, success, error)
            singleUpdateRequest.invoke(locationOld)
        } catch (e: Exception) {
            // Any exception from the SDK or the system location service is reported to JS as
            // POSITION_UNAVAILABLE.
            IFLogger.error("error in getCurrentPosition")
            error.invoke(PositionError.buildError(PositionError.POSITION_UNAVAILABLE, e.message))
        }
    }

    // Requests one fresh location and answers once, either with a location, an error or a timeout.
    private class SingleUpdateRequest(
            private val mTencentLocationManager: TencentLocationManager,
            private val request: TencentLocationRequest,
            private val mTimeout: Long,
            private val mSuccess: Callback,
            private val mError: Callback
    ) {
        /**
         * Set by whichever of the listener or the timeout runs first; the other then does nothing,
         * so JS gets one answer.
         */
        private var mTriggered = false
        /**
         * The no-argument Handler binds to the looper of the thread creating this object, and the
         * timeout runnable runs there.
         */
        private val mHandler = Handler()

        private val mTimeoutRunnable: Runnable = Runnable {
            synchronized(this@SingleUpdateRequest) {
                if (!mTriggered) {
                    mError.invoke(PositionError.buildError(PositionError.TIMEOUT, "Location request timed out"))
                    // The listener is removed so that a late fix is not delivered after the
                    // timeout error.
                    mTencentLocationManager.removeUpdates(mLocationListener)
                    mTriggered = true
                }
            }
        }

        private var oldLocation: Location? = null

        fun invoke(gpsLocation: Location?) {
            this.oldLocation = gpsLocation
            val locationRequestStatus = mTencentLocationManager.requestSingleFreshLocation(request, mLocationListener, Looper.getMainLooper())
            // A nonzero status means the SDK refused the request. The error is reported at once,
            // no timeout is armed, and mTriggered stays false.
            if (locationRequestStatus != 0) {
                mError.invoke(PositionError.buildError(PositionError.POSITION_UNAVAILABLE, "Location request failed"))
                return
            }
            // The timeout is armed only after the request was accepted. With no timeout key it is
            // Long.MAX_VALUE, meaning no limit, and none is armed.
            if (mTimeout != Long.MAX_VALUE) mHandler.postDelayed(mTimeoutRunnable, mTimeout)
        }

        private val mLocationListener = object : TencentLocationListener {
            override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {
                if (!mTriggered) {
                    mTriggered = true

                    if (location == null || error != TencentLocation.ERROR_OK) {
                        mError.invoke(PositionError.buildError(PositionError.POSITION_UNAVAILABLE, reason))
                    } else if (this@SingleUpdateRequest.oldLocation == null || location.isBetterThan(this@SingleUpdateRequest.oldLocation)) {
                        mSuccess.invoke(location.toMap())
                        debugLog(location)
                    } else {
                        mSuccess.invoke(this@SingleUpdateRequest.oldLocation!!.toMap())
                        debugLog(this@SingleUpdateRequest.oldLocation)
                    }

                    // Cancels the pending timeout so it cannot report a second result.
                    mHandler.removeCallbacks(mTimeoutRunnable)
                }
            }

            override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
            }
        }
    }

    @ReactMethod
    override fun startObserving(options: ReadableMap) {
        val locationManager = TencentLocationManager.getInstance(reactApplicationContext)
        // Parse options.
        val options = LocationOptions.fromReactMap(options)
        try {
            val provider = getValidProvider(options.highAccuracy)
            // Removing the listener first keeps repeated startObserving calls from registering it
            // more than once.
            locationManager.removeUpdates(mLocationListener)
            val locationOption = TencentLocationRequest.create()
            locationOption.isAllowGPS = provider == LocationManager.GPS_PROVIDER
            locationOption.requestLevel = 0
            // Updates are delivered on the main looper.
            locationManager.requestLocationUpdates(locationOption, mLocationListener, Looper.getMainLooper())
        } catch (e: Exception) {
            IFLogger.error("error in startObserving", e)
        }
    }

    @ReactMethod
    override fun stopObserving() {
        val locationManager = TencentLocationManager.getInstance(reactApplicationContext)
        // Stops the events started by startObserving. It does not affect any pending
        // SingleUpdateRequest, which has its own listener.
        locationManager.removeUpdates(mLocationListener)
    }

    private fun emitError(code: Int, message: String) {
        reactApplicationContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit("geolocationError", PositionError.buildError(code, message))
    }

    /**
     * GPS is preferred when highAccuracy is set, and network otherwise; the other provider is the
     * fallback. For example, highAccuracy true with GPS disabled and network enabled gives
     * network. With both providers disabled the result is null.
     */
    private fun getValidProvider(highAccuracy: Boolean): String? {
        val locationManager = reactApplicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var provider = if (highAccuracy) LocationManager.GPS_PROVIDER else LocationManager.NETWORK_PROVIDER
        if (!locationManager.isProviderEnabled(provider)) {
            provider = if (provider == LocationManager.GPS_PROVIDER) LocationManager.NETWORK_PROVIDER else LocationManager.GPS_PROVIDER
            if (!locationManager.isProviderEnabled(provider)) return null
        }

        return provider
    }
}
