/*
 * Hosts a chart page in a WebView and bridges it to React Native. The page is built by replacing
 * the "{{head}}" placeholder in a body template with a header chosen from the base URL. The
 * templates come from cached assets or, in remote-debug mode, from the htmlSource map, and the
 * page is loaded against baseUrl. Once the page reports loaded, the stored config is pushed
 * through callJsHandler and a pending reload is finished through onReloaded. The page calls back
 * through the "MyContent" and "LegacyGestureEventAPI" interfaces, and the inner TouchController
 * decides whether touches stay in the chart or may go to the parent.
 */
package com.torverex.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.torverex.base.util.AppState;
import com.torverex.base.util.ResourceLoader;
import com.torverex.base.util.StringUtils;
import com.torverex.base.widget.NestedWebView;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseChartWebView extends NestedWebView {
  /**
   * The four templates are static, so each asset is read once and shared by every chart view in
   * the process; an empty value is read again on the next load.
   */
  private static String chartHtml;
  private static String headerHtml;
  private static String headerV10Html;
  private static String offlineHeaderHtml;
  private static String headPlaceholder = "{{head}}";
  protected boolean chartLoaded;
  private String htmlHeader;
  private String htmlBody;
  private String mergedHtml;
  private ReadableMap htmlSource;
  private String options;
  private String config;
  private boolean destroyed;
  private String baseUrl;
  private boolean htmlLoaded = false;
  private boolean reloadPending;
  /**
   * Picks chart_header_v10.html over chart_header.html, and only when baseUrl is a network URL.
   */
  private boolean useV10Header = false;

  public BaseChartWebView(Context context) {
    super(context);
    baseUrl = "";
    // Field initializers, including touchController declared further down, run before this body,
    // so it is usable here; a Handler made here binds to the looper of the thread building the
    // view.
    loadHandler = new Handler();
    registerJavascriptInterfaces();
    setBackgroundColor(Color.TRANSPARENT);
    configureTouchController();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Enables remote debugging, in debuggable builds only
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        && 0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
      // WebView.setWebContentsDebuggingEnabled is static, so the flag applies to every WebView in
      // the app, not just this one.
      this.setWebContentsDebuggingEnabled(true);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Disables remote debugging
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // The setting is process-wide, so detaching this view turns debugging off for other WebViews
      // as well.
      this.setWebContentsDebuggingEnabled(false);
    }
  }

  private void configureTouchController() {
    // With interception on, every touch goes through handleTouch; with zoom off, handleTouch
    // treats every event as a chart touch, and allowsParentTouch depends only on
    // parentTouchAllowed.
    touchController.setInterceptTouch(true);
    touchController.setZoomEnabled(false);
  }

  public void setBaseServer(String baseServer) {
    String url = StringUtils.normalizeUrl(baseServer);
    // A value that is neither a network URL nor an absolute path gets a trailing slash so relative
    // links in the page resolve under it; if normalizing yields "charts", baseUrl becomes
    // "charts/".
    if (!URLUtil.isNetworkUrl(url) && !url.startsWith("/")) {
      url += "/";
    }
    // A changed base URL clears chartLoaded and ready, so the next loadChartIfNeeded loads the
    // page again and the view reports not ready until onPageLoaded.
    if (!StringUtils.isEqual(baseUrl, url)) {
      chartLoaded = false;
      ready = false;
    }
    baseUrl = url;
  }

  public void setV10(boolean v10) {
    useV10Header = v10;
  }

  public String getOptions() {
    return options;
  }

  public void setOptions(String options) {
    this.options = options;
    // Options only reach the gesture callback through executeScript; nothing here sends them to
    // the page.
    touchController.executeScript(options);
  }

  public String getConfig() {
    return config;
  }

  public void setConfig(String config) {
    this.config = config;
    // config is kept even when it is not valid JSON; a parse error, or an "options" entry that is
    // not an object, is swallowed and leaves the earlier options as they were.
    try {
      JSONObject jsonObject = new JSONObject(config);
      if (jsonObject.has("options")) {
        setOptions(jsonObject.getJSONObject("options").toString());
      }
    } catch (JSONException ignored) { }
  }

  public ReadableMap getHtmlSource() {
    return htmlSource;
  }

  public void setHtmlSource(ReadableMap htmlSource) {
    this.htmlSource = htmlSource;
  }


