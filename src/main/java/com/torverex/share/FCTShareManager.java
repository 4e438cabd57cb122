/*
 * React Native module that starts an image share from JavaScript and reports its outcome as an
 * "eventShareResult" device event. shareWithImageUri hands the current activity, with this module
 * as the ShareCallback, to the ShareIntentHelper singleton. The helper either calls back at once
 * with a failure code or launches a chooser for result with request code 1. onActivityResult
 * forwards results for that request code to the helper, whose callback lands in invoke, which
 * emits the code with its text from ShareMessages.
 */
package com.torverex.share;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Map;

public class FCTShareManager extends ReactContextBaseJavaModule implements ActivityEventListener, ShareCallback {
    /**
     * Each code is also an index into ShareMessages.descriptions, so 0 to 5 must stay in step with
     * that array; e.g. ShareNoTargetAppFail 5 selects its sixth entry.
     */
    public static final int ShareSuccess = 0;
    public static final int ShareUserCancelFail = 1;
    public static final int ShareFileOpenFail = 2;
    public static final int ShareSystemErrorFail = 3;
    public static final int ShareParameterErrorFail = 4;
    public static final int ShareNoTargetAppFail = 5;

    private static String TAG = "FCTShareManager";
    private static final String EVENT_SHARE_RESULT = "eventShareResult";

    public FCTShareManager(ReactApplicationContext reactContext) {
        super(reactContext);
        // Needed so the chooser's result reaches onActivityResult.
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public Map<String, Object> getConstants() {
        // Exported under the same names, so JavaScript can compare the "result" field of share
        // events against them.
        Map<String, Object> constantsToExport = new HashMap<>();
        constantsToExport.put("ShareSuccess", ShareSuccess);
        constantsToExport.put("ShareUserCancelFail", ShareUserCancelFail);
        constantsToExport.put("ShareFileOpenFail", ShareFileOpenFail);
        constantsToExport.put("ShareSystemErrorFail", ShareSystemErrorFail);
        constantsToExport.put("ShareParameterErrorFail", ShareParameterErrorFail);
        constantsToExport.put("ShareNoTargetAppFail", ShareNoTargetAppFail);

        return constantsToExport;
    }

    @ReactMethod
    public void shareWithImageUri(String imageUri) {
        // The activity may be null here; the helper then reports ShareSystemErrorFail.
        ShareIntentHelper.getInstance().shareImage(getCurrentActivity(), imageUri, this);
    }

    @Override
    public void invoke(int returnCode) {

        WritableMap params = Arguments.createMap();
        params.putInt("result", returnCode);
        // A code outside 0 to 5 would throw ArrayIndexOutOfBoundsException here.
        params.putString("description", ShareMessages.descriptions[returnCode]);

        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(EVENT_SHARE_RESULT, params);

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // 1 is the request code ShareIntentHelper passes to startActivityForResult; results for
        // other requests are ignored.
        if (requestCode == 1) {
            ShareIntentHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }
}
