package com.torverex.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.soloader.SoLoader;
import com.sun.net.httpserver.HttpServer;
import com.torverex.MainActivity;
import com.torverex.MainApplication;
import com.torverex.atomgraphics.AtomGraphicsView;
import com.torverex.atomgraphics.GraphicsJavaScriptCore;
import com.torverex.atomgraphics.execution.JavaScriptExecutionEnvironment;
import com.torverex.chart.atg.FCTATChartContainer;
import com.torverex.chart.atg.FCTATChartViewManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The FR and AtomGraphics charts that ReportPackage registers, made and used as JavaScript and their pages would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChartsTest.LoadingWebView.class)
public class ChartsTest {

  /** A web view whose pages load: each load's start and finish reach its client on the main looper. */
  @Implements(WebView.class)
  public static class LoadingWebView extends ShadowWebView {
    public LoadingWebView() {
      performSuccessfulPageLoadClientCallbacks();
    }
  }

  private ActivityController<MainActivity> controller;
  private ReactApplicationContext reactContext;
  private ThemedReactContext themedContext;
  private HttpServer server;
  private final List<String> requested = Collections.synchronizedList(new ArrayList<>());

  @Before
  public void setUp() {
    SoLoader.setInTestMode();
    controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
    reactContext = (ReactApplicationContext) host().getCurrentReactContext();
    themedContext = new ThemedReactContext(reactContext, controller.get());
  }

  @After
  public void tearDown() {
    if (server != null) {
      server.stop(0);
    }
    // The pools outlive the host; its end empties them for the next test.
    idle();
    if (!controller.get().isDestroyed()) {
      controller.pause().stop().destroy();
    }
  }

  private ReactInstanceManager host() {
    return ((MainApplication) controller.get().getApplication()).getReactNativeHost().getReactInstanceManager();
  }

  @SuppressWarnings("unchecked")
  private <M extends ViewManager> M manager(String name) {
    for (ViewManager manager : host().getOrCreateViewManagers(reactContext)) {
      if (manager.getName().equals(name)) {
        return (M) manager;
      }
    }
    throw new AssertionError("no view manager " + name);
  }

  /** The view events that reached JavaScript, as "tag name payload". */
  private List<String> events() {
    List<String> events = new ArrayList<>();
    for (CatalystInstance.JSCall call : reactContext.getCatalystInstance().getJSCalls()) {
      if (call.module == RCTEventEmitter.class) {
        events.add(call.args.get(0) + " " + call.args.get(1) + " " + call.args.get(2));
      }
    }
    return events;
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void await(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
      Thread.sleep(10);
    }
    assertTrue(condition.getAsBoolean());
  }

  private static ReadableArray array(Object... values) {
    WritableArray array = Arguments.createArray();
    for (Object value : values) {
      if (value instanceof Boolean) {
        array.pushBoolean((Boolean) value);
      } else if (value instanceof WritableMap) {
        array.pushMap((WritableMap) value);
      } else {
        array.pushString((String) value);
      }
    }
    return array;
  }

  private static String lastScript(WebView view) {
    return shadowOf(view).getLastEvaluatedJavascript();
  }

