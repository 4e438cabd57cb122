/*
 * Exercises the views the app registers for JavaScript, driving their managers the way the bridge
 * would. ViewHost starts a running activity, creates views by their registered names with a React
 * tag, and records each event a view sends as a string that begins with the tag and the event
 * name. Web views are checked through Robolectric's WebView shadow: loaded URLs, chrome and client
 * callbacks, dialogs and activity results. Text views are checked through their paint and
 * typeface. Scroll, swipe and tap views get MotionEvents through ViewHost.touch, and the main
 * looper is then idled so posted work runs. setUp gives each test a new host.
 */
package com.torverex.base;

import static com.torverex.platform.ViewHost.idle;
import static com.torverex.platform.ViewHost.map;
import static com.torverex.platform.ViewHost.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.facebook.react.uimanager.DisplayMetricsHolder;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.views.text.ReactTextView;
import com.facebook.react.views.textinput.ReactEditText;
import com.facebook.react.views.view.ReactViewGroup;
import com.torverex.base.react.view.scrollview.FCTScrollView;
import com.torverex.base.react.view.text.FCTReactTextViewManager;
import com.torverex.base.react.view.textinput.FixedReactTextInputManager;
import com.torverex.base.react.view.webview.FCTWebViewManager;
import com.torverex.base.react.wrapper.ReactScrollViewManagerWrapper;
import com.torverex.platform.ViewHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The web, text, scroll, swipe and tap views that WrapperPackage registers, made and used as JavaScript would. */
@RunWith(RobolectricTestRunner.class)
public class BaseViewsTest {

  /**
   * Reassigned inside a test that restarts the activity, so that helper calls made after the
   * restart reach the new activity.
   */
  private ViewHost host;

  @Before
  public void setUp() {
    host = new ViewHost();
  }

  /**
   * Builds the request a page sends for an image upload: it opens one file, accepts image types
   * only and turns capture off. The other getters return null.
   */
  private static WebChromeClient.FileChooserParams openImage() {
    return new WebChromeClient.FileChooserParams() {
      @Override
      public int getMode() {
        return MODE_OPEN;
      }

      @Override
      public String[] getAcceptTypes() {
        return new String[] {"image/*"};
      }

      @Override
      public boolean isCaptureEnabled() {
        return false;
      }

      @Override
      public CharSequence getTitle() {
        return null;
      }

      @Override
      public String getFilenameHint() {
        return null;
      }

      @Override
      public Intent createIntent() {
        return null;
      }
    };
  }

