/*
 * Builds a transparent, script-enabled web view on the JS bridge that sends outside links and
 * downloads to other apps. The constructor runs applySettings, then the configureSettings hook,
 * then initClients, and installs the download listener last. Overrides of those hooks therefore
 * run before the subclass's own constructor body and field initializers. When a page finishes,
 * ViewClient calls onPageLoaded, which calls the empty loadChartHandler hook that subclasses may
 * override.
 */
package com.torverex.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.gzsll.jsbridge.WVJBWebView;
import com.gzsll.jsbridge.WVJBWebViewClient;

public class BaseWebView extends WVJBWebView {
  /**
   * Created on first use by getViewClient and then reused, so one client serves the view for its
   * whole life.
   */
  private ViewClient viewClient;

  public BaseWebView(Context context) {
    super(context);
    this.applySettings();
    this.configureSettings();
    this.initClients();
    this.setDownloadListener(new DownloadListener() {
      @Override
      public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // A download is never fetched in place; its url is opened with a browsable VIEW intent,
        // and if no app can take it the failure is only logged.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
          getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
          IFLogger.error("activity not found to handle download for:" + url, e);
        }
      }
    });
  }

  /**
   * Runs in the constructor, before a subclass's fields are set. Chart views override it to answer
   * whether the parent may take the touches.
   */
  public boolean applySettings() {
    this.setBackgroundColor(Color.TRANSPARENT);
    this.setVerticalScrollBarEnabled(false);
    this.setHorizontalScrollBarEnabled(false);
    WebSettings settings = this.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setDatabaseEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setAppCacheEnabled(true);
    settings.setDefaultTextEncodingName("utf-8");
    settings.setDisplayZoomControls(false);
    // getDir creates the private directory if it is missing, so the path exists before geolocation
    // is turned on.
    settings.setGeolocationDatabasePath(getContext().getDir("fr_rn_database", Context.MODE_PRIVATE).getPath());
    settings.setGeolocationEnabled(true);
    settings.setSavePassword(false);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // Remote debugging only in debuggable builds
      if(0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
        setWebContentsDebuggingEnabled(true);
      }
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // An https page then never loads http subresources.
      settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }
    return true;
  }

  protected void initClients() {
    // Goes through getViewClient, so a subclass override of it also supplies the client installed
    // here.
    this.setWebViewClient(getViewClient());
    this.setWebChromeClient(new ChromeClient());
  }

  protected ViewClient getViewClient() {
    if (this.viewClient == null) {
      this.viewClient = new ViewClient(this);
    }
    return this.viewClient;
  }

  protected void configureSettings() {

  }

  public void onPageLoaded() {
    loadChartHandler();
  }

  public void loadChartHandler() {

  }

  public void callJsHandler(String handlerName, String data) {
    // Sends the data to the page's handler of that name without a response callback.
    callHandler(handlerName, data);
  }

  protected class ViewClient extends WVJBWebViewClient {

    public ViewClient(WVJBWebView webView) {
      super(webView);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // Runs after the bridge client's own finish handling, so the hook sees a fully set-up
      // bridge.
      onPageLoaded();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      Uri uri = Uri.parse(url);
      if (!TextUtils.isEmpty(uri.getScheme()) && !url.startsWith("http")) {
        // Bridge messages are handled by the JS bridge client
        if (url.startsWith("wvjbscheme")) {
          return super.shouldOverrideUrlLoading(view, url);
        } else {
          try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // The view's context need not be an activity, and starting an activity from any other
            // context needs a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            return true;
          } catch (ActivityNotFoundException e) {
            IFLogger.error("activity not found to handle uri scheme for:" + url, e);
          }
        }
      }

      // Also reached when no app handles a custom scheme, so the web view then tries to load that
      // url itself.
      view.loadUrl(url);
      return true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      // Every certificate error cancels the load, so the page is never shown after a failed
      // handshake.
      handler.cancel();
    }
  }

  protected class ChromeClient extends WebChromeClient {
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {

    }
  }
}
