/*
 * Robolectric tests that call the share, snapshot and zip native modules through the ViewHost call
 * helper and check their events, callbacks and promises. Share tests register fake apps with the
 * shadow PackageManager, read the chooser intent the module started, and feed a result back to
 * produce an eventShareResult. Snapshot callbacks come from another thread, so those tests wait on
 * blocking queues before decoding the written image. Unzip tests build zips in the cache folder
 * and check the extracted files, the promise, and the zipWillStart, zipProgress and zipDidEnd
 * events. setUp starts a fresh activity before each test.
 */
package com.torverex;

import static com.torverex.platform.ViewHost.call;
import static com.torverex.platform.ViewHost.events;
import static com.torverex.platform.ViewHost.idle;
import static com.torverex.platform.ViewHost.map;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.WindowManager;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.torverex.share.ShareIntentHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Share, snapshot and unzip, called as JavaScript calls them. */
@RunWith(RobolectricTestRunner.class)
public class ShareModulesTest {

  private MainActivity activity;
  private ReactContext context;

  @Before
  public void setUp() {
    activity = AppStartTest.start(new Intent());
    context = AppStartTest.reactContext(activity);
    // Drops the activities started during startup, so the next started activity a test reads is
    // its own.
    shadowOf(activity).clearNextStartedActivities();
    // FileProvider keeps each authority's roots for the process; every test here has new folders.
    ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
  }

  /**
   * A resolvable activity labelled with its class name, which is enough for the share module to
   * address it.
   */
  private static ResolveInfo app(String packageName, String activityName) {
    ResolveInfo info = new ResolveInfo();
    info.activityInfo = new ActivityInfo();
    info.activityInfo.packageName = packageName;
    info.activityInfo.name = activityName;
    info.nonLocalizedLabel = activityName;
    return info;
  }