  /** The page sends bridge messages: it asks the view to fetch its queue, and the fetch returns them. */
  private static void pageSends(WebView view, String messages) {
    shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "wvjbscheme://__WVJB_QUEUE_MESSAGE__");
    shadowOf(view).getLastEvaluatedJavascriptCallback().onReceiveValue(messages);
  }

  private static void touch(View view, long downTime, int action, float x, float y) {
    MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
    view.dispatchTouchEvent(event);
    event.recycle();
  }

  private static void tap(View view, float x, float y) {
    long now = SystemClock.uptimeMillis();
    touch(view, now, MotionEvent.ACTION_DOWN, x, y);
    touch(view, now, MotionEvent.ACTION_UP, x, y);
  }

  private FineChartView frChart(FCTChartComponentManager manager, int tag, String serverUrl, boolean v10, String config) {
    FineChartView view = manager.createView(themedContext);
    view.setId(tag);
    manager.setServerUrl(view, serverUrl);
    manager.setV10(view, v10);
    manager.setReportType(view, "normal");
    manager.setConfig(view, config);
    manager.onAfterUpdateTransaction(view);
    return view;
  }

  /** Serves each path as its own script, "<path>;", and keeps the paths in the order asked. */
  private String serveScripts() throws Exception {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      requested.add(exchange.getRequestURI().getPath());
      byte[] body = (exchange.getRequestURI().getPath() + ";").getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  private static JavaScriptExecutionEnvironment engine(FCTATChartContainer view) {
    return ((AtomGraphicsView) view.getChildAt(0)).getExecutionEnvironment();
  }

  @Test
  public void frChartLoadsItsPageWithTheConfigAndTalksToItThroughTheBridge() {
    FCTChartComponentManager manager = manager("FCTFRChartView");
    FineChartView view = frChart(manager, 7, "http://localhost/webroot/", true, "{\"options\":{\"chartType\":\"pie\"}}");
    assertTrue(view.getSettings().getDomStorageEnabled());
    ShadowWebView.LoadDataWithBaseURL page = shadowOf(view).getLastLoadDataWithBaseURL();
    assertEquals("http://localhost/webroot/", page.baseUrl);
    assertTrue(page.data.contains("<script src=\"chart/v10/fine-chart.js\"></script>"));
    assertTrue(page.data.contains("registerHandler('loadChartHandler'"));
    idle();
    assertTrue(lastScript(view).contains("loadChartHandler") && lastScript(view).contains("pie"));

    // The page: loadEnd, a click, a hyperlink, a chart event through the bridge; then touches.
    view.loadEnd();
    view.doTClick("{\"x\":20,\"y\":10}");
    view.doHyper("{\"url\":\"detail.cpt\"}");
    idle();
    pageSends(view, "[{\"handlerName\":\"listenChartEvent\",\"data\":{\"event\":\"select\",\"data\":{\"id\":1}}}]");
    tap(view, 30, 40);
    assertEquals(List.of("7 onLoadFinished null",
        "7 onClick {x=20, y=10, screenOffset={x=20.0, y=10.0}}",
        "7 onClick {url=detail.cpt}",
        "7 onChartEventTrigger {event=select, data={id=1}}",
        "7 onTouchStart {type=onTouchStart, x=30.0, y=40.0}",
        "7 onTouchEnd {type=onTouchEnd, x=30.0, y=40.0}"), events());

    // Commands, as JavaScript sends them by name.
    WritableMap subChart = Arguments.createMap();
    subChart.putString("subChartAttr", "{\"rows\":3}");
    subChart.putInt("subChartIndex", 2);
    manager.receiveCommand(view, manager.getCommandsMap().get("refreshChart"), array(subChart));
    assertTrue(lastScript(view).contains("refreshIndexData") && lastScript(view).contains("__rn_pr__2"));
    manager.receiveCommand(view, manager.getCommandsMap().get("setGesturesBlocked"), array(false));
    assertTrue(lastScript(view).contains("triggerChartEvent") && lastScript(view).contains("enable"));
    manager.receiveCommand(view, manager.getCommandsMap().get("setGesturesBlocked"), array(true));
    assertTrue(lastScript(view).contains("triggerChartEvent") && lastScript(view).contains("disable"));
    manager.receiveCommand(view, manager.getCommandsMap().get("triggerChartEvent"), array("highlight", "{\"index\":4}"));
    assertTrue(lastScript(view).contains("highlight") && lastScript(view).contains("index"));
  }

  @Test
  public void frChartPageRulesHeaderByServerAndDropsBadCommandData() {
    FCTChartComponentManager manager = manager("FCTFRChartView");
    FineChartView plain = frChart(manager, 1, "https://reports.example.com/", false, "{}");
    String plainPage = shadowOf(plain).getLastLoadDataWithBaseURL().data;
    assertTrue(plainPage.contains("<script src=\"chart/fine-chart.js\"></script>"));
    FineChartView offline = frChart(manager, 2, "", true, "{}");
    String offlinePage = shadowOf(offline).getLastLoadDataWithBaseURL().data;
    assertTrue(offlinePage.contains("window.FineChart = function") && !offlinePage.contains("<script src="));
    assertFalse(offlinePage.contains("{{head}}"));
    idle();

    // Malformed event data reaches nothing; a refresh without an index refreshes all the data.
    String before = lastScript(plain);
    manager.receiveCommand(plain, manager.getCommandsMap().get("triggerChartEvent"), array("highlight", "{index"));
    assertSame(before, lastScript(plain));
    WritableMap all = Arguments.createMap();
    all.putString("subChartAttr", "{\"rows\":5}");
    manager.receiveCommand(plain, manager.getCommandsMap().get("refreshChart"), array(all));
    assertTrue(lastScript(plain).contains("refreshData") && lastScript(plain).contains("rows"));

    // A click whose JSON is malformed still reaches JavaScript, empty.
    plain.doTClick("{x");
    idle();
    assertEquals(List.of("1 onClick {}"), events());
  }

  @Test
  public void frChartGesturesGanttClaimsTouchesAndFlowReportsScrollAndTapToActivate() {
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    FCTChartComponentManager manager = manager("FCTFRChartView");
    List<String> asked = new ArrayList<>();
    FrameLayout parent = new FrameLayout(themedContext) {
      @Override
      public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        asked.add(String.valueOf(disallowIntercept));
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
      }
    };
    FineChartView pie = frChart(manager, 1, "", false, "{\"options\":{\"chartType\":\"pie\"}}");
    FineChartView gantt = frChart(manager, 2, "", false, "{\"options\":{\"chartType\":\"gantt\"}}");
    parent.addView(pie);
    parent.addView(gantt);
    idle();

    tap(pie, 5, 5);
    assertEquals(List.of(), asked);
    tap(gantt, 5, 5);
    assertEquals(List.of("true"), asked);

    // In a flow report the chart scrolls with its parent, and a tap hands the chart its gestures.
    manager.setReportType(pie, "Flow");
    asked.clear();
    tap(pie, 12, 8);
    assertEquals("true", asked.get(0));
    assertTrue(lastScript(pie).contains("enable") && lastScript(pie).contains("12"));
  }

  @Test
  public void frChartCacheLoadsPooledChartsThatNewChartViewsTakeAndDroppedViewsReturnTo() {
    FCTChartComponentManager manager = manager("FCTFRChartView");
    reactContext.callNativeMethod("FCTFRChartCacheManager", "initCache", "http://localhost/a/", false);
    idle();

    // A pooled chart has its page already: its props finish loading at once.
    FineChartView first = manager.createView(themedContext);
    ShadowWebView.LoadDataWithBaseURL page = shadowOf(first).getLastLoadDataWithBaseURL();
    assertEquals("http://localhost/a/", page.baseUrl);
    first.setId(3);
    manager.setServerUrl(first, "http://localhost/a/");
    manager.setConfig(first, "{\"options\":{\"chartType\":\"bar\"}}");
    manager.onAfterUpdateTransaction(first);
    assertSame(page, shadowOf(first).getLastLoadDataWithBaseURL());
    assertEquals(List.of("3 onLoadFinished null"), events());
    assertTrue(lastScript(first).contains("refreshData") && lastScript(first).contains("bar"));
    assertEquals("http://localhost/a/",
        shadowOf(DefaultChartPool.Companion.obtain(themedContext)).getLastLoadDataWithBaseURL().baseUrl);

    // Another server empties the pool first.
    reactContext.callNativeMethod("FCTFRChartCacheManager", "initCache", "http://localhost/b/", true);
    idle();
    FineChartView second = manager.createView(themedContext);
    page = shadowOf(second).getLastLoadDataWithBaseURL();
    assertEquals("http://localhost/b/", page.baseUrl);
    assertTrue(page.data.contains("chart/v10/fine-chart.js"));

    // A dropped chart reloads its page and goes back to the pool, behind the four still there.
    manager.onDropViewInstance(first);
    idle();
    for (int i = 0; i < 4; i++) {
      assertNotSame(first, manager.createView(themedContext));
    }
    assertSame(first, manager.createView(themedContext));
    assertEquals(-1, first.getId());
  }

  @Test
  public void frChartCacheFillsOnceForTheSameServerAndEmptiesWithTheHost() {
    FCTChartComponentManager manager = manager("FCTFRChartView");
    reactContext.callNativeMethod("FCTFRChartCacheManager", "initCache", "http://localhost/a/", false);
    reactContext.callNativeMethod("FCTFRChartCacheManager", "initCache", "http://localhost/a/", false);
    idle();
    for (int i = 0; i < 5; i++) {
      assertEquals("http://localhost/a/", shadowOf(manager.createView(themedContext)).getLastLoadDataWithBaseURL().baseUrl);
    }
    assertNull(shadowOf(manager.createView(themedContext)).getLastLoadDataWithBaseURL());

    reactContext.callNativeMethod("FCTFRChartCacheManager", "initCache", "http://localhost/b/", false);
    idle();
    controller.pause().stop().destroy();
    assertNull(shadowOf(manager.createView(themedContext)).getLastLoadDataWithBaseURL());
  }

  @Test
  public void atChartSendsPropsAndCommandsToTheEngineOnceItsScriptsLoadAndPostsTheEnginesMessages() throws Exception {
    String url = serveScripts();
    FCTATChartViewManager manager = manager("FCTATChartView");
    reactContext.callNativeMethod("FCTATGlobalJavaScriptContext", "setScriptSourceDependence", array());
    idle();
    FCTATChartContainer view = manager.createView(themedContext);
    view.setId(9);
    JavaScriptExecutionEnvironment engine = engine(view);
    manager.setConfig(view, "C");
    manager.setLayoutConfig(view, "L");
    assertEquals(List.of(), engine.getMessages());
    manager.setScriptList(view, array(url + "/chart.js"));
    await(() -> engine.getMessages().size() == 2);
    assertEquals(List.of("/chart.js;"), engine.getScripts());

    manager.receiveCommand(view, manager.getCommandsMap().get("refreshData"), array("D"));
    manager.receiveCommand(view, manager.getCommandsMap().get("trigger"), array("select", "S"));
    assertEquals(List.of("onReceiveMessage {\"name\":\"loadConfig\",\"data\":\"C\"}",
        "onReceiveMessage {\"name\":\"layout\",\"data\":\"L\"}",
        "onReceiveMessage {\"name\":\"refreshData\",\"data\":\"D\"}",
        "onReceiveMessage {\"name\":\"trigger\",\"data\":\"{\\\"name\\\":\\\"select\\\",\\\"data\\\":\\\"S\\\"}\"}"),
        engine.getMessages());

    engine.callNativeHandler("postMessage", "{\"event\":\"tap\"}");
    assertEquals(List.of("9 onReceiveMessage {data={\"event\":\"tap\"}}"), events());
    assertEquals("onReceiveMessage", ((java.util.Map<?, ?>) manager.getExportedCustomDirectEventTypeConstants()
        .get("onReceiveMessage")).get("registrationName"));

    manager.onDropViewInstance(view);
    assertEquals("onReceiveMessage {\"name\":\"dispose\"}", engine.getMessages().get(4));
    assertTrue(((AtomGraphicsView) view.getChildAt(0)).isDestroyed());
  }

  @Test
  public void scriptContextRunsTheDependenceInOrderAndThenTheChartsThatWaited() throws Exception {
    String url = serveScripts();
    FCTATChartViewManager manager = manager("FCTATChartView");
    FCTATChartContainer view = manager.createView(themedContext);
    JavaScriptExecutionEnvironment engine = engine(view);
    manager.setScriptList(view, array(url + "/chart.js"));
    manager.setConfig(view, "C");

    // Any asset serves as a script here.
    String asset;
    try (InputStream in = themedContext.getAssets().open("html/fr/chart_header_offline.html")) {
      asset = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    reactContext.callNativeMethod("FCTATGlobalJavaScriptContext", "setScriptSourceDependence",
        array(url + "/a.js", "html/fr/chart_header_offline.html", url + "/b.js"));
    idle();
    await(() -> engine.getMessages().size() == 1);
    assertEquals(List.of("/a.js", "/b.js", "/chart.js"), requested);
    List<String> global = GraphicsJavaScriptCore.globalJavaScriptCore().getScripts();
    assertEquals(List.of("/a.js;", asset, "/b.js;"), global.subList(global.size() - 3, global.size()));
    assertEquals(List.of("/chart.js;"), engine.getScripts());
  }
}
