/*
 * Lets JavaScript, through the module name FCTImageManager, read a QR or barcode from an image
 * described by a map. ImageUtil turns the map into an image and recognizes its code, and the
 * recognized text settles the returned promise.
 */
package com.torverex.base.react.modules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.torverex.base.util.ImageUtil;
import com.torverex.base.util.StringUtils;

/**
 * JS具备的图片功能
 */
public class FCTImageModule extends ReactContextBaseJavaModule {

    private ReactContext reactContext;

    public FCTImageModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "FCTImageManager";
    }

    @ReactMethod
    public void readBarCodeImage(ReadableMap source, final Promise promise) {
        // The promise resolves with the decoded text. Empty or null text rejects it with one fixed
        // message, which covers both recognition errors and images with no content.
        ImageUtil.recognizeQrCode(ImageUtil.decodeImageFromMap(reactContext, source), new ImageUtil.ResultCallback() {
            @Override
            public void onResult(String data) {
                if (promise != null) {
                    if (!StringUtils.isEmpty(data)) {
                        promise.resolve(data);
                    } else {
                        promise.reject("cause error or no content");
                    }
                }
            }
        });
    }
}