  private File shareFile() throws Exception {
    // Placed under the external cache's share folder, which the content URI asserted below maps to
    // its share path.
    File file = new File(activity.getExternalCacheDir(), "share/share0.jpg");
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), new byte[] {1, 2, 3});
    return file;
  }

  private ReadableMap lastShareResult() {
    List<ReadableMap> results = events(context, "eventShareResult");
    // The latest result, since a test can share more than once.
    return results.get(results.size() - 1);
  }

  @Test
  public void shareOffersMailAppsAndWeChatThroughTheFileProviderAndReportsTheResult() throws Exception {
    ShadowPackageManager packages = shadowOf(activity.getPackageManager());
    // Mail apps are found through a mailto SENDTO query; the same package also answers the image
    // SEND query.
    packages.addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), app("com.mail", "com.mail.Compose"));
    Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
    packages.addResolveInfoForIntent(send, app("com.mail", "com.mail.Compose"));
    packages.addResolveInfoForIntent(send, app("com.other", "com.other.Post"));
    packages.addResolveInfoForIntent(send, app("com.tencent.mm", "com.tencent.mm.ShareImgUI"));
    File file = shareFile();

    // The file URI is turned into a content URI before any app receives it.
    call(context, "FCTShareManager", "shareWithImageUri", Uri.fromFile(file).toString());

    ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
    // Started for result with request code 1, the code the result handling later matches.
    assertEquals(1, chooser.requestCode);
    assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
    assertEquals("选择应用", chooser.intent.getStringExtra(Intent.EXTRA_TITLE));
    // The chooser's main intent targets the mail app. com.other answers SEND but is neither a mail
    // app nor the extra target, so it appears in neither list.
    Intent mail = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("com.mail.Compose", mail.getComponent().getClassName());
    assertEquals(Uri.parse("content://com.lenovo.ideas.fileprovider/share/share0.jpg"), mail.getParcelableExtra(Intent.EXTRA_STREAM));
    Parcelable[] others = chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
    // Exactly one extra choice, for that one package.
    assertEquals(1, others.length);
    assertEquals("com.tencent.mm", ((Intent) others[0]).getComponent().getPackageName());
    // Nothing is reported until the chooser returns.
    assertEquals(0, events(context, "eventShareResult").size());

    // RESULT_OK becomes result 0 with the success text.
    shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);

    assertEquals(0, lastShareResult().getInt("result"));
    assertEquals("share success", lastShareResult().getString("description"));
    // The exported ShareNoTargetAppFail constant equals the code sent when no app is found.
    assertEquals(5, ((BaseJavaModule) context.getCatalystInstance().getNativeModule("FCTShareManager")).getConstants().get("ShareNoTargetAppFail"));
  }

  @Test
  public void shareFailuresReportTheirCodes() throws Exception {
    String uri = Uri.fromFile(shareFile()).toString();
    // No app is registered, so the share fails with 5 and no chooser starts.
    call(context, "FCTShareManager", "shareWithImageUri", uri);
    assertEquals(5, lastShareResult().getInt("result"));
    assertEquals("can't find target application", lastShareResult().getString("description"));

    // An empty URI fails with 4.
    call(context, "FCTShareManager", "shareWithImageUri", "");
    assertEquals(4, lastShareResult().getInt("result"));

    shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
        new Intent(Intent.ACTION_SEND).setType("image/*"), app("com.tencent.mm", "com.tencent.mm.ShareImgUI"));
    // With the extra target app registered, the chooser starts, and cancelling it reports 1.
    call(context, "FCTShareManager", "shareWithImageUri", uri);
    shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    assertEquals(1, lastShareResult().getInt("result"));
    assertEquals("user cancel the share", lastShareResult().getString("description"));
  }

  /** A result for request code 1 in a process that started no share (one begun anew, say) is dropped. */
  @Test
  public void aShareResultWithNoShareStartedIsDropped() {
    // With the static callback null, as in a process where no share was started, there is nothing
    // to report to.
    ReflectionHelpers.setStaticField(ShareIntentHelper.class, "callback", null);
    // Request code 1 is the share code, so only the missing callback keeps the event from being
    // sent.
    shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, null);
    assertEquals(0, events(context, "eventShareResult").size());
  }

  /** Calls takeSnapshot and waits for its callback, which comes from the io thread. */
  private ReadableMap snapshot(WritableMap options) throws Exception {
    // Room for two, so an unexpected second answer would not make add throw inside the callback.
    BlockingQueue<Object> answers = new ArrayBlockingQueue<>(2);
    call(context, "FCTSnapshotManager", "takeSnapshot", options, (Callback) args -> answers.add(args[0]));
    // poll gives null after 10 seconds without an answer; the cast lets that through, and the
    // assertions then fail.
    return (ReadableMap) answers.poll(10, TimeUnit.SECONDS);
  }

  @Test
  public void snapshotWritesTheCroppedContentViewAndScreenshotsCanBeBlocked() throws Exception {
    // A 50 by 40 crop at (10, 20), saved as png.
    ReadableMap answer = snapshot(map("x", 10, "y", 20, "width", 50, "height", 40, "format", "png"));

    assertEquals(0, answer.getInt("errorCode"));
    // The file name follows the format: share0.png here, share0.jpg for the default.
    File file = new File(activity.getExternalCacheDir(), "share/share0.png");
    assertEquals("file://" + file.getAbsolutePath(), answer.getString("uri"));
    byte[] bytes = Files.readAllBytes(file.toPath());
    // The PNG signature at the start shows that the format option was used.
    assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(bytes, 4));
    Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    assertEquals(50, image.getWidth());
    assertEquals(40, image.getHeight());

    call(context, "FCTSnapshotManager", "setScreenShotEnabled", false);
    // Disabling screenshots sets FLAG_SECURE on the window; enabling them clears it.
    assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    call(context, "FCTSnapshotManager", "setScreenShotEnabled", true);
    assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
  }

  @Test
  public void snapshotFailureCallsBackWithNoUriAndLeftOutSizesKeepTheWholeView() throws Exception {
    // An x far outside the view makes the crop fail with error code 2 and an empty uri.
    ReadableMap failed = snapshot(map("x", 100000));
    assertEquals(2, failed.getInt("errorCode"));
    assertEquals("", failed.getString("uri"));

    // With no options, the whole content view is saved in the default jpg format.
    ReadableMap whole = snapshot(map());
    assertEquals("file://" + new File(activity.getExternalCacheDir(), "share/share0.jpg").getAbsolutePath(), whole.getString("uri"));
    Bitmap image = BitmapFactory.decodeFile(Uri.parse(whole.getString("uri")).getPath());
    View content = activity.findViewById(android.R.id.content);
    assertEquals(content.getWidth(), image.getWidth());
    assertEquals(content.getHeight(), image.getHeight());
  }

  /** Two snapshots asked for at once each answer their own callback with their own picture. */
  @Test
  public void snapshotsTakenAtOnceAnswerEachCaller() throws Exception {
    BlockingQueue<Object> first = new ArrayBlockingQueue<>(2);
    BlockingQueue<Object> second = new ArrayBlockingQueue<>(2);
    // Both requests are made before idle, so both are pending at the same time.
    context.callNativeMethod("FCTSnapshotManager", "takeSnapshot", map("width", 30, "height", 30), (Callback) args -> first.add(args[0]));
    context.callNativeMethod("FCTSnapshotManager", "takeSnapshot", map("width", 40, "height", 40), (Callback) args -> second.add(args[0]));
    idle();

    ReadableMap one = (ReadableMap) first.poll(10, TimeUnit.SECONDS);
    ReadableMap two = (ReadableMap) second.poll(10, TimeUnit.SECONDS);
    // Widths of 30 and 40 show that each callback got the picture from its own request.
    assertEquals(30, BitmapFactory.decodeFile(Uri.parse(one.getString("uri")).getPath()).getWidth());
    assertEquals(40, BitmapFactory.decodeFile(Uri.parse(two.getString("uri")).getPath()).getWidth());
  }

  /** A promise that keeps how it was settled. */
  static class Settled implements Promise {
    /**
     * Every settle call is kept, so a promise settled twice would show two entries.
     */
    final List<Object> outcome = new ArrayList<>();

    @Override public void resolve(Object value) { outcome.add(value); }
    @Override public void reject(String code, String message, Throwable e) { outcome.add("reject " + code); }
    @Override public void reject(Throwable reason) { outcome.add("reject " + reason); }
    @Override public void reject(String message) { outcome.add("reject " + message); }
  }

  /**
   * Arguments alternate between a name and its content; a name ending in "/" makes a folder entry.
   */
  private File zip(String... namesAndContents) throws Exception {
    File zip = new File(activity.getCacheDir(), "plugin.zip");
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
      for (int i = 0; i < namesAndContents.length; i += 2) {
        out.putNextEntry(new ZipEntry(namesAndContents[i]));
        out.write(namesAndContents[i + 1].getBytes("UTF-8"));
        out.closeEntry();
      }
    }
    return zip;
  }

  @Test
  public void unZipExtractsReportsProgressAndSkipsEntriesOutsideTheTarget() throws Exception {
    // Holds a folder entry, two real files, and two entries whose paths lead outside target:
    // "../evil.txt" and "..".
    File zip = zip("web/", "", "web/index.html", "<html></html>", "../evil.txt", "x", "..", "y", "readme.txt", "hello");
    File target = new File(activity.getFilesDir(), "plugins/one");
    Settled promise = new Settled();

    call(context, "FCTZipManager", "unZip", zip.getPath(), target.getPath(), promise);

    // Resolved once, with the string "true".
    assertEquals(List.of("true"), promise.outcome);
    assertEquals("<html></html>", new String(Files.readAllBytes(new File(target, "web/index.html").toPath()), "UTF-8"));
    assertEquals("hello", new String(Files.readAllBytes(new File(target, "readme.txt").toPath()), "UTF-8"));
    // Neither escaping entry is written next to target.
    assertFalse(new File(target.getParentFile(), "evil.txt").exists());
    assertFalse(new File(target.getParentFile(), "..").isFile());
    assertEquals(1, events(context, "zipWillStart").size());
    assertEquals(1, events(context, "zipDidEnd").size());
    List<ReadableMap> progress = events(context, "zipProgress");
    // 18 of the 20 bytes listed: the two skipped entries count in the total.
    assertEquals(90, progress.get(progress.size() - 1).getInt("progress"));
    // Each progress value is larger than the one before, so no value is repeated.
    for (int i = 1; i < progress.size(); i++) {
      assertTrue(progress.get(i).getInt("progress") > progress.get(i - 1).getInt("progress"));
    }
  }

  @Test
  public void unZipMakesTheFoldersOfFilesListedWithoutFolderEntries() throws Exception {
    // There are no entries for img or img/icons, so unZip has to create those folders before
    // writing a.txt.
    File zip = zip("img/icons/a.txt", "a", "b.txt", "b");
    File target = new File(activity.getFilesDir(), "plugins/two");
    Settled promise = new Settled();

    call(context, "FCTZipManager", "unZip", zip.getPath(), target.getPath(), promise);

    assertEquals(List.of("true"), promise.outcome);
    assertEquals("a", new String(Files.readAllBytes(new File(target, "img/icons/a.txt").toPath()), "UTF-8"));
    assertEquals("b", new String(Files.readAllBytes(new File(target, "b.txt").toPath()), "UTF-8"));
  }

  @Test
  public void unZipRejectsABrokenZipAndMissingPaths() throws Exception {
    // Only the first half of the written zip is kept, so it can't be read to its end.
    File broken = zip("index.html", "<html>" + "<p>page</p>".repeat(2000) + "</html>");
    byte[] whole = Files.readAllBytes(broken.toPath());
    Files.write(broken.toPath(), Arrays.copyOf(whole, whole.length / 2));
    Settled promise = new Settled();
    call(context, "FCTZipManager", "unZip", broken.getPath(), activity.getFilesDir().getPath() + "/out", promise);
    assertEquals(List.of("reject false"), promise.outcome);
    // zipDidEnd is sent even when unzipping fails.
    assertEquals(1, events(context, "zipDidEnd").size());

    Settled noTarget = new Settled();
    // An empty target path rejects the same way.
    call(context, "FCTZipManager", "unZip", broken.getPath(), "", noTarget);
    assertEquals(List.of("reject false"), noTarget.outcome);
  }
}
