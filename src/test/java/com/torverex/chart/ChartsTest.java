/*
 * Drives the FR and AtomGraphics chart views through the entry points JavaScript uses: view
 * manager props and commands, and native module calls. FR charts are web views. Their tests
 * inspect the generated page, the scripts evaluated into it, bridge messages, touch handling, and
 * the pool of preloaded charts that initCache fills. AtomGraphics charts wrap a script engine.
 * Their tests check that props wait until the chart's scripts load after the global dependence
 * scripts and then enter the engine as messages. The shadow's debugging list, the chart pool and
 * the global script core outlive a single test, so tearDown drains the looper and destroys the
 * host.
 */
package com.torverex.chart;

import static com.torverex.platform.ViewHost.array;
import static com.torverex.platform.ViewHost.await;
import static com.torverex.platform.ViewHost.idle;
import static com.torverex.platform.ViewHost.map;
import static com.torverex.platform.ViewHost.serve;
import static com.torverex.platform.ViewHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;
import com.torverex.atomgraphics.AtomGraphicsView;
import com.torverex.atomgraphics.GraphicsJavaScriptCore;
import com.torverex.atomgraphics.execution.JavaScriptExecutionEnvironment;
import com.torverex.chart.atg.FCTATChartContainer;
import com.torverex.chart.atg.FCTATChartViewManager;
import com.torverex.platform.ViewHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The FR and AtomGraphics charts that ReportPackage registers, made and used as JavaScript and their pages would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChartsTest.LoadingWebView.class)
public class ChartsTest {

  /** A web view whose pages load: each load's start and finish reach its client on the main looper. */
  @Implements(WebView.class)
  public static class LoadingWebView extends ShadowWebView {
    /** Each value given to setWebContentsDebuggingEnabled, in order. */
    static final List<Boolean> debugging = new ArrayList<>();

    /**
     * Every shadowed web view asks Robolectric to report each load as started and finished to its
     * client, so a loaded page behaves as if it ran.
     */
    public LoadingWebView() {
      performSuccessfulPageLoadClientCallbacks();
    }