//------------------------------------------------------------------------------
// 生命周期
//------------------------------------------------------------------------------

  @SuppressLint("AddJavascriptInterface")
  private void registerJavascriptInterfaces() {
    // The page calls loadEnd, doHyper, doTClick and setUseChartEventAPI through "MyContent", and
    // the TouchController's preventParentTouch and preventParentZoom through
    // "LegacyGestureEventAPI".
    addJavascriptInterface(this, "MyContent");
    addJavascriptInterface(touchController, "LegacyGestureEventAPI");
  }

  public void loadChartIfNeeded() {
    // 已设置服务器地址且尚未加载时，开始加载图表
    if (hasBaseUrl() && !chartLoaded) {
      // chartLoaded is set before the view is handed to the loader, so a second call before the
      // page loads does not hand it over twice.
      chartLoaded = true;
      ChartManager.ChartLoader.load(this);
    }
  }

  public boolean isDestroyed() {
    return destroyed;
  }


//------------------------------------------------------------------------------
// 加载
//------------------------------------------------------------------------------

  public boolean hasBaseUrl() {
    return StringUtils.isNotEmpty(baseUrl);
  }

  protected void loadHtml() {
    // In remote-debug mode the page comes from htmlSource: its "header" and "html" entries are
    // each either a network URL fetched through ResourceLoader or literal markup.
    if (AppState.isRemoteDebug()) {
      if (getHtmlSource() != null && !htmlLoaded) {
        String header = getHtmlSource().getString("header");
        String html = getHtmlSource().getString("html");
        if (URLUtil.isNetworkUrl(header)) {
          ResourceLoader.loadRemote(header, new ResourceLoader.ResultCallback() {
            @Override
            public void onResult(String result) {
              // Either download may finish first; with a remote header and a literal body, the
              // merge call at the end of this branch finds no header and does nothing, and this
              // callback then loads the page.
              setHtmlHeader(result);
              mergeAndLoadHtml();
            }
          });
        } else {
          // No merge call is needed here because the body branch below always calls
          // mergeAndLoadHtml after it.
          setHtmlHeader(header);
        }
        if (URLUtil.isNetworkUrl(html)) {
          ResourceLoader.loadRemote(html, new ResourceLoader.ResultCallback() {
            @Override
            public void onResult(String result) {
              setHtmlBody(result);
              mergeAndLoadHtml();
            }
          });
        } else {
          setHtmlBody(html);
          mergeAndLoadHtml();
        }
      }
    } else {
      // Marks the chart loaded here too, because reloadChart calls loadHtml directly only while
      // chartLoaded is true.
      chartLoaded = true;
      if (TextUtils.isEmpty(chartHtml)) {
        chartHtml = ResourceLoader.readAsset(getContext(), "html/fr/chart.html");
      }
      if (TextUtils.isEmpty(headerHtml)) {
        headerHtml = ResourceLoader.readAsset(getContext(), "html/fr/chart_header.html");
      }
      if (TextUtils.isEmpty(headerV10Html)) {
        headerV10Html = ResourceLoader.readAsset(getContext(), "html/fr/chart_header_v10.html");
      }
      if (TextUtils.isEmpty(offlineHeaderHtml)) {
        offlineHeaderHtml = ResourceLoader.readAsset(getContext(), "html/fr/chart_header_offline.html");
      }
      // A network base URL selects the online header, V10 or standard by useV10Header; any other
      // base URL, such as a local path, selects the offline header.
      String header = URLUtil.isNetworkUrl(baseUrl) ? useV10Header ? headerV10Html : headerHtml : offlineHeaderHtml;
      String htmlText = chartHtml.replace(headPlaceholder, header);
      // Using baseUrl as the base lets relative script and style links in the template resolve
      // against the chart server or local path.
      loadDataWithBaseURL(baseUrl, htmlText, "text/html", "UTF-8", null);
    }
  }

  private void setHtmlHeader(String htmlHeader) {
    this.htmlHeader = htmlHeader;
  }

  private void setHtmlBody(String htmlBody) {
    this.htmlBody = htmlBody;
  }

  private void mergeAndLoadHtml() {
    // htmlLoaded is only ever set true, so in remote-debug mode a view loads its merged page at
    // most once.
    if (htmlHeader != null && htmlBody != null && !htmlLoaded) {
      htmlLoaded = true;
      mergedHtml = htmlBody.replace(headPlaceholder, htmlHeader);
      // ResourceLoader callbacks can arrive on another thread, and WebView methods must run on the
      // UI thread, so the load is posted there when needed.
      if (UiThreadUtil.isOnUiThread()) {
        loadDataWithBaseURL(baseUrl, mergedHtml, "text/html", "UTF-8", null);
      } else {
        UiThreadUtil.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            loadDataWithBaseURL(baseUrl, mergedHtml, "text/html", "UTF-8", null);
          }
        });
      }
    }
  }


  private Handler loadHandler;
  private boolean ready = false;

  protected Handler getLoadHandler() {
    // Recreates the handler lazily if none exists; new Handler() needs a Looper on the calling
    // thread.
    if (loadHandler == null) {
      loadHandler = new Handler();
    }
    return loadHandler;
  }

  @Override
  public void destroy() {
    super.destroy();
    destroyed = true;
  }

  @Override
  public void onPageLoaded() {
    ready = true;
    ChartManager.ChartLoader.flush();
    //重置图表配置
    if (config != null) {
      callJsHandler("loadChartHandler", config);
    }
    //手势重建
    if (reloadPending) {
      // onReloaded runs on the UI thread; the flag is checked again inside the posted runnable
      // because resetState may clear it before the runnable runs.
      if (UiThreadUtil.isOnUiThread()) {
        onReloaded();
      } else {
        UiThreadUtil.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (reloadPending) {
              onReloaded();
            }
          }
        });
      }
    }
  }

  public void reloadChart() {
    // reloadPending stays true until resetState, so repeated calls start only one reload.
    if (reloadPending) return;
    reloadPending = true;

    options = null;
    config = null;
    // 清理环境
    touchController.reset();
    configureTouchController();

    // An already loaded view reloads its HTML in place; otherwise loading is left to
    // loadChartIfNeeded, which does nothing until a base URL is set.
    if (chartLoaded) {
      clearView();
      loadHtml();
    } else {
      loadChartIfNeeded();
    }
  }

  public boolean isReloadPending() {
    return reloadPending;
  }

  public void resetState() {
    setId(View.NO_ID);
    // Clearing the flag lets reloadChart run again and makes an onReloaded runnable that is still
    // queued skip its call.
    reloadPending = false;
  }

  public boolean isReady() {
    return ready;
  }


