/*
 * JS entry point for uploading part of a local file. uploadFile turns the request options map into
 * JSON and reads url, timeout and headers from it. It then configures a fresh FileUploader and
 * settles the promise from the uploader's callback. The promise resolves with the response body
 * text or rejects with the uploader's code, message and cause.
 */
package com.torverex.filesystem;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.torverex.base.IFLogger;
import com.torverex.base.util.JsonConverter;

import org.json.JSONException;
import org.json.JSONObject;

public class FCTFSManager extends ReactContextBaseJavaModule {
    private final static String NAME = "FCTFSManager";

    public FCTFSManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void uploadFile(String filePath, int fileLocation, int fileSize, ReadableMap requestOptions, final Promise promise) {

        // Stays null when conversion throws, which rejects the promise before any upload starts.
        JSONObject options = null;
        try {
            options = JsonConverter.toJsonObject(requestOptions);
        } catch (JSONException e) {
            IFLogger.error(NAME, "Error in convert ReadableMap to JSONObject!");
        }

        if (options == null) {
            promise.reject(new Throwable("Error in parse requestOptions"));
            return;
        }

        String url = options.optString("url");
        // optInt gives 0 when "timeout" is absent, and OkHttp reads a 0 connect timeout as no
        // timeout.
        int timeout = options.optInt("timeout");
        JSONObject headers = options.optJSONObject("headers");
        // A new uploader is created per call, so headers and timeout never carry over between
        // uploads.
        FileUploader uploader = new FileUploader(getReactApplicationContext());
        uploader.setTimeout(timeout);
        uploader.setUrl(url);
        uploader.setHeaders(headers);
        uploader.upload(filePath, fileLocation, fileSize, new FileUploader.UploadCallback() {
            @Override
            public void onSuccess(String responseData) {
                promise.resolve(responseData);
            }

            @Override
            public void onError(String code, String message, Throwable throwable) {
                promise.reject(code, message, throwable);
            }
        });
    }

    @Override
    public String getName() {
        return NAME;
    }
}
