/*
 * Exercises the BI chart view manager registered as FCTBIChartView and its cache module the way
 * JavaScript and the chart page would. The tests set props, send commands by name, feed bridge
 * messages back from the page and pool preloaded pages. Page loads and evaluated scripts are read
 * from Robolectric's ShadowWebView, with ChartsTest's LoadingWebView shadow applied to every test.
 * sent() decodes the last evaluated script back into a handler name and data, so each assertion
 * reads as the message the page received. Both versions keep pooled charts and HTML beyond a host,
 * so tearDown ends the activity and clears both static HTML values to keep tests independent.
 */
package com.torverex.bi.chart;

import static com.torverex.chart.ChartsTest.pageSends;
import static com.torverex.platform.ViewHost.array;
import static com.torverex.platform.ViewHost.await;
import static com.torverex.platform.ViewHost.idle;
import static com.torverex.platform.ViewHost.map;
import static com.torverex.platform.ViewHost.serve;
import static com.torverex.platform.ViewHost.tap;
import static com.torverex.platform.ViewHost.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.torverex.chart.ChartsTest;
import com.torverex.platform.ViewHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/** The BI chart view and its cache that BiPackage registers, made and used as JavaScript and the chart page would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChartsTest.LoadingWebView.class)
public class BiChartsTest {

  private ViewHost host;
  private FCTBIChartViewManager manager;

  @Before
  public void setUp() {
    host = new ViewHost();
    // Looked up from the host by its registered name, so props and commands go through the same
    // manager the bridge uses.
    manager = host.manager("FCTBIChartView");
  }

  @After
  public void tearDown() {
    // The pool and the shared page outlive the host; its end empties the pool.
    idle();
    // Some tests destroy the activity themselves, and it is not destroyed a second time.
    if (!host.activity.isDestroyed()) {
      host.controller.pause().stop().destroy();
    }
    // Both chart versions hold their page HTML statically; clearing it keeps one test's page out
    // of the next test.
    FCTBIChartView.Companion.setHTML("");
    com.torverex.bi.chart.v2.FCTBIChartView.Companion.setHTML("");
  }

  private FCTBIChartView chart(FCTBIChartView view, int tag, String uri, String baseUrl) {
    // The id is the React tag that events carry, seen as the leading 5 in the topMessage entries.
    view.setId(tag);
    // The source pairs the page to load with the base URL it is loaded under.
    manager.setSource(view, map("uri", uri, "baseUrl", baseUrl));
    return view;
  }

  /** Runs the action and waits for the threads it started; what they threw that nothing caught. */
  private static List<Throwable> uncaught(Runnable action) throws InterruptedException {
    // Synchronized because the handler runs on the failing threads, not on the test thread.
    List<Throwable> thrown = Collections.synchronizedList(new ArrayList<>());
    Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    // Catches failures in threads the action starts that have no handler of their own; the
    // previous handler is restored in finally so later tests are unaffected.
    Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
    try {
      // Snapshot taken before the action, so only threads the action starts are waited for.
      Set<Thread> before = Thread.getAllStackTraces().keySet();
      action.run();
      for (Thread thread : Thread.getAllStackTraces().keySet()) {
        if (!before.contains(thread)) {
          // Each new thread gets at most five seconds, so a stuck thread cannot hang the test.
          thread.join(5000);
        }
      }
    } finally {
      Thread.setDefaultUncaughtExceptionHandler(previous);
    }
    return thrown;
  }

  private void command(FCTBIChartView view, String name, Object... args) {
    // Resolves the command id by name, as JavaScript does, and wraps the arguments in a bridge
    // array.
    manager.receiveCommand(view, manager.getCommandsMap().get(name), array(args));
  }

  /** The last bridge message sent to the page, as "handler data" (inner quotes unescaped). */
  private static String sent(WebView view) throws Exception {
    String script = shadowOf(view).getLastEvaluatedJavascript();
    // Takes everything between the first '(' and the last ')', which is the quoted argument of the
    // evaluated call.
    String quoted = script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
    // Wrapping the argument in brackets lets org.json unquote it as a string, which is then parsed
    // as the message object.
    JSONObject message = new JSONObject(new JSONArray("[" + quoted + "]").getString(0));
    // data may be a string or an object; escaped quotes are flattened so the expected values read
    // plainly, which is why nested strings show bare quotes.
    return (message.getString("handlerName") + " " + message.get("data")).replace("\\\"", "\"");
  }

  @Test
  public void biChartLoadsItsPageCommitsItsPropsInOneUpdateAndTalksToThePage() throws Exception {
    FCTBIChartView view = chart(manager.createView(host.themedContext), 5, "bi-chart", "http://localhost/bi/");
    manager.setOptions(view, "O");
    manager.setInitialScale(view, 1.5f);
    manager.setChartParams(view, "C");
    manager.setGlobalParams(view, "G");
    manager.setResourceUrl(view, "R");
    manager.setChartSize(view, "S");
    manager.setOrientation(view, "landscape");
    // The update transaction is where queued props are committed, but the page is still loading.
    manager.onAfterUpdateTransaction(view);
    ShadowWebView.LoadDataWithBaseURL page = shadowOf(view).getLastLoadDataWithBaseURL();
    assertEquals("http://localhost/bi/", page.baseUrl);
    assertTrue(page.data.contains("registerHandler('virtualChart.commitUpdate'"));
    // Nothing has been evaluated yet, because the props wait for the page instead of being sent
    // before it exists.
    assertNull(shadowOf(view).getLastEvaluatedJavascript());
    idle();
    // After idle, all seven props go out in one commitUpdate, with initialScale as a number and
    // the rest as given.
    assertEquals("virtualChart.commitUpdate {\"options\":\"O\",\"initialScale\":1.5,\"chartParams\":\"C\","
        + "\"globalParams\":\"G\",\"resourceUrl\":\"R\",\"chartSize\":\"S\",\"orientation\":\"landscape\"}", sent(view));

    // Commands, as JavaScript sends them by name.
    command(view, "callHandler", "zoom", "{\"level\":2}");
    assertEquals("zoom {\"level\":2}", sent(view));
    command(view, "postHtmlMessage", "legend", "on");
    // postHtmlMessage is wrapped in onReceiveNativeMessage, carrying its own handler name and
    // data.
    assertEquals("onReceiveNativeMessage {\"handlerName\":\"legend\",\"data\":\"on\"}", sent(view));
    command(view, "trigger", "select", "{\"id\":2}");
    // trigger parses its data string, so the data arrives as an object, not a quoted string.
    assertEquals("virtualChart.trigger {\"name\":\"select\",\"data\":{\"id\":2}}", sent(view));
    command(view, "setGesturesBlocked", false);
    idle();
    // Unblocking sends an enable trigger at 0,0.
    assertEquals("onReceiveMessage {\"name\":\"trigger\",\"data\":\"{\"name\":\"enable\",\"data\":{\"x\":0,\"y\":0}}\"}", sent(view));
    command(view, "setGesturesBlocked", true);
    idle();
    assertEquals("onReceiveMessage {\"name\":\"trigger\",\"data\":\"{\"name\":\"disable\"}\"}", sent(view));
    // Commands short of their arguments reach nothing.
    String before = shadowOf(view).getLastEvaluatedJavascript();
    command(view, "trigger", "select");
    command(view, "postHtmlMessage", "legend");
    command(view, "callHandler");
    command(view, "refreshChart");
    idle();
    // assertSame checks that the last script is still the same String object, so even a resent
    // identical script would fail it.
    assertSame(before, shadowOf(view).getLastEvaluatedJavascript());

    // A tap on the blocked chart enables it there; its next touches go to the page.
    tap(view, 20, 30);
    idle();
    assertEquals("onReceiveMessage {\"name\":\"trigger\",\"data\":\"{\"name\":\"enable\",\"data\":{\"x\":20,\"y\":30}}\"}", sent(view));
    // Once the tap has enabled the chart, nested scrolling is on.
    assertTrue(view.isNestedScrollingEnabled());
    touch(view, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 25, 35);
    idle();
    // The down touch reaches the page as touchstart, with the finger's coordinates.
    assertTrue(sent(view).contains("\"name\":\"touchEvent\",\"data\":{\"type\":\"touchstart\",\"touches\":[{\"x\":25,\"y\":35}]}"));

    // The page's chart events and messages reach JavaScript as onMessage, with the last touch.
    pageSends(view, "[{\"handlerName\":\"virtualChart.on\","
        + "\"data\":{\"name\":\"click\",\"data\":{\"id\":3}}},{\"handlerName\":\"postHtmlMessage\","
        + "\"data\":{\"handlerName\":\"legend\",\"data\":{\"on\":true}}}]");
    // Both page messages reach JavaScript with the last touch, 25,35, added; the chart event is
    // nested under event, and the message's own data gains x and y.
    assertEquals(List.of("5 topMessage {data={\"event\":{\"name\":\"click\",\"data\":{\"id\":3}},\"x\":25,\"y\":35}}",
        "5 topMessage {data={\"handlerName\":\"legend\",\"data\":{\"on\":true,\"x\":25,\"y\":35}}}"), host.events());
  }

  @Test
  public void biChartCacheLoadsPooledChartsThatNewChartViewsTakeAndDroppedViewsReturnTo() throws Exception {
    host.reactContext.callNativeMethod("FCTBIChartCacheManager", "initCache", "http://localhost/a/", "bi-chart");
    // A second call with the same server does not add to the pool: five charts are taken below,
    // not ten.
    host.reactContext.callNativeMethod("FCTBIChartCacheManager", "initCache", "http://localhost/a/", "bi-chart");
    idle();

    // A pooled chart has its page already: its props are committed at once. Five are pooled.
    FCTBIChartView first = manager.createView(host.themedContext);
    // createView takes a pooled chart whose page is already loaded under the cache's base URL.
    ShadowWebView.LoadDataWithBaseURL page = shadowOf(first).getLastLoadDataWithBaseURL();
    assertEquals("http://localhost/a/", page.baseUrl);
    chart(first, 3, "bi-chart", "http://localhost/a/");
    manager.setOptions(first, "O");
    manager.onAfterUpdateTransaction(first);
    // Setting the same page and base URL loads nothing new: the last load is still the same
    // object.
    assertSame(page, shadowOf(first).getLastLoadDataWithBaseURL());
    // The props are committed without idle, because the page is already there.
    assertEquals("virtualChart.commitUpdate {\"options\":\"O\"}", sent(first));
    for (int i = 0; i < 4; i++) {
      assertEquals("http://localhost/a/", shadowOf(manager.createView(host.themedContext)).getLastLoadDataWithBaseURL().baseUrl);
    }
    // The sixth view finds the pool empty and has no page loaded.
    assertNull(shadowOf(manager.createView(host.themedContext)).getLastLoadDataWithBaseURL());

    // Another server empties the pool first.
    host.reactContext.callNativeMethod("FCTBIChartCacheManager", "initCache", "http://localhost/b/", "bi-chart");
    idle();
    // A different base URL replaces the pool, so the next view holds the new server's page.
    assertEquals("http://localhost/b/", shadowOf(manager.createView(host.themedContext)).getLastLoadDataWithBaseURL().baseUrl);

    // A dropped chart reloads its page, drops what it had queued, and goes back to the pool behind the four there.
    manager.setChartParams(first, "C");
    // C is queued but not committed before the drop.
    manager.onDropViewInstance(first);
    idle();
    for (int i = 0; i < 4; i++) {
      // The new server filled five charts and one was taken, so four come out ahead of the
      // returned chart.
      assertNotSame(first, manager.createView(host.themedContext));
    }
    assertSame(first, manager.createView(host.themedContext));
    // Its id is reset to NO_ID, so it no longer carries its old tag.
    assertEquals(View.NO_ID, first.getId());
    manager.onAfterUpdateTransaction(first);
    // The empty commit shows the queued C was discarded when the view was dropped.
    assertEquals("virtualChart.commitUpdate {}", sent(first));
  }

  @Test
  public void biChartSourceWithASchemeIsFetchedFromTheServer() throws Exception {
    // Answers each request with its path wrapped in a paragraph, so the loaded data shows which
    // path was fetched.
    HttpServer server = serve(path -> ("<p>" + path + "</p>").getBytes(StandardCharsets.UTF_8));
    try {
      String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
      FCTBIChartView view = chart(manager.createView(host.themedContext), 4, url + "page.html", url);
      // The load does not happen within the call, so the test waits until it appears.
      await(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
      assertEquals(url, shadowOf(view).getLastLoadDataWithBaseURL().baseUrl);
      // The fetched body is loaded as data under the base URL.
      assertEquals("<p>/page.html</p>", shadowOf(view).getLastLoadDataWithBaseURL().data);
    } finally {
      server.stop(0);
    }
  }

  @Test
  public void biChartCachesAskedAsTheActivityEndsWaitForTheNextOne() throws Exception {
    // The v2 cache module is built and initialized by hand, next to the v1 module that the bridge
    // provides.
    com.torverex.bi.chart.v2.FCTBIChartCacheModule v2 = new com.torverex.bi.chart.v2.FCTBIChartCacheModule(host.reactContext);
    v2.initialize();
    host.reactContext.callNativeMethod("FCTBIChartCacheManager", "initCache", "http://localhost/a/", "bi-chart");
    v2.initCache("http://localhost/a/", map("html", "bi-chart", "header", ""));
    // The activity ends before the posted work runs: nothing is made, and nothing fails.
    host.controller.pause().stop().destroy();
    idle();

    // Asked again while the next activity is on, the caches load their pooled charts.
    host = new ViewHost();
    manager = host.manager("FCTBIChartView");
    host.reactContext.callNativeMethod("FCTBIChartCacheManager", "initCache", "http://localhost/a/", "bi-chart");
    v2.initCache("http://localhost/a/", map("html", "bi-chart", "header", ""));
    idle();
    assertEquals("http://localhost/a/", shadowOf(manager.createView(host.themedContext)).getLastLoadDataWithBaseURL().baseUrl);
    // The v2 pool also holds a chart loaded from the requested server.
    assertEquals("http://localhost/a/",
        shadowOf(com.torverex.bi.chart.v2.ChartPool.INSTANCE.create(host.themedContext)).getLastLoadDataWithBaseURL().baseUrl);
  }

  @Test
  public void biChartPagesOnAServerThatIsDownLeaveTheChartsAsTheyAre() throws Exception {
    int port;
    // Binds and then closes a free port, so nothing listens on it and connections to it fail.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    String url = "http://127.0.0.1:" + port + "/";
    FCTBIChartView view = manager.createView(host.themedContext);
    com.torverex.bi.chart.v2.FCTBIChartView v2 = new com.torverex.bi.chart.v2.FCTBIChartView(host.themedContext);
    // Both versions start their loads inside uncaught, so failures on the threads they start are
    // collected.
    List<Throwable> thrown = uncaught(() -> {
      chart(view, 4, url + "page.html", url);
      v2.addPendingUpdateProp("htmlSource", map("html", url + "page.html", "header", ""));
      v2.addPendingUpdateProp("serverUrl", url);
      v2.notifyChartStateChangedAfterHTMLLoaded();
    });
    idle();
    // No thread failed without a handler, and neither view loaded a page.
    assertEquals(List.of(), thrown);
    assertNull(shadowOf(view).getLastLoadDataWithBaseURL());
    assertNull(shadowOf(v2).getLastLoadDataWithBaseURL());
  }

  @Test
  public void biChartV2KeepsADragThatThePartUnderTheFingerCanScrollThatWay() {
    com.torverex.bi.chart.v2.FCTBIChartView view = new com.torverex.bi.chart.v2.FCTBIChartView(host.themedContext);
    view.setGestureBlocked(false);
    long down = SystemClock.uptimeMillis();
    // A part scrolled 100 down its tall content: a finger going down scrolls it back up.
    pageSends(view, "[{\"handlerName\":\"postMessage\",\"data\":{\"name\":\"scrollBoundsChange\",\"data\":{\"bounds\":["
        + "{\"x\":0,\"y\":0,\"width\":300,\"height\":200,\"contentSize\":{\"width\":300,\"height\":600},\"contentOffset\":{\"x\":0,\"y\":100}}]}}}]");
    // The touch at 150,50 falls inside the part at 0,0 that is 300 by 200.
    touch(view, down, MotionEvent.ACTION_DOWN, 150, 50);
    // A downward drag of 40 on a part scrolled 100 down its 600-high content can scroll back
    // toward the top, so the chart keeps the drag.
    touch(view, down, MotionEvent.ACTION_MOVE, 150, 90);
    assertTrue(view.canScroll());

    // A part at the left end of its wide content: a finger going left scrolls it, one going right does not.
    pageSends(view, "[{\"handlerName\":\"postMessage\",\"data\":{\"name\":\"scrollBoundsChange\",\"data\":{\"bounds\":["
        + "{\"x\":0,\"y\":0,\"width\":300,\"height\":200,\"contentSize\":{\"width\":900,\"height\":200},\"contentOffset\":{\"x\":0,\"y\":0}}]}}}]");
    touch(view, down, MotionEvent.ACTION_DOWN, 150, 50);
    // A leftward drag of 40 at offset 0 on 900-wide content has room to the right, so it scrolls.
    touch(view, down, MotionEvent.ACTION_MOVE, 110, 50);
    assertTrue(view.canScroll());
    touch(view, down, MotionEvent.ACTION_DOWN, 150, 50);
    // A rightward drag at offset 0 would pass the left end, so the part cannot scroll that way.
    touch(view, down, MotionEvent.ACTION_MOVE, 190, 50);
    assertFalse(view.canScroll());
  }
}
