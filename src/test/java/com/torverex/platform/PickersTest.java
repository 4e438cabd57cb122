/*
 * Drives the wheel, date and photo pickers through their view managers in a started app, setting
 * props the way JavaScript would. It then reads back what the views draw, the events they send and
 * the gallery queries they make. Wheel tests read labels off a Robolectric shadow canvas and turn
 * the wheel with synthetic drags and taps. Photo tests register MediaProvider under the MediaStore
 * authority and fill it before the grid loads. Every test builds its own ViewHost, and setUp
 * empties the provider's static lists, so no rows or queries carry over from one test to the next.
 */
package com.torverex.platform;

import static com.torverex.platform.ViewHost.array;
import static com.torverex.platform.ViewHost.await;
import static com.torverex.platform.ViewHost.idle;
import static com.torverex.platform.ViewHost.map;
import static com.torverex.platform.ViewHost.tap;
import static com.torverex.platform.ViewHost.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.torverex.datepicker.DatePickerView;
import com.torverex.datepicker.FCTDatePickerComponentManager;
import com.torverex.photopicker.FCTPhotoPickerComponentManager;
import com.torverex.photopicker.PhotoPickerResources;
import com.torverex.photopicker.PhotoPickerView;
import com.torverex.picker.FCTPickerComponentManager;
import com.torverex.picker.PickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The wheel, date and photo pickers that FCTPlatFormPackage registers, used as JavaScript uses them. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

  /**
   * Made fresh for each test, so each test has its own activity and its own recorded JavaScript
   * calls.
   */
  private ViewHost host;

  @Before
  public void setUp() {
    host = new ViewHost();
    // The provider's lists are static and live as long as the JVM, so without this clearing one
    // test's photos and queries would show up in the next.
    MediaProvider.rows.clear();
    MediaProvider.queries.clear();
  }

  /** Turns the wheel: a drag from its middle by dy pixels. */
  private static void drag(View view, float dy) {
    // The drag starts at the vertical middle, at a fixed x of 150 inside the 300 px wide views.
    float middle = view.getHeight() / 2f;
    long down = SystemClock.uptimeMillis();
    // All four events share one down time, so they form one gesture; the halfway MOVE gives the
    // wheel two steps of motion. In a 200 px view, dy 80 goes 100, 140, 180.
    touch(view, down, MotionEvent.ACTION_DOWN, 150, middle);
    touch(view, down, MotionEvent.ACTION_MOVE, 150, middle + dy / 2);
    touch(view, down, MotionEvent.ACTION_MOVE, 150, middle + dy);
    touch(view, down, MotionEvent.ACTION_UP, 150, middle + dy);
  }

  /** The labels the wheel draws, top to bottom. */
  private static List<String> drawnLabels(View view) {
    // The bitmap takes the view's laid-out size, so the view must have been shown first;
    // createBitmap rejects a width or height of zero.
    Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
    view.draw(canvas);
    ShadowCanvas drawn = shadowOf(canvas);
    List<String> labels = new ArrayList<>();
    // ShadowCanvas records each drawText call in order, so the list keeps the order in which the
    // wheel drew its rows.
    for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
      labels.add(drawn.getDrawnTextEvent(i).text);
    }
    return labels;
  }

  /** Wheel items as JavaScript sends them, from labels and values. */
  private static ReadableArray items(Object... labelsAndValues) {
    // Arguments come in label, value pairs; the integer division drops an odd trailing element,
    // and no arguments give an empty array.
    Object[] items = new Object[labelsAndValues.length / 2];
    for (int i = 0; i < items.length; i++) {
      items[i] = map("label", labelsAndValues[2 * i], "value", labelsAndValues[2 * i + 1]);
    }
    return array(items);
  }

  @Test
  public void wheelShowsItsItemsAroundTheSelectionAndReportsATurn() {
    // With index 3 (Fig) selected, the drawn labels show up to two rows on each side, clipped at
    // the list's end: Pear and Plum above, Kiwi below, and Apple not drawn.
    FCTPickerComponentManager manager = host.manager("FCTPicker");
    PickerView view = host.create("FCTPicker", 31);
    // The index arrives before the items, and the first assertion shows the wheel still settles on
    // Fig once they come.
    manager.setSelectedIndex(view, 3);
    manager.setItems(view, array(map("label", "Apple", "value", 10), map("label", "Pear", "value", 20),
        map("label", "Plum", "value", 30), map("label", "Fig", "value", 40, "color", 0xFF0000FF),
        map("label", "Kiwi", "value", 50)));
    host.show(view, 300, 200);
    assertEquals(List.of("Pear", "Plum", "Fig", "Kiwi"), drawnLabels(view));

    // The 80 px downward drag carries the selection from index 3 to index 1, so Apple now shows as
    // the one row above Pear.
    drag(view, 80);
    // The whole turn sends one topChange carrying only the final index, not one event per row
    // passed.
    assertEquals(List.of("31 topChange {position=1}"), host.events());
    assertEquals(List.of("Apple", "Pear", "Plum", "Fig"), drawnLabels(view));
  }

  @Test
  public void wheelSelectionFollowsItsValueAcrossNewItemsAndStopsAtTheEnds() {
    FCTPickerComponentManager manager = host.manager("FCTPicker");
    // The first setItems call below sends an empty list, so the wheel must accept having no items
    // before real ones arrive.
    PickerView view = host.create("FCTPicker", 32);
    // The items are still loading.
    manager.setItems(view, items());
    manager.setItems(view, items("A", 1, "B", 2, "C", 3, "D", 4));
    // Index 2 selects C, whose value is 3.
    manager.setSelectedIndex(view, 2);
    host.show(view, 300, 200);

    // JavaScript reorders and shortens the list: the wheel stays on C, now the first item.
    manager.setItems(view, items("C", 3, "A", 1));
    // The wheel follows value 3 to its new index 0, so C is drawn first with A below it and
    // nothing above.
    assertEquals(List.of("C", "A"), drawnLabels(view));
    // A turn past the last item stops on it, and a tap on the row below the middle turns one row.
    drag(view, -400);
    // The 400 px upward drag stopped on A, the last item, and reported position 1. The new list
    // still has value 1 at index 1, so the wheel stays on A.
    manager.setItems(view, items("X", 9, "A", 1, "Y", 8));
    // y 140 is 40 px below the middle of the 200 px view: one row down, from A at index 1 to Y at
    // index 2.
    tap(view, 150, 140);
    // The setItems calls sent no events; only the user's turns are reported.
    assertEquals(List.of("32 topChange {position=1}", "32 topChange {position=2}"), host.events());
    // The chosen value is gone from the next items: the wheel goes back to the first.
    manager.setItems(view, items("P", 5, "Q", 6));
    // Value 8 is not among P and Q, so the selection falls back to index 0 and no row is drawn
    // above P.
    assertEquals(List.of("P", "Q"), drawnLabels(view));
  }

  private static long date(int year, int month, int day) {
    // clear() drops the current time of day, so the result is midnight of that day in the default
    // zone; months are zero-based as in Calendar, so 4 is May.
    Calendar calendar = Calendar.getInstance();
    calendar.clear();
    calendar.set(year, month, day);
    return calendar.getTimeInMillis();
  }

  @Test
  public void datePickerTakesItsOptionsAndReportsEachNewDateOnce() {
    FCTDatePickerComponentManager manager = host.manager("FCTDatePicker");
    DatePickerView view = host.create("FCTDatePicker", 33);
    // The date and both limits are millisecond numbers, which map() stores as doubles.
    manager.setOptions(view, map("date", date(2020, 4, 10), "minDate", date(2020, 0, 1), "maxDate", date(2020, 11, 31)));
    assertEquals(List.of(2020, 4, 10), List.of(view.getYear(), view.getMonth(), view.getDayOfMonth()));
    // Setting options moves the date without sending any event.
    assertTrue(host.events().isEmpty());

    // The user turns the spinners: to 1 July, to 1 July again, and past the last allowed day.
    view.updateDate(2020, 6, 1);
    // The same date a second time sends no second event.
    view.updateDate(2020, 6, 1);
    // 1 March 2021 lies past the 31 Dec 2020 limit, so the view reports the clamped date, month 11
    // day 31, as the second event.
    view.updateDate(2021, 2, 1);
    // New options, even with today outside the range, are no change of the user's.
    manager.setOptions(view, map("date", date(2019, 1, 2), "minDate", date(2018, 0, 1), "maxDate", date(2019, 11, 31)));
    // The view takes the options' date, 2 Feb 2019, and no third event follows.
    assertEquals(List.of(2019, 1, 2), List.of(view.getYear(), view.getMonth(), view.getDayOfMonth()));
    assertEquals(List.of("33 topChange {year=2020, month=6, day=1}", "33 topChange {year=2020, month=11, day=31}"),
        host.events());
  }

  @Test
  public void wheelDrawsAgainWhenItsOverflowIsUnset() {
    FCTPickerComponentManager manager = host.manager("FCTPicker");
    PickerView view = host.create("FCTPicker", 36);
    manager.setItems(view, items("A", 1, "B", 2));
    manager.setOverflow(view, "visible");
    host.show(view, 300, 200);
    // JavaScript drops the prop.
    manager.setOverflow(view, null);
    // After a null overflow the wheel must still draw; both labels show up in the redraw.
    assertEquals(List.of("A", "B"), drawnLabels(view));
  }

  @Test
  public void datePickerOptionsWithoutLimitsKeepTheDate() {
    FCTDatePickerComponentManager manager = host.manager("FCTDatePicker");
    DatePickerView view = host.create("FCTDatePicker", 37);
    manager.setOptions(view, map("date", date(2020, 4, 10)));
    // With no minDate or maxDate given, the date is still set as passed.
    assertEquals(List.of(2020, 4, 10), List.of(view.getYear(), view.getMonth(), view.getDayOfMonth()));
  }

  /** The gallery: the MediaStore rows a test inserts, answered whatever the query. */
  public static class MediaProvider extends ContentProvider {
    /**
     * Holds every inserted row in insert order. The fields are static because Robolectric creates
     * the provider instance itself, so tests reach its data only through the class.
     */
    static final List<ContentValues> rows = new ArrayList<>();
    /**
     * Queries may be recorded on a loader thread while the test reads them, hence the synchronized
     * list.
     */
    static final List<String> queries = Collections.synchronizedList(new ArrayList<>());

    @Override
    public boolean onCreate() {
      return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
      MatrixCursor cursor = new MatrixCursor(projection);
      // Thumbnail queries get an empty cursor and are never recorded, so `queries` holds only the
      // picker's image queries, and no row ever has a thumbnail.
      if (uri.getPath().contains("thumbnails")) {
        return cursor;
      }
      // Recorded as uri, selection, args joined by commas, and sort order. Null args become an
      // empty string, which gives the two spaces in "media/2 null  null".
      queries.add(uri + " " + selection + " " + String.join(",", args == null ? new String[0] : args) + " " + sortOrder);
      for (ContentValues row : rows) {
        // A URI whose last segment is all digits is a lookup by id and returns only the row with
        // that _id; .../media/2 returns only b.png. Any other URI returns every row, whatever its
        // selection.
        if (uri.getLastPathSegment().matches("\\d+") && !uri.getLastPathSegment().equals(row.getAsString("_id"))) {
          continue;
        }
        Object[] values = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
          // Columns that the row lacks come out as null in the cursor.
          values[i] = row.get(projection[i]);
        }
        cursor.addRow(values);
      }
      return cursor;
    }

    @Override
    public String getType(Uri uri) {
      return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      rows.add(values);
      // The returned URI ends in the row's id, as in .../file/1.
      return Uri.withAppendedPath(uri, values.getAsString("_id"));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }

  private void insertPhoto(long id, String name, String mimeType, int width, int height) {
    ContentValues row = new ContentValues();
    row.put("_id", id);
    row.put("_data", "/sdcard/DCIM/" + name);
    row.put("_display_name", name);
    row.put("mime_type", mimeType);
    // The size is 1000 times the id, which gives the filesize values 1000.0 and 2000.0 in the
    // events.
    row.put("_size", 1000 * id);
    row.put("width", width);
    row.put("height", height);
    // This insert reaches MediaProvider only because showPicker registers it first.
    host.activity.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
  }

  /** A picker that has shown the gallery's photos in its grid. */
  private PhotoPickerView showPicker(int tag, boolean multiple, Object... selected) throws InterruptedException {
    // Registered before any insert, so the rows and all of the picker's queries go to this
    // provider.
    Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    insertPhoto(1, "a.jpg", "image/jpeg", 640, 480);
    insertPhoto(2, "b.png", "image/png", 100, 200);
    // Three rows go in but the grid shows two; the provider ignores the selection, so the picker
    // itself leaves one row out.
    insertPhoto(3, "c.webp", "image/webp", 10, 10);
    FCTPhotoPickerComponentManager manager = host.manager("FCTPhotoPickerView");
    PhotoPickerView view = host.create("FCTPhotoPickerView", tag);
    manager.setAllowsMultipleSelection(view, multiple);
    // The selection is set before the grid has loaded, so the picker must apply it to rows that
    // arrive later.
    manager.setSelectedImages(view, array(selected));
    RecyclerView grid = view.findViewById(PhotoPickerResources.Id.recyclerView);
    // The grid fills on another thread. The result of await is ignored, so a grid that never fills
    // fails later, at the item-count and cell assertions.
    await(() -> grid.getAdapter().getItemCount() != 0);
    return host.show(view, 400, 800);
  }

  private static View cell(PhotoPickerView view, int position, int id) {
    RecyclerView grid = view.findViewById(PhotoPickerResources.Id.recyclerView);
    // findViewHolderForAdapterPosition returns null for a position that is not laid out; both
    // cells fit in the 400 x 800 view.
    return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
  }

  @Test
  public void photoPickerListsTheGalleryImagesAndReportsEachTap() throws Exception {
    PhotoPickerView view = showPicker(34, true, map("id", 1, "uri", "file:///sdcard/DCIM/a.jpg"));
    RecyclerView grid = view.findViewById(PhotoPickerResources.Id.recyclerView);
    assertEquals(2, grid.getAdapter().getItemCount());
    assertEquals(2, grid.getChildCount());
    // Position 0 is a.jpg, preselected by its file URI; position 1 is b.png.
    assertEquals(View.VISIBLE, cell(view, 0, PhotoPickerResources.Id.checkbox).getVisibility());
    assertEquals(View.INVISIBLE, cell(view, 1, PhotoPickerResources.Id.checkbox).getVisibility());

    // In multiple mode, tapping b adds it, then tapping a removes a.
    cell(view, 1, PhotoPickerResources.Id.imageView).performClick();
    cell(view, 0, PhotoPickerResources.Id.imageView).performClick();
    // Lets the posted rebinds run before the checkbox visibility is read.
    idle();
    assertEquals(View.INVISIBLE, cell(view, 0, PhotoPickerResources.Id.checkbox).getVisibility());
    assertEquals(View.VISIBLE, cell(view, 1, PhotoPickerResources.Id.checkbox).getVisibility());
    String a = "{id=1, filename=a.jpg, filesize=1000.0, uri=file:///sdcard/DCIM/a.jpg, width=640, height=480}";
    String b = "{id=2, filename=b.png, filesize=2000.0, uri=file:///sdcard/DCIM/b.png, width=100, height=200}";
    // Each tap reports the whole selection: first a kept ahead of the newly added b, then b alone.
    assertEquals(List.of("34 onImageSelectionChange {images=[" + a + ", " + b + "]}",
        "34 onImageSelectionChange {images=[" + b + "]}"), host.events());
  }

  @Test
  public void photoPickerAsksForNonEmptyImagesNewestFirstAndChoosesOneUnlessMultiple() throws Exception {
    // Single selection, with b preselected by its content: URI instead of its file path.
    PhotoPickerView view = showPicker(35, false, map("id", 2, "uri", "content://media/external/images/media/2"));
    // Compared as a set because the two queries come from different threads in no fixed order. The
    // first is the gallery query, newest first; the second is a lookup of row 2 by its URI.
    assertEquals(Set.of("content://media/external/file media_type=? AND _size>0 1 datetaken DESC",
        "content://media/external/images/media/2 null  null"), new HashSet<>(MediaProvider.queries));
    // The content: URI of the chosen photo was resolved to its file, so b is checked.
    assertEquals(View.VISIBLE, cell(view, 1, PhotoPickerResources.Id.checkbox).getVisibility());

    // In single mode, tapping a replaces b rather than adding to it.
    cell(view, 0, PhotoPickerResources.Id.imageView).performClick();
    idle();
    assertEquals(View.VISIBLE, cell(view, 0, PhotoPickerResources.Id.checkbox).getVisibility());
    assertEquals(View.INVISIBLE, cell(view, 1, PhotoPickerResources.Id.checkbox).getVisibility());
    // Only the user's tap is reported; the preselection sent nothing.
    assertEquals(1, host.events().size());
    assertTrue(host.events().get(0).startsWith("35 onImageSelectionChange {images=[{id=1, filename=a.jpg"));
  }
}
