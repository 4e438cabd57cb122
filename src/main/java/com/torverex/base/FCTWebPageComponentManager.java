/*
 * Extends the React Native web view manager with a view that keeps touches from its parent,
 * exposes itself to page script and sends non-http links to other apps. setSource marks some urls
 * as previews before passing them on. addEventEmitters swaps in a client that decides where each
 * url goes.
 */
package com.torverex.base;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.webview.ReactWebViewManager;

public class FCTWebPageComponentManager extends ReactWebViewManager {
  @Override
  public String getName() {
    return "FCTFRWebPage";
  }

  /**
   * Holds the context of the most recently created view; every view's url client starts activities
   * with it.
   */
  private Context context;

  @Override
  protected WebPageView createViewInstance(ThemedReactContext reactContext) {
    this.context = reactContext;
    return new WebPageView(reactContext);
  }

  @ReactProp(name = "source")
  public void setSource(WebPageView view, ReadableMap source) {
    if (source != null && source.hasKey("uri")) {
      String url = source.getString("uri");
      // The text may appear anywhere in the url, query included; a url without either leaves the
      // flag as it was, never resetting it to false.
      if (url.indexOf(".cpt") > -1 || url.indexOf(".frm") > -1)
        view.setH5Preview(true);
    }
    super.setSource(view, source);
  }

  @Override
  protected void addEventEmitters(ThemedReactContext reactContext, WebView view) {
    super.addEventEmitters(reactContext, view);
    // Replaces the client the superclass installed, so WebPageViewClient decides url loading for
    // every view.
    view.setWebViewClient(new WebPageViewClient());
  }

  class WebPageViewClient extends ReactWebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      Uri uri = Uri.parse(url);
      // Non-http schemes are handed to other apps
      if (!TextUtils.isEmpty(uri.getScheme()) && !url.startsWith("http")) {
        try {
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          intent.addCategory(Intent.CATEGORY_BROWSABLE);
          // A React context is not an activity, and starting an activity from one needs a new
          // task.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(intent);
          return true;
        } catch (ActivityNotFoundException e) {
          IFLogger.error("activity not found to handle uri scheme for:" + url, e);
        }
      }

      // Reached for http urls, urls without a scheme, and custom schemes no app handles.
      view.loadUrl(url);
      return true;
    }

  }

  protected static class WebPageView extends ReactWebView {
    private boolean h5Preview = false;
    @SuppressLint("JavascriptInterface")
    public WebPageView(ThemedReactContext context) {
      super(context);
      this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      this.getSettings().setSupportZoom(true);

      // Page script can call this object's annotated methods through the name H5NativeBridge.
      this.addJavascriptInterface(this, "H5NativeBridge");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      if (this.getParent() != null) {
        // Asked on every touch event, so a scrolling parent does not intercept gestures the page
        // receives.
        this.getParent().requestDisallowInterceptTouchEvent(true);
      }
      return super.onTouchEvent(event);
    }

    public void setH5Preview(boolean h5Preview) {
      this.h5Preview = h5Preview;
    }

    @JavascriptInterface
    public void preventParentTouch(boolean prevent) {
    }
  }
}