    /**
     * Replaces the static platform method: calls are recorded in order rather than acted on. The
     * list is static, so a test must clear it before reading it.
     */
    @Implementation
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
      // Recorded values accumulate across views and tests until cleared.
      debugging.add(enabled);
    }
  }

  private ViewHost host;
  private HttpServer server;
  /**
   * Synchronized because the server's handler threads add paths while the test thread reads the
   * list.
   */
  private final List<String> requested = Collections.synchronizedList(new ArrayList<>());

  @Before
  public void setUp() {
    host = new ViewHost();
  }

  @After
  public void tearDown() {
    // stop(0) closes the server at once, without waiting for exchanges in progress.
    if (server != null) {
      server.stop(0);
    }
    // The pools outlive the host; its end empties them for the next test.
    idle();
    // One test destroys the host itself, and the controller must not be destroyed twice.
    if (!host.controller.get().isDestroyed()) {
      host.controller.pause().stop().destroy();
    }
  }

  private static String lastScript(WebView view) {
    // Returns the script most recently passed to evaluateJavascript on this view.
    return shadowOf(view).getLastEvaluatedJavascript();
  }

  /** The page sends bridge messages: it asks the view to fetch its queue, and the fetch returns them. */
  public static void pageSends(WebView view, String messages) {
    // Loading the bridge's queue URL makes the view evaluate a fetch script. The callback of that
    // evaluation exists only after this step, and it is then fed the messages as the page's reply.
    shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "wvjbscheme://__WVJB_QUEUE_MESSAGE__");
    shadowOf(view).getLastEvaluatedJavascriptCallback().onReceiveValue(messages);
  }

  /**
   * Sets the props one by one and then ends the batch with onAfterUpdateTransaction, as the bridge
   * does after a props update.
   */
  private FineChartView frChart(FCTChartComponentManager manager, int tag, String serverUrl, boolean v10, String config) {
    FineChartView view = host.create("FCTFRChartView", tag);
    manager.setServerUrl(view, serverUrl);
    manager.setV10(view, v10);
    manager.setReportType(view, "normal");
    manager.setConfig(view, config);
    manager.onAfterUpdateTransaction(view);
    return view;
  }

  /** Serves each path as its own script, "<path>;", and keeps the paths in the order asked. */
  private String serveScripts() throws Exception {
    // Each path is recorded and answered with the body path plus ";". For example, "/chart.js"
    // returns "/chart.js;", so the test can tell which engine ran which script.
    server = serve(path -> {
      requested.add(path);
      return (path + ";").getBytes(StandardCharsets.UTF_8);
    });
    // The port comes from the running server.
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  private static JavaScriptExecutionEnvironment engine(FCTATChartContainer view) {
    // The container's first child is the AtomGraphicsView, whose environment records the scripts
    // and messages it receives.
    return ((AtomGraphicsView) view.getChildAt(0)).getExecutionEnvironment();
  }

  @Test
  public void frChartLoadsItsPageWithTheConfigAndTalksToItThroughTheBridge() {
    FCTChartComponentManager manager = host.manager("FCTFRChartView");
    // v10 set to true selects the chart/v10 script, and the server URL becomes the page's base,
    // against which the relative script src resolves.
    FineChartView view = frChart(manager, 7, "http://localhost/webroot/", true, "{\"options\":{\"chartType\":\"pie\"}}");
    assertTrue(view.getSettings().getDomStorageEnabled());
    ShadowWebView.LoadDataWithBaseURL page = shadowOf(view).getLastLoadDataWithBaseURL();
    assertEquals("http://localhost/webroot/", page.baseUrl);
    assertTrue(page.data.contains("<script src=\"chart/v10/fine-chart.js\"></script>"));
    assertTrue(page.data.contains("registerHandler('loadChartHandler'"));
    // Running the looper delivers the page-finished callback. The view then evaluates
    // loadChartHandler with the config, so "pie" appears in the script.
    idle();
    assertTrue(lastScript(view).contains("loadChartHandler") && lastScript(view).contains("pie"));

    // The page: loadEnd, a click, a hyperlink, a chart event through the bridge; then touches.
    view.loadEnd();
    // The page's click coordinates also come back as screenOffset, as floats.
    view.doTClick("{\"x\":20,\"y\":10}");
    view.doHyper("{\"url\":\"detail.cpt\"}");
    idle();
    pageSends(view, "[{\"handlerName\":\"listenChartEvent\",\"data\":{\"event\":\"select\",\"data\":{\"id\":1}}}]");
    // One tap gives a start event and an end event, both at the tap point in px.
    tap(view, 30, 40);
    assertEquals(List.of("7 onLoadFinished null",
        "7 onClick {x=20, y=10, screenOffset={x=20.0, y=10.0}}",
        "7 onClick {url=detail.cpt}",
        "7 onChartEventTrigger {event=select, data={id=1}}",
        "7 onTouchStart {type=onTouchStart, x=30.0, y=40.0}",
        "7 onTouchEnd {type=onTouchEnd, x=30.0, y=40.0}"), host.events());

    // Commands, as JavaScript sends them by name.
    manager.receiveCommand(view, manager.getCommandsMap().get("refreshChart"),
        array(map("subChartAttr", "{\"rows\":3}", "subChartIndex", 2)));
    // With an index, a refresh uses refreshIndexData keyed by "__rn_pr__" plus the index; without
    // one it uses refreshData.
    assertTrue(lastScript(view).contains("refreshIndexData") && lastScript(view).contains("__rn_pr__2"));
    // Blocking is inverted into the page's event: false sends enable and true sends disable.
    manager.receiveCommand(view, manager.getCommandsMap().get("setGesturesBlocked"), array(false));
    assertTrue(lastScript(view).contains("triggerChartEvent") && lastScript(view).contains("enable"));
    manager.receiveCommand(view, manager.getCommandsMap().get("setGesturesBlocked"), array(true));
    assertTrue(lastScript(view).contains("triggerChartEvent") && lastScript(view).contains("disable"));
    manager.receiveCommand(view, manager.getCommandsMap().get("triggerChartEvent"), array("highlight", "{\"index\":4}"));
    assertTrue(lastScript(view).contains("highlight") && lastScript(view).contains("index"));
  }

  @Test
  public void frChartOnScreenInAReleaseBuildLeavesRemoteDebuggingOff() {
    // Clearing the debuggable flag makes the app look like a release build.
    host.activity.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
    LoadingWebView.debugging.clear();
    // Showing a chart in that build must never turn remote web debugging on.
    host.show(host.create("FCTFRChartView", 1), 100, 100);
    assertFalse(LoadingWebView.debugging.contains(true));
  }

  @Test
  public void frChartPageRulesHeaderByServerAndDropsBadCommandData() {
    FCTChartComponentManager manager = host.manager("FCTFRChartView");
    // v10 set to false selects chart/fine-chart.js rather than the v10 path.
    FineChartView plain = frChart(manager, 1, "https://reports.example.com/", false, "{}");
    String plainPage = shadowOf(plain).getLastLoadDataWithBaseURL().data;
    assertTrue(plainPage.contains("<script src=\"chart/fine-chart.js\"></script>"));
    // An empty server URL gives the offline header, which defines window.FineChart inline and has
    // no script tag. The template's {{head}} placeholder is replaced either way.
    FineChartView offline = frChart(manager, 2, "", true, "{}");
    String offlinePage = shadowOf(offline).getLastLoadDataWithBaseURL().data;
    assertTrue(offlinePage.contains("window.FineChart = function") && !offlinePage.contains("<script src="));
    assertFalse(offlinePage.contains("{{head}}"));
    idle();

    // Malformed event data reaches nothing; a refresh without an index refreshes all the data.
    String before = lastScript(plain);
    manager.receiveCommand(plain, manager.getCommandsMap().get("triggerChartEvent"), array("highlight", "{index"));
    // assertSame shows that no script was evaluated at all after the malformed event data.
    assertSame(before, lastScript(plain));
    manager.receiveCommand(plain, manager.getCommandsMap().get("refreshChart"), array(map("subChartAttr", "{\"rows\":5}")));
    assertTrue(lastScript(plain).contains("refreshData") && lastScript(plain).contains("rows"));

    // A click whose JSON is malformed still reaches JavaScript, empty.
    plain.doTClick("{x");
    idle();
    // The malformed click JSON becomes an empty map but is still sent.
    assertEquals(List.of("1 onClick {}"), host.events());
  }

  @Test
  public void frChartGesturesGanttClaimsTouchesAndFlowReportsScrollAndTapToActivate() {
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    FCTChartComponentManager manager = host.manager("FCTFRChartView");
    List<String> asked = new ArrayList<>();
    // This parent records every request not to intercept touches, in order.
    FrameLayout parent = new FrameLayout(host.themedContext) {
      @Override
      public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        asked.add(String.valueOf(disallowIntercept));
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
      }
    };
    // The empty server URL keeps these pages offline, so no request leaves the test.
    FineChartView pie = frChart(manager, 1, "", false, "{\"options\":{\"chartType\":\"pie\"}}");
    FineChartView gantt = frChart(manager, 2, "", false, "{\"options\":{\"chartType\":\"gantt\"}}");
    parent.addView(pie);
    parent.addView(gantt);
    idle();

    tap(pie, 5, 5);
    assertEquals(List.of(), asked);
    tap(gantt, 5, 5);
    // Only the gantt chart asks its parent not to intercept, so it keeps the drag for itself.
    assertEquals(List.of("true"), asked);

    // In a flow report the chart scrolls with its parent, and a tap hands the chart its gestures.
    manager.setReportType(pie, "Flow");
    // A "Flow" report type changes how the same pie chart treats a tap.
    asked.clear();
    tap(pie, 12, 8);
    assertEquals("true", asked.get(0));
    // After the tap asks the parent not to intercept, the page is told to enable gestures at the
    // tap point, x 12.
    assertTrue(lastScript(pie).contains("enable") && lastScript(pie).contains("12"));
  }

  @Test
  public void frChartCacheLoadsPooledChartsThatNewChartViewsTakeAndDroppedViewsReturnTo() {
    FCTChartComponentManager manager = host.manager("FCTFRChartView");
    // The arguments are the server URL and v10. Running the looper lets each pooled chart load its
    // page.
    host.reactContext.callNativeMethod("FCTFRChartCacheManager", "initCache", "http://localhost/a/", false);
    idle();

    // A pooled chart has its page already: its props finish loading at once.
    FineChartView first = manager.createView(host.themedContext);
    // The view came out of the pool: it already has a page, loaded against the cache's server.
    ShadowWebView.LoadDataWithBaseURL page = shadowOf(first).getLastLoadDataWithBaseURL();
    assertEquals("http://localhost/a/", page.baseUrl);
    // Events take the view id as their tag, so events from this chart start with "3".
    first.setId(3);
    manager.setServerUrl(first, "http://localhost/a/");
    manager.setConfig(first, "{\"options\":{\"chartType\":\"bar\"}}");
    manager.onAfterUpdateTransaction(first);
    // The same load object shows that a matching server URL does not reload the page.
    assertSame(page, shadowOf(first).getLastLoadDataWithBaseURL());
    // The page was already loaded, so onLoadFinished is sent as soon as the props batch ends.
    assertEquals(List.of("3 onLoadFinished null"), host.events());
    assertTrue(lastScript(first).contains("refreshData") && lastScript(first).contains("bar"));
    // The pool still holds charts for the first server after one chart was taken out.
    assertEquals("http://localhost/a/",
        shadowOf(DefaultChartPool.Companion.obtain(host.themedContext)).getLastLoadDataWithBaseURL().baseUrl);

    // Another server empties the pool first.
    host.reactContext.callNativeMethod("FCTFRChartCacheManager", "initCache", "http://localhost/b/", true);
    // With v10 set to true, the refilled pool's pages use the v10 script.
    idle();
    FineChartView second = manager.createView(host.themedContext);
    page = shadowOf(second).getLastLoadDataWithBaseURL();
    assertEquals("http://localhost/b/", page.baseUrl);
    assertTrue(page.data.contains("chart/v10/fine-chart.js"));

    // A dropped chart reloads its page and goes back to the pool, behind the four still there.
    manager.onDropViewInstance(first);
    // The dropped chart reloads on the looper before it joins the pool. Five were pooled and
    // second took one, so four stay ahead of it.
    idle();
    for (int i = 0; i < 4; i++) {
      assertNotSame(first, manager.createView(host.themedContext));
    }
    assertSame(first, manager.createView(host.themedContext));
    // Returning to the pool clears the view's id, -1 being View.NO_ID.
    assertEquals(-1, first.getId());
  }

  @Test
  public void frChartCacheFillsOnceForTheSameServerAndEmptiesWithTheHost() {
    FCTChartComponentManager manager = host.manager("FCTFRChartView");
    host.reactContext.callNativeMethod("FCTFRChartCacheManager", "initCache", "http://localhost/a/", false);
    // A second initCache for the same server adds nothing: exactly five pooled charts come out.
    host.reactContext.callNativeMethod("FCTFRChartCacheManager", "initCache", "http://localhost/a/", false);
    idle();
    for (int i = 0; i < 5; i++) {
      assertEquals("http://localhost/a/", shadowOf(manager.createView(host.themedContext)).getLastLoadDataWithBaseURL().baseUrl);
    }
    // The sixth view is new, since nothing has been loaded into it.
    assertNull(shadowOf(manager.createView(host.themedContext)).getLastLoadDataWithBaseURL());

    host.reactContext.callNativeMethod("FCTFRChartCacheManager", "initCache", "http://localhost/b/", false);
    idle();
    // Destroying the host empties the pool, even the charts just filled for the second server.
    host.controller.pause().stop().destroy();
    assertNull(shadowOf(manager.createView(host.themedContext)).getLastLoadDataWithBaseURL());
  }

  @Test
  public void atChartSendsPropsAndCommandsToTheEngineOnceItsScriptsLoadAndPostsTheEnginesMessages() throws Exception {
    String url = serveScripts();
    FCTATChartViewManager manager = host.manager("FCTATChartView");
    // An empty dependence list lets the global script context be ready at once.
    host.reactContext.callNativeMethod("FCTATGlobalJavaScriptContext", "setScriptSourceDependence", array());
    idle();
    FCTATChartContainer view = host.create("FCTATChartView", 9);
    JavaScriptExecutionEnvironment engine = engine(view);
    manager.setConfig(view, "C");
    manager.setLayoutConfig(view, "L");
    // Config and layout set before any chart script has loaded wait and reach the engine as
    // nothing yet.
    assertEquals(List.of(), engine.getMessages());
    manager.setScriptList(view, array(url + "/chart.js"));
    // The script fetch runs off the test thread, so await polls until both queued props arrive as
    // loadConfig and then layout, in the order they were set.
    assertTrue(await(() -> engine.getMessages().size() == 2));
    assertEquals(List.of("/chart.js;"), engine.getScripts());

    manager.receiveCommand(view, manager.getCommandsMap().get("refreshData"), array("D"));
    // trigger packs its name and data into a JSON string, which then becomes the data of the
    // trigger message.
    manager.receiveCommand(view, manager.getCommandsMap().get("trigger"), array("select", "S"));
    assertEquals(List.of("onReceiveMessage {\"name\":\"loadConfig\",\"data\":\"C\"}",
        "onReceiveMessage {\"name\":\"layout\",\"data\":\"L\"}",
        "onReceiveMessage {\"name\":\"refreshData\",\"data\":\"D\"}",
        "onReceiveMessage {\"name\":\"trigger\",\"data\":\"{\\\"name\\\":\\\"select\\\",\\\"data\\\":\\\"S\\\"}\"}"),
        engine.getMessages());

    // A postMessage from the engine reaches JavaScript as onReceiveMessage on tag 9, with the
    // engine's string as data.
    engine.callNativeHandler("postMessage", "{\"event\":\"tap\"}");
    assertEquals(List.of("9 onReceiveMessage {data={\"event\":\"tap\"}}"), host.events());
    assertEquals("onReceiveMessage", ((Map<?, ?>) manager.getExportedCustomDirectEventTypeConstants()
        .get("onReceiveMessage")).get("registrationName"));

    manager.onDropViewInstance(view);
    // Dropping the view sends dispose as the fifth message and then destroys its AtomGraphicsView.
    assertEquals("onReceiveMessage {\"name\":\"dispose\"}", engine.getMessages().get(4));
    assertTrue(((AtomGraphicsView) view.getChildAt(0)).isDestroyed());
  }

  @Test
  public void scriptContextRunsTheDependenceInOrderAndThenTheChartsThatWaited() throws Exception {
    String url = serveScripts();
    FCTATChartViewManager manager = host.manager("FCTATChartView");
    // The chart's props are set before any dependence exists, so they must wait for it.
    FCTATChartContainer view = manager.createView(host.themedContext);
    JavaScriptExecutionEnvironment engine = engine(view);
    manager.setScriptList(view, array(url + "/chart.js"));
    manager.setConfig(view, "C");

    // Any asset serves as a script here.
    String asset;
    // A source that is not a URL is read from the app's assets, so any asset will do here.
    try (InputStream in = host.themedContext.getAssets().open("html/fr/chart_header_offline.html")) {
      asset = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    host.reactContext.callNativeMethod("FCTATGlobalJavaScriptContext", "setScriptSourceDependence",
        array(url + "/a.js", "html/fr/chart_header_offline.html", url + "/b.js"));
    idle();
    // Only loadConfig is expected, because the config is the only prop set.
    assertTrue(await(() -> engine.getMessages().size() == 1));
    // The chart's own script is fetched only after every dependence, and in list order.
    assertEquals(List.of("/a.js", "/b.js", "/chart.js"), requested);
    List<String> global = GraphicsJavaScriptCore.globalJavaScriptCore().getScripts();
    // The dependence runs in the global core in list order, with the asset's text passed verbatim.
    assertEquals(List.of("/a.js;", asset, "/b.js;"), global.subList(global.size() - 3, global.size()));
    // The chart's script runs in the chart's own engine, not in the global core.
    assertEquals(List.of("/chart.js;"), engine.getScripts());
  }

  @Test
  public void scriptContextAndChartGoOnPastScriptsThatCannotBeRead() throws Exception {
    String url = serveScripts();
    String gone;
    // Port 0 takes a free port, and the socket closes at the end of the try, so a request to this
    // URL is refused.
    try (ServerSocket closed = new ServerSocket(0)) {
      gone = "http://127.0.0.1:" + closed.getLocalPort() + "/gone.js";
    }
    FCTATChartViewManager manager = host.manager("FCTATChartView");
    FCTATChartContainer view = manager.createView(host.themedContext);
    JavaScriptExecutionEnvironment engine = engine(view);
    manager.setScriptList(view, array("html/fr/missing.js", url + "/chart.js"));
    manager.setConfig(view, "C");

    host.reactContext.callNativeMethod("FCTATGlobalJavaScriptContext", "setScriptSourceDependence",
        array("html/fr/missing.js", gone, url + "/b.js"));
    assertTrue(await(() -> engine.getMessages().size() == 1));
    // The refused URL and the missing asset bring no request, yet b.js and then chart.js are still
    // fetched.
    assertEquals(List.of("/b.js", "/chart.js"), requested);
    List<String> global = GraphicsJavaScriptCore.globalJavaScriptCore().getScripts();
    // Each unreadable script keeps its place as an empty string, so the scripts after it still run
    // in order.
    assertEquals(List.of("", "", "/b.js;"), global.subList(global.size() - 3, global.size()));
    // The chart's missing asset likewise runs as an empty script ahead of chart.js.
    assertEquals(List.of("", "/chart.js;"), engine.getScripts());
  }
}
