/*
 * Gives JavaScript callback-style access to the device ID and device name, both taken from
 * DensityUtils. getDeviceID passes along the application context kept at construction.
 */
package com.torverex.deviceinfo;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.torverex.base.util.DensityUtils;

public class FCTDeviceInfoManager extends ReactContextBaseJavaModule {

    private static final String TAG = "FCTDeviceInfoManager";

    private ReactApplicationContext mContext;

    public FCTDeviceInfoManager(ReactApplicationContext reactContext) {
        super(reactContext);

        mContext = reactContext;
    }

    @ReactMethod
    public void getDeviceID(Callback callback) {
        // A null callback makes the call a no-op, and the value is delivered once through the
        // callback rather than returned.
        if (callback != null) {
            callback.invoke(DensityUtils.getDeviceId(mContext));
        }
    }

    @ReactMethod
    public void getDeviceName(Callback callback) {
        if (callback != null) {
            callback.invoke(DensityUtils.getDeviceName());
        }
    }

    @Override
    public String getName() {
        return TAG;
    }
}
