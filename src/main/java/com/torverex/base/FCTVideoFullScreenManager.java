/*
 * Creates FullScreenWebView instances for React Native and ties each to the host lifecycle, so
 * destroying the host releases the web view. The htmlString and baseUrl props may arrive in either
 * order; the view loads once both are set.
 */
package com.torverex.base;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class FCTVideoFullScreenManager extends SimpleViewManager<FullScreenWebView> {
  @Override
  public String getName() {
    return "FCTFRVideoFullScreen";
  }

  @Override
  protected FullScreenWebView createViewInstance(ThemedReactContext reactContext) {
    FullScreenWebView view = new FullScreenWebView(reactContext);
    reactContext.addLifecycleEventListener(view);
    return view;
  }

  @ReactProp(name = "htmlString")
  public void setHtmlString(FullScreenWebView webView, String html) {
    webView.setOptions(html);
  }

  @ReactProp(name = "baseUrl")
  public void setBaseUrl(FullScreenWebView webView, String baseUrl) {
    webView.setServerUrl(baseUrl);
  }

  @Override
  public void onDropViewInstance(FullScreenWebView view) {
    super.onDropViewInstance(view);
    // Removing the listener before release keeps a later host destroy from releasing the view
    // again.
    ThemedReactContext context = (ThemedReactContext) view.getContext();
    context.removeLifecycleEventListener(view);
    view.release();
  }
}