//------------------------------------------------------------------------------
// 事件
//------------------------------------------------------------------------------

  @JavascriptInterface
  public void loadEnd() {
    // Called by the page on the JavaScript bridge thread; the cast requires the view's context to
    // be a ReactContext, and the event targets the React tag returned by getId().
    ReactContext reactContext = (ReactContext) getContext();
    RCTEventEmitter jsModule = reactContext.getJSModule(RCTEventEmitter.class);
    jsModule.receiveEvent(getId(), "onLoadFinished", null);
  }

  @JavascriptInterface
  public void doHyper(final String url) {
    // JavaScript interface calls arrive on a WebView background thread, so handleEvent is posted
    // to the load handler's thread instead of running here.
    getLoadHandler().post(new Runnable() {
      @Override
      public void run() {
        handleEvent(url);
      }
    });
  }

  @JavascriptInterface
  public void doTClick(final String jsonStr) {
    getLoadHandler().post(new Runnable() {
      @Override
      public void run() {
        handleEvent(jsonStr);
      }
    });
  }


//------------------------------------------------------------------------------
// 图表
//------------------------------------------------------------------------------

  @JavascriptInterface
  public void setUseChartEventAPI(boolean prevent) {
    // This lets the page decide whether preventParentTouch takes effect and whether handleTouch
    // hands events straight to the WebView.
    touchController.setPreventParentTouchEnabled(prevent);
  }

  public void refreshOptions(String options) {
    this.options = options;
    // Both refresh paths send the stored config first and then the data, so the page applies the
    // config before it redraws with the new data.
    callJsHandler("refreshConfig", getConfig());
    callJsHandler("refreshData", this.options);
  }

  public void setConfigAndRefresh(String config) {
    setConfig(config);
    callJsHandler("refreshConfig", getConfig());
    callJsHandler("refreshData", options);
  }

  public void setConfigAndLoad(String config) {
    setConfig(config);
    // loadChartHandler rebuilds the chart from the config, the same call onPageLoaded makes after
    // each page load.
    callJsHandler("loadChartHandler", getConfig());
  }

  public void refreshIndexData(int reportIndex, String data) {
    options = data;
    callJsHandler("refreshConfig", getConfig());
    // Data and index travel as one string joined by "__rn_pr__"; data "[1,2]" with index 3 becomes
    // "[1,2]__rn_pr__3".
    callJsHandler("refreshIndexData", options + "__rn_pr__" + reportIndex);
  }

  /**
   * Receives the raw string from doHyper or doTClick, on the load handler's thread.
   */
  protected abstract void handleEvent(String action);

  /**
   * Called after the page has loaded following reloadChart, always on the UI thread.
   */
  protected abstract void onReloaded();


