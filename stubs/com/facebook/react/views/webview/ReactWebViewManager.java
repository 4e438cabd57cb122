// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.views.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.ReactConstants;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.Event;

/** React Native's stock web view, "RCTWebView": loads the source that JavaScript gives it. */
public class ReactWebViewManager extends SimpleViewManager<WebView> {

  @Override
  public String getName() {
    return "RCTWebView";
  }

  /** JavaScript and DOM storage are on, as the JavaScript side's defaults ask. */
  @Override
  protected WebView createViewInstance(ThemedReactContext reactContext) {
    ReactWebView webView = new ReactWebView(reactContext);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setDomStorageEnabled(true);
    webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    return webView;
  }

  @Override
  protected void addEventEmitters(ThemedReactContext reactContext, WebView view) {
    // This client only routes URLs; React Native's client also sends the page's loading start,
    // finish and error events to JavaScript.
    view.setWebViewClient(new ReactWebViewClient());
  }

  /** {html, baseUrl} loads the HTML; {uri} loads the page; no source gives a blank page. */
  @ReactProp(name = "source")
  public void setSource(WebView view, ReadableMap source) {
    if (source != null && source.hasKey("html")) {
      String baseUrl = source.hasKey("baseUrl") ? source.getString("baseUrl") : "";
      view.loadDataWithBaseURL(baseUrl, source.getString("html"), "text/html; charset=utf-8", "UTF-8", null);
    } else if (source != null && source.hasKey("uri")) {
      // Only the uri is read; React Native's manager also sends the source's headers and posts the
      // body when method is POST.
      view.loadUrl(source.getString("uri"));
    } else {
      view.loadUrl("about:blank");
    }
  }

  /** JavaScript's WebView sends it (true unless the page's props say otherwise). */
  @ReactProp(name = "javaScriptEnabled")
  public void setJavaScriptEnabled(WebView view, boolean enabled) {
    view.getSettings().setJavaScriptEnabled(enabled);
  }

  protected static void dispatchEvent(WebView webView, Event event) {
    ReactContext reactContext = (ReactContext) webView.getContext();
    reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(event);
  }

  protected static class ReactWebView extends WebView {

    public ReactWebView(ThemedReactContext reactContext) {
      super(reactContext);
    }
  }

  protected static class ReactWebViewClient extends WebViewClient {

    /** Web pages load in the view; other schemes (mail, phone, app links) go to the app for them. */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")
          || url.equals("about:blank")) {
        return false;
      }
      try {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.getContext().startActivity(intent);
      } catch (ActivityNotFoundException e) {
        Log.w(ReactConstants.TAG, "No app to open " + url, e);
      }
      return true;
    }
  }
}
