/*
 * Web view manager that extends the stock one with a loadWithOverviewMode prop, a client that
 * cancels pages with SSL errors, a chrome client that serves image and video file inputs through
 * the app's picker and asks for location permission, and a download listener that reports
 * downloads to JavaScript. createViewInstance stores the context that the chrome client later
 * reads for the current activity and for permission checks. The topDownloadStart name added to the
 * exported constants is the one DownloadStartEvent reports, which maps it to the onDownloadStart
 * prop.
 */
package com.torverex.base.react.view.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.webview.ReactWebViewManager;
import com.torverex.base.util.FileUtils;
import com.torverex.base.util.ImagePicker;
import com.torverex.base.util.PermissionHelper;

import java.util.List;
import java.util.Map;

public class FCTWebViewManager extends ReactWebViewManager {
    public static final String CLASS_NAME = "RCTWebView";
    /**
     * Context of the most recently created view, shared by every view of this manager and replaced
     * on each createViewInstance.
     */
    private ReactContext reactContext;

    @ReactProp(name = "loadWithOverviewMode")
    public void setLoadWithOverviewMode(WebView view, boolean value) {
        view.getSettings().setLoadWithOverviewMode(value);
    }

    @Override
    protected WebView createViewInstance(ThemedReactContext reactContext) {
        // Stored because the chrome client reads it later for the current activity and for
        // permission requests.
        this.reactContext = reactContext;
        return super.createViewInstance(reactContext);
    }

    @Override
    protected void addEventEmitters(ThemedReactContext reactContext, final WebView webView) {
        // The parent's addEventEmitters is not called, so only the client, chrome client and
        // download listener set here are attached by this step.
        webView.setWebViewClient(new FCTWebViewClient());
        webView.setWebChromeClient(new FileChooserChromeClient());
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                    String mimetype, long contentLength) {
                WritableMap eventData = Arguments.createMap();
                eventData.putString("url", url);
                eventData.putString("userAgent", userAgent);
                eventData.putString("contentDisposition", contentDisposition);
                eventData.putString("mimetype", mimetype);
                // The length is a long, so it goes in as a double rather than an int to keep sizes
                // past 2^31 bytes.
                eventData.putDouble("contentLength", contentLength);
                dispatchEvent(webView,
                        new DownloadStartEvent(webView.getId(), eventData));
            }
        });


    }

    /**
     * Web view client that keeps the parent's behaviour but cancels the load on every SSL error
     * instead of proceeding.
     */
    class FCTWebViewClient extends ReactWebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel(); // Refuse pages whose certificate fails validation
        }
    }

    class FileChooserChromeClient extends WebChromeClient {
        /**
         * Holds the callback from the latest single-file request until the picker reports back; a
         * newer request replaces it.
         */
        private ValueCallback filePathCallback;

        @Override
        @SuppressLint("NewApi")
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath,
                WebChromeClient.FileChooserParams fileChooserParams) {

            // Stays empty when no accept types are given, which matches neither branch below and
            // so falls through to the parent's chooser.
            String acceptType = "";

            if (fileChooserParams.getAcceptTypes().length > 0) {
                acceptType = fileChooserParams.getAcceptTypes()[0];
            }

            Activity activity = reactContext.getCurrentActivity();

            // Only single-file opens go to the picker; every other mode is handed to the parent.
            if (fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN) {
                this.filePathCallback = filePath;

                if (acceptType.equals("image/*")) {
                    // The output file goes in the web view directory, named by the current time in
                    // milliseconds with a .jpg ending; videos below get .mp4.
                    String outputPath =
                            FileUtils.getWebviewDir(activity) + "/" + System.currentTimeMillis() + ".jpg";
                    ImagePicker.getInstance(activity).setOutputPath(outputPath)
                            .showDialog(new FileChooserCallback());
                } else if (acceptType.equals("video/*")) {
                    String outputPath =
                            FileUtils.getWebviewDir(activity) + "/" + System.currentTimeMillis() + ".mp4";
                    ImagePicker.getInstance(activity).setOutputPath(outputPath)
                            .recordVideo(new FileChooserCallback());
                } else {
                    return super.onShowFileChooser(view, filePath, fileChooserParams);
                }

                // Returning true tells the web view that this client will answer filePath, which
                // FileChooserCallback does once the picker finishes.
                return true;
            }

            return super.onShowFileChooser(view, filePath, fileChooserParams);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                final GeolocationPermissions.Callback callback) {
            // When fine location is already granted, the origin is allowed at once; the last
            // argument false means the choice is not retained.
            if (PermissionHelper.hasPermissions(reactContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
                callback.invoke(origin, true, false);
            } else {
                // Otherwise the permission is requested and the origin is allowed or refused
                // according to the result.
                PermissionHelper.newRequest(reactContext)
                        .addPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                        .request(reactContext.getCurrentActivity(),
                                PermissionHelper.GROUP_CAMERA,
                                new PermissionHelper.PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        callback.invoke(origin, true, false);
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions) {
                                        callback.invoke(origin, false, false);
                                    }
                                });
            }
        }

        /**
         * Passes the picker's result to the stored file callback as a one-element array, or null
         * on cancel, which the web view takes as no file chosen.
         */
        class FileChooserCallback implements ImagePicker.PickerCallback {
            @Override
            public void onResult(Uri uri) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(new Uri[] { uri });
                }
            }

            @Override
            public void onCancel() {
                filePathCallback.onReceiveValue(null);
            }
        }
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // The parent's constants are kept and extended; a fresh map is made when it has none, so
        // topDownloadStart is registered in either case.
        Map<String, Object> map = super.getExportedCustomDirectEventTypeConstants();
        if (map == null) {
            map = MapBuilder.newHashMap();
        }
        map.put("topDownloadStart", MapBuilder.of("registrationName", "onDownloadStart"));
        return map;
    }

    @Override
    public String getName() {
        return CLASS_NAME;
    }
}
