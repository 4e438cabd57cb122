// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.modules.network;

import android.webkit.CookieManager;

import com.facebook.react.bridge.ReactContext;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A CookieHandler over the WebView's cookie store, so HTTP calls share the web pages' cookies. */
public class ForwardingCookieHandler extends CookieHandler {

  public ForwardingCookieHandler(ReactContext context) {
  }

  @Override
  public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) throws IOException {
    String cookies = CookieManager.getInstance().getCookie(uri.toString());
    if (cookies == null || cookies.isEmpty()) {
      return Collections.emptyMap();
    }
    return Collections.singletonMap("Cookie", Collections.singletonList(cookies));
  }

  @Override
  public void put(URI uri, Map<String, List<String>> headers) throws IOException {
    // Cookies are set with no later flush to disk, which React Native's handler schedules after
    // each change.
    for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
      if ("Set-Cookie".equalsIgnoreCase(entry.getKey()) || "Set-Cookie2".equalsIgnoreCase(entry.getKey())) {
        for (String cookie : entry.getValue()) {
          CookieManager.getInstance().setCookie(uri.toString(), cookie);
        }
      }
    }
  }
}