//------------------------------------------------------------------------------
// 手势逻辑
//------------------------------------------------------------------------------

  @Override
  public boolean onTouchEvent(MotionEvent e) {
    // With interception on, the controller's answer replaces the normal WebView handling entirely.
    if (touchController != null && touchController.isInterceptTouch()) {
      return touchController.handleTouch(e);
    }
    return super.onTouchEvent(e);
  }

  @Override
  public boolean applySettings() {
    // While intercepting, the answer is allowsParentTouch, which is always false while zoom is
    // enabled.
    if (touchController != null && touchController.isInterceptTouch()) {
      return touchController.allowsParentTouch();
    }
    return super.applySettings();
  }


//------------------------------------------------------------------------------
// TouchController
//------------------------------------------------------------------------------

  public TouchController touchController = new TouchController();

  // 处理图表内手势与父 View 触摸的分配
  public class TouchController {
    /**
     * Gates both preventParentTouch and the direct WebView path in handleTouch; the page sets it
     * through setUseChartEventAPI.
     */
    private boolean preventParentTouchEnabled = false;
    private boolean parentTouchAllowed;
    private boolean interceptTouch;
    private ChartGestureHelper callback;
    private boolean zoomEnabled;
    /**
     * The listener consumes only down and single-tap-up events, so onTouchEvent returns true for
     * those and false for moves and flings.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onSingleTapUp(MotionEvent e) {
        return true;
      }

      @Override
      public boolean onDown(MotionEvent e) {
        return true;
      }
    });
    {
      // The same defaults that reset() restores.
      parentTouchAllowed = true;
      interceptTouch = false;
      zoomEnabled = true;
    }

    @JavascriptInterface
    public void preventParentTouch(boolean allow) {
      // Ignored unless the page has enabled preventParentTouchEnabled; the argument becomes
      // parentTouchAllowed as given.
      if (preventParentTouchEnabled) {
        parentTouchAllowed = allow;
      }
    }

    @JavascriptInterface
    public void preventParentZoom() {
      if (callback != null) {
        callback.onPreventParentZoom();
      }
    }

    public boolean handleTouch(MotionEvent event) {
      // 统计触摸事件，分析手势
      boolean isSingleFinger = gestureDetector.onTouchEvent(event);

      // With zoom disabled, as configureTouchController leaves it, every event is handled; with
      // zoom enabled only down and tap-up events are, and the rest return false.
      boolean intercept = !zoomEnabled || isSingleFinger;
      if (intercept) {
        if (preventParentTouchEnabled) {
          // In this mode the WebView's inherited touch handling runs alone and the gesture
          // callback is skipped.
          return BaseChartWebView.super.onTouchEvent(event);
        }

        boolean handled;
        if (callback != null) {
          handled = callback.handleTouchEvent(event);
        } else {
          handled = false;
        }

        // superOnTouchEvent is evaluated first, so the WebView still sees the event even when the
        // callback already handled it.
        if (BaseChartWebView.this.superOnTouchEvent(event) || handled) {
          return true;
        }
      }
      return false;
    }

    public boolean allowsParentTouch() {
      // Zoom off with parentTouchAllowed true gives true; while zoom is on the result is always
      // false.
      return !zoomEnabled && parentTouchAllowed;
    }

    public void executeScript(String script) {
      if (callback != null) {
        callback.parseOptions(script);
      }
    }

    /**
     * Only reloadChart calls this, and it reapplies interception and zoom right after.
     */
    private void reset() {
      preventParentTouchEnabled = false;
      parentTouchAllowed = true;
      interceptTouch = false;
      zoomEnabled = true;
      if (callback != null) {
        callback.resetFlags();
      }
    }

    public void setPreventParentTouchEnabled(boolean preventParentTouchEnabled) {
      this.preventParentTouchEnabled = preventParentTouchEnabled;
    }

    public void setCallback(ChartGestureHelper callback) {
      this.callback = callback;
    }

    public void setInterceptTouch(boolean interceptTouch) {
      this.interceptTouch = interceptTouch;
    }

    public boolean isInterceptTouch() {
      return interceptTouch;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
      this.zoomEnabled = zoomEnabled;
    }
  }
}
