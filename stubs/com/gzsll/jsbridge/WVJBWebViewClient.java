// Stand-in for the gzsll WebViewJavascriptBridge, which no registry serves: see README, Stand-ins.
package com.gzsll.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The bridge's client: injects the page's side of the bridge and takes the page's wvjbscheme URLs. */
public class WVJBWebViewClient extends WebViewClient {

  private final WVJBWebView webView;

  public WVJBWebViewClient(WVJBWebView webView) {
    this.webView = webView;
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    webView.onPageStarted();
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    webView.injectBridge();
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    if (url.startsWith(WVJBWebView.SCHEME)) {
      if (url.contains("__BRIDGE_LOADED__")) {
        webView.injectBridge();
      } else {
        webView.flushMessageQueue();
      }
      return true;
    }
    return false;
  }
}