  /** Opens the web view's file chooser for an image, picks the gallery, and returns the answers. */
  private List<Uri[]> chooseImageFromGallery(WebView view, Uri picked) {
    // The callback appends every answer, so the list shows both how often the chooser answered and
    // what it answered. A cancel shows up as a null entry.
    List<Uri[]> answers = new ArrayList<>();
    ValueCallback<Uri[]> callback = answers::add;
    // Returning true means the web view has taken the callback and will answer it later.
    assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, callback, openImage()));
    // The chooser appears as a dialog, and clicking its choose_image entry is the gallery choice.
    ShadowDialog.getLatestDialog().findViewById(R.id.choose_image).performClick();
    // Runs the work posted by the click, so the pick intent has been started before it is looked
    // up.
    idle();
    // The gallery is started for a result on the host activity, so the result has to be delivered
    // back through that same activity.
    ShadowActivity.IntentForResult gallery = shadowOf(host.activity).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
    // Sends the picked URI back as the gallery's result data. The chooser passes it on to the
    // callback as a one-element array.
    shadowOf(host.activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
    return answers;
  }

  @Test
  public void webViewLoadsItsSourceReportsDownloadsAndUploadsAPickedImage() {
    // The manager is fetched only to call setters. The view is created with tag 11, so its events
    // start with "11".
    FCTWebViewManager manager = host.manager("RCTWebView");
    WebView view = host.create("RCTWebView", 11);

    manager.setSource(view, map("uri", "https://example.com/page"));
    manager.setLoadWithOverviewMode(view, true);
    assertEquals("https://example.com/page", shadowOf(view).getLastLoadedUrl());
    assertTrue(view.getSettings().getLoadWithOverviewMode());

    // A download started by the page becomes one topDownloadStart event carrying all five values.
    // contentLength is sent as a double, so 2048 shows up as 2048.0.
    shadowOf(view).getDownloadListener().onDownloadStart("https://example.com/a.pdf", "Agent/1",
        "attachment; filename=a.pdf", "application/pdf", 2048);
    assertEquals(List.of("11 topDownloadStart {url=https://example.com/a.pdf, userAgent=Agent/1, "
        + "contentDisposition=attachment; filename=a.pdf, mimetype=application/pdf, contentLength=2048.0}"),
        host.events());
    // JavaScript hears this event under onDownloadStart, the registration name that the manager
    // exports for it.
    assertEquals("onDownloadStart",
        ((Map<?, ?>) manager.getExportedCustomDirectEventTypeConstants().get("topDownloadStart"))
            .get("registrationName"));

    // The gallery pick is exercised with storage access already granted.
    shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE);
    Uri picked = Uri.parse("content://media/external/images/media/7");
    List<Uri[]> answers = chooseImageFromGallery(view, picked);
    assertEquals(1, answers.size());
    assertArrayEquals(new Uri[] {picked}, answers.get(0));
  }

  @Test
  public void webViewChooserCancelAnswersNoFileAndAfterARestartPicksOnTheNewActivity() {
    shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE);
    FCTWebViewManager manager = host.manager("RCTWebView");
    // Created without a tag, because this test never reads events.
    WebView view = manager.createView(host.themedContext);
    List<Uri[]> answers = new ArrayList<>();
    ValueCallback<Uri[]> callback = answers::add;
    shadowOf(view).getWebChromeClient().onShowFileChooser(view, callback, openImage());
    // Cancelling the dialog still has to answer the callback, exactly once and with null, because
    // WebView expects every accepted chooser callback to be answered.
    ShadowDialog.getLatestDialog().cancel();
    idle();
    assertEquals(1, answers.size());
    assertNull(answers.get(0));

    // The app restarts its activity (as after a language switch) in the same process.
    host.controller.pause().stop().destroy();
    // The new host starts a new activity. chooseImageFromGallery then looks for the pick intent on
    // that activity and delivers the result there, so the chooser must reach the current activity
    // and not the destroyed one.
    host = new ViewHost();
    manager = host.manager("RCTWebView");
    view = manager.createView(host.themedContext);
    Uri picked = Uri.parse("content://media/external/images/media/8");
    assertArrayEquals(new Uri[] {picked}, chooseImageFromGallery(view, picked).get(0));
  }

  @Test
  public void webViewLocationPromptAsksForLocationAndThenAllowsOrRefusesTheOrigin() {
    FCTWebViewManager manager = host.manager("RCTWebView");
    WebView view = manager.createView(host.themedContext);
    List<String> answers = new ArrayList<>();

    // The prompt does not answer right away. It asks the activity for fine location and waits for
    // the result.
    shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://maps.example.com",
        (origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain));
    ShadowActivity.PermissionsRequest request = shadowOf(host.activity).getLastRequestedPermission();
    assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
    assertTrue(answers.isEmpty());

    // The permission result goes to the activity, which hands it on to the waiting prompt. A grant
    // answers allow=true with retain=false, so the origin is asked again next time.
    host.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
        new int[] {PackageManager.PERMISSION_GRANTED});
    assertEquals(List.of("https://maps.example.com true false"), answers);

    // A second prompt makes a new request. A denial answers false for that origin and leaves the
    // first answer unchanged.
    shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://other.example.com",
        (origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain));
    request = shadowOf(host.activity).getLastRequestedPermission();
    host.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
        new int[] {PackageManager.PERMISSION_DENIED});
    assertEquals(List.of("https://maps.example.com true false", "https://other.example.com false false"), answers);
  }

  @Test
  public void webPageLoadsItsSourceAndSendsOtherSchemesToOtherApps() {
    FCTWebPageComponentManager manager = host.manager("FCTFRWebPage");
    FCTWebPageComponentManager.WebPageView view = (FCTWebPageComponentManager.WebPageView) manager.createView(host.themedContext);

    manager.setSource(view, map("uri", "https://example.com/report.cpt"));
    assertEquals("https://example.com/report.cpt", shadowOf(view).getLastLoadedUrl());

    WebViewClient client = shadowOf(view).getWebViewClient();
    // Both kinds of URL return true, meaning the view handles them itself. A non-web scheme is
    // started in another app as an ACTION_VIEW intent carrying the URL as its data.
    assertTrue(client.shouldOverrideUrlLoading(view, "weixin://dl/chat"));
    Intent other = shadowOf(host.activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, other.getAction());
    assertEquals(Uri.parse("weixin://dl/chat"), other.getData());
    assertTrue((other.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

    // A web URL is also taken over, and the view loads it itself.
    assertTrue(client.shouldOverrideUrlLoading(view, "https://example.com/next"));
    assertEquals("https://example.com/next", shadowOf(view).getLastLoadedUrl());
    // A web URL starts no other app.
    assertNull(shadowOf(host.activity).getNextStartedActivity());
  }

  @Test
  public void videoFullScreenLoadsTheHtmlOnceWithItsBaseUrlAndIsReleasedWithTheHost() {
    FCTVideoFullScreenManager manager = host.manager("FCTFRVideoFullScreen");
    FullScreenWebView view = manager.createView(host.themedContext);

    // HTML set on its own loads nothing. The load happens once the base URL arrives, using the
    // HTML stored earlier.
    manager.setHtmlString(view, "<video src=\"a.mp4\"></video>");
    assertNull(shadowOf(view).getLastLoadDataWithBaseURL());
    manager.setBaseUrl(view, "https://example.com/videos/");
    ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(view).getLastLoadDataWithBaseURL();
    assertEquals("https://example.com/videos/", loaded.baseUrl);
    assertEquals("<video src=\"a.mp4\"></video>", loaded.data);
    assertEquals("text/html", loaded.mimeType);
    // A later HTML change does not reload, so the same load record is still the last one.
    manager.setHtmlString(view, "<p>other</p>");
    assertSame(loaded, shadowOf(view).getLastLoadDataWithBaseURL());

    // Destroying the host's activity also destroys this web view.
    host.controller.pause().stop().destroy();
    assertTrue(shadowOf(view).wasDestroyCalled());
  }

  @Test
  public void videoFullScreenEndsWhenTheBackKeyCancelsItsDialog() {
    FCTVideoFullScreenManager manager = host.manager("FCTFRVideoFullScreen");
    FullScreenWebView view = manager.createView(host.themedContext);
    WebChromeClient client = shadowOf(view).getWebChromeClient();
    int[] hidden = {0};
    FrameLayout video = new FrameLayout(host.activity);

    // Entering full screen shows the video view in a dialog. The lambda counts calls to the
    // custom-view callback.
    client.onShowCustomView(video, () -> hidden[0]++);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    // Back cancels the dialog. That must hide the video once and detach its view, so that the next
    // full-screen entry can attach a new one.
    dialog.onBackPressed();
    idle();
    assertFalse(dialog.isShowing());
    assertEquals(1, hidden[0]);
    assertNull(video.getParent());

    FrameLayout next = new FrameLayout(host.activity);
    // A second entry after the first has ended shows a dialog again with the new view attached.
    client.onShowCustomView(next, () -> { });
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    assertNotNull(next.getParent());
  }

  @Test
  public void baseWebViewHandsBridgeMessagesToTheBridgeAndOtherSchemesToOtherApps() {
    // The full-screen manager is used only to obtain a base web view with its client already
    // installed.
    FCTVideoFullScreenManager manager = host.manager("FCTFRVideoFullScreen");
    FullScreenWebView view = manager.createView(host.themedContext);
    WebViewClient client = shadowOf(view).getWebViewClient();
    // Mixed content is never allowed, so an https page cannot load http subresources.
    assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());

    // The bridge's queue-message URL is not navigated to. Instead the view evaluates the bridge's
    // fetch-queue script to pull the queued messages, and no app is started.
    assertTrue(client.shouldOverrideUrlLoading(view, "wvjbscheme://__WVJB_QUEUE_MESSAGE__"));
    assertEquals("WebViewJavascriptBridge._fetchQueue()", shadowOf(view).getLastEvaluatedJavascript());
    assertNull(shadowOf(host.activity).getNextStartedActivity());

    // A tel: URL is handed to another app as the intent's data.
    assertTrue(client.shouldOverrideUrlLoading(view, "tel:10086"));
    assertEquals(Uri.parse("tel:10086"), shadowOf(host.activity).getNextStartedActivity().getData());

    // A plain web URL is loaded by the view itself.
    assertTrue(client.shouldOverrideUrlLoading(view, "https://example.com/more"));
    assertEquals("https://example.com/more", shadowOf(view).getLastLoadedUrl());
  }

  @Test
  public void textTakesItalicAndBoldFromFontStyleAndWeight() {
    FCTReactTextViewManager manager = host.manager("RCTText");
    ReactTextView view = manager.createView(host.themedContext);

    // The typeface style follows fontStyle both ways: italic sets ITALIC and normal returns it to
    // NORMAL.
    manager.setFontStyle(view, "italic");
    assertEquals(Typeface.ITALIC, view.getTypeface().getStyle());
    manager.setFontStyle(view, "normal");
    assertEquals(Typeface.NORMAL, view.getTypeface().getStyle());

    // Below Lollipop italic is a skew of the paint.
    int sdk = Build.VERSION.SDK_INT;
    // The level is lowered only inside the try and restored in finally, so later tests see the
    // real SDK level.
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
    try {
      // With the level lowered, this view's italic becomes a paint skew of -0.1, and normal puts
      // the skew back to 0.
      ReactTextView skewed = manager.createView(host.themedContext);
      manager.setFontStyle(skewed, "italic");
      assertEquals(-0.1f, skewed.getPaint().getTextSkewX(), 0);
      manager.setFontStyle(skewed, "normal");
      assertEquals(0, skewed.getPaint().getTextSkewX(), 0);
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    // Robolectric's Paint keeps no fake-bold flag, so this view's paint records it.
    boolean[] fakeBold = {false};
    TextPaint paint = new TextPaint() {
      @Override
      public void setFakeBoldText(boolean fakeBoldText) {
        fakeBold[0] = fakeBoldText;
      }
    };
    // The view returns the recording paint, so the manager's setFakeBoldText calls land in
    // fakeBold.
    ReactTextView weighted = new ReactTextView(host.themedContext) {
      @Override
      public TextPaint getPaint() {
        return paint;
      }
    };
    // "bold" and "500" turn fake bold on, while "400" turns it off. "950", which lies past 900,
    // turns it off as well.
    manager.setFontWeight(weighted, "bold");
    assertTrue(fakeBold[0]);
    manager.setFontWeight(weighted, "400");
    assertFalse(fakeBold[0]);
    manager.setFontWeight(weighted, "500");
    assertTrue(fakeBold[0]);
    manager.setFontWeight(weighted, "950");
    assertFalse(fakeBold[0]);
  }

  @Test
  public void textInputScalesItsFontSizeOnlyWhenItAllowsFontScaling() {
    FixedReactTextInputManager manager = host.manager("AndroidTextInput");
    ReactEditText scaling = manager.createView(host.themedContext);
    ReactEditText fixed = manager.createView(host.themedContext);
    DisplayMetrics metrics = DisplayMetricsHolder.getWindowDisplayMetrics();
    float scaledDensity = metrics.scaledDensity;
    // Setting scaledDensity to twice the density makes a scaled font exactly twice an unscaled
    // one. The value is restored in finally because DisplayMetricsHolder's metrics are shared.
    metrics.scaledDensity = metrics.density * 2;
    try {
      // The size is set before scaling is allowed. Allowing scaling afterwards reapplies the
      // stored size, so 10 becomes ceil(20 × density) pixels.
      manager.setFontSize(scaling, 10);
      manager.setAllowFontScaling(scaling, true);
      // This view never allowed scaling, so its size of 10 stays at ceil(10 × density). Without
      // setAllowFontScaling, sizes are not scaled.
      manager.setFontSize(fixed, 10);
      assertEquals(Math.ceil(20 * metrics.density), scaling.getTextSize(), 0);
      assertEquals(Math.ceil(10 * metrics.density), fixed.getTextSize(), 0);

      manager.setAllowFontScaling(fixed, false);
      // With scaling still allowed, a new size scales immediately: 12 becomes ceil(24 × density).
      manager.setFontSize(scaling, 12);
      assertEquals(Math.ceil(24 * metrics.density), scaling.getTextSize(), 0);
    } finally {
      metrics.scaledDensity = scaledDensity;
    }
  }

  @Test
  public void textPlaceShowsItsValueReadOnlyAndEllipsizedWhenAsked() {
    FCTTextPlaceManager manager = host.manager("FCTFRTextPlace");
    FCTTextPlaceManager.TextPlaceInput field = (FCTTextPlaceManager.TextPlaceInput) manager.createView(host.themedContext);
    FCTTextPlaceManager.TextPlaceInput plain = (FCTTextPlaceManager.TextPlaceInput) manager.createView(host.themedContext);

    // The value is shown as text in a field that reports it is not a text editor, so no keyboard
    // is offered for it.
    manager.setValue(field, "Quarterly revenue by region");
    manager.setEllipsize(field, "true");
    // Only the string "true" turns ellipsizing on. "yes" leaves the plain field without
    // ellipsizing.
    manager.setEllipsize(plain, "yes");
    assertEquals("Quarterly revenue by region", field.getText().toString());
    assertFalse(field.onCheckIsTextEditor());
    assertEquals(TextUtils.TruncateAt.END, field.getEllipsize());
    // An ellipsized field is a single line truncated at its end, and it cannot scroll vertically.
    assertEquals(1, field.getMaxLines());
    assertFalse(field.canScrollVertically(1));
    assertNull(plain.getEllipsize());
  }

  @Test
  public void scrollViewScrollsBothWaysAndSendsDragAndMomentumEvents() {
    ReactScrollViewManagerWrapper manager = host.manager("RCTScrollView");
    FCTScrollView view = host.create("RCTScrollView", 21);
    manager.setSendMomentumEvents(view, true);
    ReactViewGroup content = new ReactViewGroup(host.activity);
    view.addView(content);
    // Shown at 300 × 300 with content laid out at 1000 × 1200, the view can scroll up to 700 px
    // sideways and 900 px down.
    host.show(view, 300, 300);
    content.layout(0, 0, 1000, 1200);

    long t = SystemClock.uptimeMillis();
    // The finger moves 150 px left and 130 px up, and the scroll trails it by 50 px on each axis.
    // That gives 100 and 80.
    touch(view, t, t, MotionEvent.ACTION_DOWN, 250, 250);
    touch(view, t, t + 10, MotionEvent.ACTION_MOVE, 200, 200);
    touch(view, t, t + 20, MotionEvent.ACTION_MOVE, 150, 150);
    touch(view, t, t + 30, MotionEvent.ACTION_MOVE, 100, 120);
    assertEquals(100, view.getScrollX());
    assertEquals(80, view.getScrollY());
    // Lifting the finger while moving starts a fling. Idling for ten seconds lets it run out,
    // further along but within the 700 and 900 limits.
    touch(view, t, t + 40, MotionEvent.ACTION_UP, 90, 110);
    idle(Duration.ofSeconds(10));

    assertTrue(view.getScrollX() > 100 && view.getScrollX() <= 700);
    assertTrue(view.getScrollY() > 80 && view.getScrollY() <= 900);
    List<String> names = new ArrayList<>();
    // topScroll fires many times, so runs of the same name are collapsed to one entry before the
    // order is compared.
    for (String event : host.events()) {
      String name = event.split(" ")[1];
      if (names.isEmpty() || !names.get(names.size() - 1).equals(name)) {
        names.add(name);
      }
    }
    assertEquals(List.of("topScrollBeginDrag", "topScroll", "topScrollEndDrag", "topMomentumScrollBegin",
        "topScroll", "topMomentumScrollEnd"), names);
    String last = host.events().get(host.events().size() - 1);
    // The final event carries the resting offset, sent as a double.
    assertTrue(last, last.startsWith("21 topMomentumScrollEnd {contentOffset={x=" + (double) view.getScrollX()));
  }

  @Test
  public void scrollViewShowsItsContentOffsetOnceTheContentIsLaidOut() {
    ReactScrollViewManagerWrapper manager = host.manager("RCTScrollView");
    FCTScrollView view = host.create("RCTScrollView", 23);
    ReactViewGroup content = new ReactViewGroup(host.activity);
    view.addView(content);
    host.show(view, 300, 300);

    // The offset arrives before the content has any size, and it is applied once layout makes
    // room. x stays 0 because the content is only as wide as the view, while y becomes 100 dp
    // converted to pixels.
    manager.setContentOffset(view, map("x", 20, "y", 100));
    content.layout(0, 0, 300, 1200);
    assertEquals(0, view.getScrollX());
    assertEquals(Math.round(PixelUtil.toPixelFromDIP(100)), view.getScrollY());
  }

  @Test
  public void horizontalScrollViewTakesWhatANestedChildLeavesButNoSidewaysStepOfAVerticalDrag() {
    ReactScrollViewManagerWrapper manager = host.manager("RCTScrollView");
    FCTScrollView view = host.create("RCTScrollView", 22);
    manager.setHorizontal(view, true);
    ReactViewGroup content = new ReactViewGroup(host.activity);
    view.addView(content);
    view.layout(0, 0, 300, 300);
    content.layout(0, 0, 1000, 1000);
    View child = new View(host.activity);

    // A mostly vertical drag in a nested child: only its vertical leftover scrolls this view.
    assertTrue(view.onStartNestedScroll(child, child, View.SCROLL_AXIS_VERTICAL));
    view.onNestedScrollAccepted(child, child, View.SCROLL_AXIS_VERTICAL);
    // Neither the 4 px sideways pre-scroll nor the 40 px sideways leftover moves the view. The 30
    // px vertical leftover does.
    view.onNestedPreScroll(child, 4, 30, new int[2]);
    view.onNestedScroll(child, 0, 0, 40, 30);
    view.onStopNestedScroll(child);
    assertEquals(0, view.getScrollX());
    assertEquals(30, view.getScrollY());

    // A horizontal one: the leftover scrolls it sideways.
    view.onNestedScrollAccepted(child, child, View.SCROLL_AXIS_HORIZONTAL);
    view.onNestedPreScroll(child, 30, 2, new int[2]);
    view.onNestedScroll(child, 0, 0, 30, 0);
    view.onStopNestedScroll(child);
    assertEquals(30, view.getScrollX());

    // Each nested scroll is reported as one complete drag: begin, scroll, end.
    List<String> names = new ArrayList<>();
    for (String event : host.events()) {
      names.add(event.split(" ")[1]);
    }
    assertEquals(List.of("topScrollBeginDrag", "topScroll", "topScrollEndDrag",
        "topScrollBeginDrag", "topScroll", "topScrollEndDrag"), names);
  }

  @Test
  public void swipeCaptureReportsHorizontalDragsAsRatiosOfItsWidth() {
    FCTHorizontalScrollCaptureManager manager = host.manager("FCTFRHorizontalScrollCapture");
    SwipeableView view = host.create("FCTFRHorizontalScrollCapture", 31);
    // Given a parent and a width of 200, so every ratio is the horizontal distance from the down
    // point divided by 200.
    new FrameLayout(host.activity).addView(view);
    view.layout(0, 0, 200, 100);

    long t = SystemClock.uptimeMillis();
    touch(view, t, t, MotionEvent.ACTION_DOWN, 20, 50);
    touch(view, t, t + 10, MotionEvent.ACTION_MOVE, 60, 52);
    touch(view, t, t + 20, MotionEvent.ACTION_UP, 60, 52);
    // While the view is not swipeable, a drag sends no events.
    assertTrue(host.events().isEmpty());

    manager.setSwipeable(view, true);
    touch(view, t, t + 30, MotionEvent.ACTION_DOWN, 20, 50);
    // This first step is almost entirely vertical and sends nothing. The later moves still count
    // from the down x of 20: (70 − 20) / 200 = 0.25 and (120 − 20) / 200 = 0.5. Lifting the finger
    // adds no event.
    touch(view, t, t + 40, MotionEvent.ACTION_MOVE, 22, 90);
    touch(view, t, t + 50, MotionEvent.ACTION_MOVE, 70, 92);
    touch(view, t, t + 60, MotionEvent.ACTION_MOVE, 120, 92);
    touch(view, t, t + 70, MotionEvent.ACTION_UP, 120, 92);
    assertEquals(List.of("31 onSwiping {ratio=0.25}", "31 onSwiping {ratio=0.5}"), host.events());
  }

  @Test
  public void scheduledTraversalsLayTheViewOutEachTime() {
    int[] layouts = {0};
    View view = host.show(new View(host.activity) {
      @Override
      public void layout(int l, int t, int r, int b) {
        layouts[0]++;
        super.layout(l, t, r, b);
      }
    }, 100, 100);
    // Showing the view has already laid it out, so the count starts from that point.
    int before = layouts[0];

    // Each schedule followed by an idle lays the view out again, so a second schedule is not
    // dropped.
    ViewTraversalKt.scheduleTraversals(view);
    idle();
    ViewTraversalKt.scheduleTraversals(view);
    idle();
    assertEquals(before + 2, layouts[0]);
  }

  @Test
  public void tapViewSendsOnPressOnATapWhileEnabled() {
    View view = host.create("TapDetectingView", 41);

    long t = SystemClock.uptimeMillis();
    touch(view, t, t, MotionEvent.ACTION_DOWN, 10, 10);
    // A down and an up 50 ms apart count as one tap and send onPress with a null payload. Once the
    // view is disabled, the same tap sends nothing.
    touch(view, t, t + 50, MotionEvent.ACTION_UP, 10, 10);
    view.setEnabled(false);
    touch(view, t, t + 100, MotionEvent.ACTION_DOWN, 10, 10);
    touch(view, t, t + 150, MotionEvent.ACTION_UP, 10, 10);

    assertEquals(List.of("41 onPress null"), host.events());
  }
}
