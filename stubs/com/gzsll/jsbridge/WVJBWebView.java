// Stand-in for the gzsll WebViewJavascriptBridge, which no registry serves: see README, Stand-ins.
package com.gzsll.jsbridge;

import android.content.Context;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A web view with a message bridge to its page. The page's side (BRIDGE_JS, injected when the page
 * has loaded or asks for it with wvjbscheme://__BRIDGE_LOADED__) offers
 * window.WebViewJavascriptBridge.registerHandler / callHandler and calls the functions the page
 * left in window.WVJBCallbacks. The page queues its messages and loads
 * wvjbscheme://__WVJB_QUEUE_MESSAGE__; the view then fetches the queue with evaluateJavascript.
 * Messages to the page go through evaluateJavascript; those sent before the bridge is in the page
 * wait for it. A message is {handlerName, data, callbackId} or the answer {responseId, responseData}.
 */
public class WVJBWebView extends WebView {

  public interface WVJBResponseCallback {
    void callback(Object data);
  }

  public interface WVJBHandler {
    void handle(Object data, WVJBResponseCallback callback);
  }

  static final String SCHEME = "wvjbscheme://";

  private static final String BRIDGE_JS = "(function() {"
      + "if (window.WebViewJavascriptBridge) { return; }"
      + "var handlers = {}, responseCallbacks = {}, queue = [], uniqueId = 1;"
      + "var frame = document.createElement('iframe');"
      + "frame.style.display = 'none';"
      + "document.documentElement.appendChild(frame);"
      + "function send(message, responseCallback) {"
      + "  if (responseCallback) {"
      + "    message.callbackId = 'js_cb_' + (uniqueId++);"
      + "    responseCallbacks[message.callbackId] = responseCallback;"
      + "  }"
      + "  queue.push(message);"
      + "  frame.src = '" + SCHEME + "__WVJB_QUEUE_MESSAGE__';"
      + "}"
      + "window.WebViewJavascriptBridge = {"
      + "  registerHandler: function(name, handler) { handlers[name] = handler; },"
      + "  callHandler: function(name, data, responseCallback) {"
      + "    if (typeof data == 'function') { responseCallback = data; data = null; }"
      + "    send({handlerName: name, data: data}, responseCallback);"
      + "  },"
      + "  _fetchQueue: function() { var messages = queue; queue = []; return messages; },"
      + "  _handleMessageFromJava: function(json) {"
      + "    var message = JSON.parse(json);"
      + "    if (message.responseId) {"
      + "      var callback = responseCallbacks[message.responseId];"
      + "      delete responseCallbacks[message.responseId];"
      + "      if (callback) { callback(message.responseData); }"
      + "      return;"
      + "    }"
      + "    var handler = handlers[message.handlerName];"
      + "    if (handler) {"
      + "      handler(message.data, function(responseData) {"
      + "        if (message.callbackId) { send({responseId: message.callbackId, responseData: responseData}); }"
      + "      });"
      + "    }"
      + "  }"
      + "};"
      + "var callbacks = window.WVJBCallbacks || [];"
      + "delete window.WVJBCallbacks;"
      + "for (var i = 0; i < callbacks.length; i++) { callbacks[i](window.WebViewJavascriptBridge); }"
      + "})();";

  private final Map<String, WVJBHandler> handlers = new HashMap<>();
  private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<>();
  private List<JSONObject> startupMessages = new ArrayList<>();
  private long uniqueId;

  public WVJBWebView(Context context) {
    super(context);
    getSettings().setJavaScriptEnabled(true);
    setWebViewClient(new WVJBWebViewClient(this));
  }

  public void registerHandler(String handlerName, WVJBHandler handler) {
    handlers.put(handlerName, handler);
  }

  public void callHandler(String handlerName, Object data) {
    callHandler(handlerName, data, null);
  }

  public void callHandler(String handlerName, Object data, WVJBResponseCallback responseCallback) {
    JSONObject message = new JSONObject();
    try {
      message.put("handlerName", handlerName);
      message.putOpt("data", data);
      if (responseCallback != null) {
        String callbackId = "java_cb_" + (++uniqueId);
        responseCallbacks.put(callbackId, responseCallback);
        message.put("callbackId", callbackId);
      }
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
    dispatchMessage(message);
  }

  /** A new page has no bridge yet, so messages wait for it again. */
  void onPageStarted() {
    if (startupMessages == null) {
      startupMessages = new ArrayList<>();
    }
  }

  void injectBridge() {
    evaluateJavascript(BRIDGE_JS, null);
    List<JSONObject> waiting = startupMessages;
    startupMessages = null;
    if (waiting != null) {
      for (JSONObject message : waiting) {
        dispatchMessage(message);
      }
    }
  }

  void flushMessageQueue() {
    evaluateJavascript("WebViewJavascriptBridge._fetchQueue()", this::handleMessages);
  }

  /** The fetched queue, as JSON; a page without the bridge answers "null", which holds none. */
  private void handleMessages(String messagesJson) {
    JSONArray messages;
    try {
      messages = new JSONArray(messagesJson);
    } catch (JSONException | NullPointerException e) {
      return;
    }
    for (int i = 0; i < messages.length(); i++) {
      JSONObject message = messages.optJSONObject(i);
      if (message == null) {
        continue;
      }
      if (message.has("responseId")) {
        WVJBResponseCallback callback = responseCallbacks.remove(message.optString("responseId"));
        if (callback != null) {
          callback.callback(message.isNull("responseData") ? null : message.opt("responseData"));
        }
        continue;
      }
      WVJBHandler handler = handlers.get(message.optString("handlerName"));
      final String callbackId = message.isNull("callbackId") ? null : message.optString("callbackId");
      if (handler != null) {
        handler.handle(message.isNull("data") ? null : message.opt("data"), responseData -> {
          if (callbackId != null) {
            JSONObject response = new JSONObject();
            try {
              response.put("responseId", callbackId);
              response.putOpt("responseData", responseData);
            } catch (JSONException e) {
              throw new IllegalArgumentException(e);
            }
            dispatchMessage(response);
          }
        });
      }
    }
  }

  private void dispatchMessage(JSONObject message) {
    if (startupMessages != null) {
      startupMessages.add(message);
      return;
    }
    String json = JSONObject.quote(message.toString()).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    evaluateJavascript("WebViewJavascriptBridge._handleMessageFromJava(" + json + ");", null);
  }
}
