/*
 * Builds report views from the JSON sizes and cell data the JavaScript side sends, then checks
 * each cell type's view, drawing, reuse and the events it sends back. The static helpers assemble
 * that JSON: content gives a cell's style and content, widget wraps widget fields, and cell adds
 * the position and server URL. report lays the cells out three to a row and keeps the last sizes
 * and data in fields, so tests can send them again or change them. Cells are found by adapter
 * position in the grid pane, and every event comes back through host.events() as a string that
 * starts with the view tag 9.
 */
package com.torverex.report;

import static com.torverex.platform.TextViewsTest.toolbar;
import static com.torverex.platform.ViewHost.array;
import static com.torverex.platform.ViewHost.await;
import static com.torverex.platform.ViewHost.idle;
import static com.torverex.platform.ViewHost.serve;
import static com.torverex.platform.ViewHost.singleTap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.drawable.FadeDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sun.net.httpserver.HttpServer;
import com.torverex.HeapFresco;
import com.torverex.base.util.JsonConverter;
import com.torverex.chart.CellChartView;
import com.torverex.chart.ChartsTest;
import com.torverex.chart.DefaultChartPool;
import com.torverex.checkbox.CheckboxView;
import com.torverex.report.module.ReportView;
import com.torverex.report.module.ScaleBitmapDrawable;
import com.torverex.report.module.cell.CellTextView;
import com.torverex.report.module.cell.SlashHeaderView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** Every kind of cell the report view shows, and updateCell, as JavaScript and a user use them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChartsTest.LoadingWebView.class)
public class ReportCellsTest extends ReportHost {

  /** A 4 by 2 PNG. */
  private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAACCAIAAADwyuo0AAAAD0lEQVR4nGNgaPiPQMgcAJO6C/kR1rgoAAAAAElFTkSuQmCC";

  /** A cell's style and content as initData holds them; its server URL is http://localhost/web/. */
  private static String content(String type, String value) {
    // The value is spliced in raw, so callers pass JSON: a quoted string such as "\"a\"", a number
    // or an object. The result has no outer braces, so cell can join it with the position fields.
    return "\"style\":{\"font\":{\"color\":\"#333333\",\"size\":12}},\"content\":{\"type\":\"" + type + "\",\"value\":" + value + "}";
  }

  private static String widget(String fields) {
    // The widget's fields become the braced object value of a content of type widget, for example
    // widget("\"type\":\"scan\"") gives a value of {"type":"scan"}.
    return content("widget", "{" + fields + "}");
  }

  private static String cell(int row, int col, String fields) {
    // Every cell spans one row and one column. For example cell(0, 1, f) gives
    // {"position":{"row":0,"col":1,...}, followed by f and the serverUrl.
    return "{\"position\":{\"row\":" + row + ",\"col\":" + col + ",\"rowSpan\":1,\"colSpan\":1}," + fields
        + ",\"serverUrl\":\"http://localhost/web/\"}";
  }

  /**
   * The JSON of the latest report call, which tests send again as initData or change with replace,
   * for example to widen a column.
   */
  private String sizes;
  private String data;

  /** Cells of 100 by 50, three to a row, none frozen, shown whole; null stands for an empty text cell. */
  private ReportView report(String... cells) {
    // Rounds up to whole rows: four cells give (4 + 2) / 3 = 2 rows, and the last row is padded
    // with two empty text cells.
    int rows = (cells.length + 2) / 3;
    StringBuilder heights = new StringBuilder();
    StringBuilder json = new StringBuilder("[");
    for (int row = 0; row < rows; row++) {
      heights.append(row == 0 ? "50" : ",50");
      json.append(row == 0 ? "[" : ",[");
      for (int col = 0; col < 3; col++) {
        // row * 3 + col is also the cell's adapter position, which cellView relies on. A null
        // entry, or a slot past the given cells, becomes an empty text cell.
        String fields = row * 3 + col < cells.length ? cells[row * 3 + col] : null;
        json.append(col == 0 ? "" : ",").append(cell(row, col, fields == null ? content("text", "\"\"") : fields));
      }
      json.append("]");
    }
    data = json.append("]").toString();
    sizes = "{\"colCount\":3,\"rowCount\":" + rows + ",\"frozenCol\":0,\"frozenRow\":0,\"colWidth\":[100,100,100],"
        + "\"rowHeight\":[" + heights + "]}";
    // The shown size matches the grid exactly (300 wide, 50 per row), so every cell is laid out
    // and findViewByPosition can find it.
    return host.show(create(sizes, data), 300, 50 * rows);
  }

  private static View cellView(ReportView view, int position) {
    // Positions count row by row, as report places cells: position 4 is row 1, column 1. The
    // result is null for a cell that is not laid out.
    return child(view, R.id.fr_grid_view, position);
  }

  /** Taps the middle of a view inside the report. */
  private static void tapOn(ReportView view, View target) {
    int[] at = new int[2];
    int[] origin = new int[2];
    // Both locations are in window coordinates. Subtracting the report's origin gives the point
    // relative to the report, which singleTap expects; a target at window x 100 and 100 wide in a
    // report at 0 gets x 150.
    target.getLocationInWindow(at);
    view.getLocationInWindow(origin);
    singleTap(view, at[0] - origin[0] + target.getWidth() / 2f, at[1] - origin[1] + target.getHeight() / 2f);
  }

  private static String drawable(ImageView view) {
    // Returns the resource entry name the shadow recorded for the drawable, such as
    // checkbox_checked. It works only for drawables that were created from a resource id.
    return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
  }

  /** The items of a button group: each label and its icon. */
  private static List<String> items(ViewGroup group) {
    // Each entry reads "label icon", for example "B icon_only_press" for a pressed single-select
    // item.
    List<String> items = new ArrayList<>();
    for (int i = 0; i < group.getChildCount(); i++) {
      View item = group.getChildAt(i);
      items.add(((TextView) item.findViewById(R.id.check_content)).getText() + " "
          + drawable(item.findViewById(R.id.check_icon)));
    }
    return items;
  }

  @Test
  @Config(qualifiers = "large")
  public void textInputCellReportsEditingTypingTheToolbarAndItsIcon() {
    // The input widget is at position 1, which spans x 100 to 200, so the tap at (150, 25) lands
    // on its edit box.
    ReportView view = report(null, widget("\"type\":\"text\",\"text\":\"12\",\"watermark\":\"Amount\""));
    View cell = cellView(view, 1);
    EditText edit = cell.findViewById(R.id.fr_text_edit);
    singleTap(view, 150, 25);
    assertTrue(edit.hasFocus());
    // The text becomes "125", which both the afteredit and the stopedit events report.
    edit.append("5");
    // The toolbar's complete button produces the itemType=done event.
    toolbar().getContentView().findViewById(R.id.fr_text_complete_string).performClick();
    cell.findViewById(R.id.fr_text_image_view).performClick();
    // After the icon tap the cell follows the keyboard again: a keyboard shows its toolbar.
    shadowOf(host.activity.getWindowManager().getDefaultDisplay()).setHeight(100);
    host.activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
    idle();
    PopupWindow toolbar = toolbar();
    assertTrue(toolbar.isShowing());
    // The toolbar is built on the activity's context, not the application's.
    assertSame(host.activity, toolbar.getContentView().getContext());
    // Column 1 starts at x 100, so every event from this cell carries left=100.0.
    String at = ", row=0, column=1, screenOffset={left=100.0, top=0.0}}";
    assertEquals(List.of("9 onSendCellMessage {data={event=beforeedit, onTextFocus=true}" + at,
        "9 onSendCellMessage {data={newText=125, event=afteredit}" + at,
        "9 onSendCellMessage {data={event=stopedit, finalText=125, onTextFocus=false}" + at,
        "9 onSendCellMessage {data={itemType=done}" + at,
        "9 onSendCellMessage {data={iconType=scan}" + at), host.events());
  }

  @Test
  public void buttonGroupCellsReportTheTappedItemInSingleAndMultiSelectWithAll() {
    // The single group starts with value 1, so B is pressed. The multi group starts with [0], so A
    // is pressed, and hasChosenAll adds an "All" item whose index in events is chosenAllKey, 9.
    ReportView view = report(widget("\"type\":\"buttongroup\",\"texts\":[\"A\",\"B\",\"C\"],\"columnsInRow\":3,\"value\":1,\"valid\":true"),
        widget("\"type\":\"buttongroup\",\"texts\":[\"A\",\"B\"],\"adaptive\":true,\"isMultiselect\":true,\"hasChosenAll\":true,"
            + "\"chosenAllKey\":9,\"value\":[0],\"valid\":true"));
    ViewGroup single = (ViewGroup) cellView(view, 0);
    ViewGroup multi = (ViewGroup) cellView(view, 1);
    assertEquals(List.of("A icon_only_normal", "B icon_only_press", "C icon_only_normal"), items(single));
    assertEquals(List.of("A icon_many_press", "B icon_many_normal", "All icon_many_normal"), items(multi));

    // Tapping C moves the single selection from B to C, and the event reports index 2.
    tapOn(view, single.getChildAt(2));
    assertEquals(List.of("A icon_only_normal", "B icon_only_normal", "C icon_only_press"), items(single));
    // The last item chosen chooses "all" too; choosing "all" again clears every item.
    tapOn(view, multi.getChildAt(1));
    assertEquals(List.of("A icon_many_press", "B icon_many_press", "All icon_many_press"), items(multi));
    // Tapping "All" while it is chosen reports index 9 with isSelected=false.
    tapOn(view, multi.getChildAt(2));
    assertEquals(List.of("A icon_many_normal", "B icon_many_normal", "All icon_many_normal"), items(multi));
    assertEquals(List.of(
        "9 onSendCellMessage {column=0, row=0, data={index=2, isSelected=true}, screenOffset={left=0.0, top=0.0}}",
        "9 onSendCellMessage {column=1, row=0, data={index=1, isSelected=true}, screenOffset={left=100.0, top=0.0}}",
        "9 onSendCellMessage {column=1, row=0, data={index=9, isSelected=false}, screenOffset={left=100.0, top=0.0}}"),
        host.events());
  }

  @Test
  public void buttonFileCheckboxAndPickerCellsSendTheirMessageOnATapAndTheFileCellShowsThePickedImage() throws Exception {
    // The file cell loads its thumbnail from a real file URI in the cache directory, so the PNG is
    // written there first.
    File picked = new File(host.activity.getCacheDir(), "picked.png");
    Files.write(picked.toPath(), Base64.getDecoder().decode(PNG));
    ReportView view = report(widget("\"type\":\"button\",\"text\":\"Go\""),
        widget("\"type\":\"file\",\"selectedImageURI\":\"" + Uri.fromFile(picked) + "\",\"selectedImageNumber\":1"),
        widget("\"type\":\"checkbox\",\"text\":\"Paid\""), widget("\"type\":\"datetime\",\"text\":\"2024-05-01\""),
        widget("\"type\":\"scan\""), widget("\"type\":\"combo\""));
    ImageView thumbnail = (ImageView) ((ViewGroup) cellView(view, 1)).getChildAt(0);
    assertTrue(await(() -> thumbnail.getDrawable() instanceof BitmapDrawable));
    // 4 is the PNG's own width, which shows the loaded bitmap is that file.
    assertEquals(4, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());

    for (int i = 0; i < 6; i++) {
      // Each tap lands 5 pixels inside its cell's top-left corner; i = 4 taps (105, 55), which is
      // row 1, column 1.
      singleTap(view, i % 3 * 100 + 5, i / 3 * 50 + 5);
    }
    // The checkbox widget starts unchecked, so one tap leaves it checked.
    assertEquals("checkbox_checked", drawable(cellView(view, 2).findViewById(R.id.checkbox_button)));
    List<String> sent = new ArrayList<>();
    for (int i = 0; i < 6; i++) {
      // Only the checkbox sends data, isSelected=true. Every event's offset is the column times
      // 100 and the row times 50.
      sent.add("9 onSendCellMessage {column=" + i % 3 + ", row=" + i / 3 + ", data=" + (i == 2 ? "{isSelected=true}" : "{}")
          + ", screenOffset={left=" + i % 3 * 100 + ".0, top=" + i / 3 * 50 + ".0}}");
    }
    assertEquals(sent, host.events());
  }

  @Test
  public void imageCellsShowTheirImagesImageBackgroundsTheirLayoutAndSlashHeadersTheirTexts() throws Exception {
    // The drawee image cells need Fresco started before the report is built.
    HeapFresco.start(host.activity.getApplicationContext());
    // Robolectric leaves the window hidden, where Fresco's views load nothing: the host shows it.
    host.activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
    // The server answers every path with the PNG's bytes, so the webimage URL for a.png gets them.
    HttpServer server = serve(path -> Base64.getDecoder().decode(PNG));
    try {
      // The fourth cell sits at row 1, column 0. Its image background is spliced in before "font"
      // with replace.
      ReportView view = report(content("image", "{\"data\":\"" + PNG + "\"}"),
          content("webimage", "{\"data\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/a.png\"}"),
          content("bias", "{\"backslash\":true,\"texts\":[\"Year\",\"Region\"]}"),
          content("text", "\"tiled\"").replace("\"font\"", "\"background\":{\"type\":\"image\",\"value\":{\"data\":\""
              + PNG + "\",\"imageLayout\":\"repeat\"}},\"font\""));
      SimpleDraweeView image = (SimpleDraweeView) cellView(view, 0);
      assertTrue(await(() -> image.getDrawable() instanceof ScaleBitmapDrawable));
      // Fresco fetched the web image and shows it in the cell's actual image layer.
      FadeDrawable web = (FadeDrawable) ((SimpleDraweeView) cellView(view, 1)).getHierarchy().getTopLevelDrawable().getCurrent();
      assertTrue(await(() -> web.isLayerOn(2)));

      Canvas canvas = new Canvas(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
      cellView(view, 2).draw(canvas);
      ShadowCanvas drawn = shadowOf(canvas);
      // The slash header draws its two texts in the order given.
      assertEquals("Year Region", drawn.getDrawnTextEvent(0).text + " " + drawn.getDrawnTextEvent(1).text);
      // An image background laid out as "repeat" tiles the cell.
      canvas = new Canvas(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
      cellView(view, 3).draw(canvas);
      assertTrue(shadowOf(canvas).getDrawnRect(0).paint.getShader() instanceof BitmapShader);
    } finally {
      // Stopped in finally so the port is released even when an assertion fails.
      server.stop(0);
    }
  }

  @Test
  public void chartCellShowsAPooledChartLoadedWithItsConfigWhoseEventsReachJavaScript() {
    // The chart cache is set up before any chart cell is made, with the same server URL that the
    // chart's options use.
    host.reactContext.callNativeMethod("FCTFRChartCacheManager", "initCache", "http://localhost/webroot/", false);
    idle();
    // A malformed page source is left out; the rest of the report loads.
    ReportView view = report(null, null, null, null, null, content("chart", "{\"action\":\"load\",\"htmlSource\":\"{bad\","
        + "\"chartOptions\":{\"serverUrl\":\"http://localhost/webroot/\",\"config\":\"{\\\"options\\\":{\\\"chartType\\\":\\\"pie\\\"}}\"}}"));
    CellChartView chart = (CellChartView) cellView(view, 5);
    assertEquals("http://localhost/webroot/", shadowOf(chart).getLastLoadDataWithBaseURL().baseUrl);
    // The chart's config reaches the page through the loadChartHandler script, with the pie chart
    // type inside it.
    assertTrue(shadowOf(chart).getLastEvaluatedJavascript().contains("loadChartHandler")
        && shadowOf(chart).getLastEvaluatedJavascript().contains("pie"));
    // The click's JSON becomes the event's data. Unlike the other cells' events, this one carries
    // no screenOffset.
    chart.doTClick("{\"x\":3}");
    idle();
    assertEquals(List.of("9 onSendCellMessage {data={x=3}, row=1, column=2}"), host.events());

    // While the page zooms the chart, a pinch does not zoom the report.
    pinch(view, chart.touchController::preventParentZoom);
    // A scale of 1 on the grid pane means the report did not zoom.
    assertEquals(1f, pane(view, R.id.fr_grid_view).getScaleX(), 0);
    // The same data again keeps the chart, which the report's end destroys.
    manager.receiveCommand(view, manager.getCommandsMap().get("initData"), array(data));
    idle();
    assertSame(chart, cellView(view, 5));
    manager.onDropViewInstance(view);
    assertTrue(shadowOf(chart).wasDestroyCalled());
    // The cell took one of the five pooled charts.
    for (int i = 0; i < 4; i++) {
      assertNotNull(shadowOf(DefaultChartPool.Companion.obtain(host.activity)).getLastLoadDataWithBaseURL());
    }
    // With the four remaining pooled charts taken, the next one obtained has no page loaded.
    assertNull(shadowOf(DefaultChartPool.Companion.obtain(host.activity)).getLastLoadDataWithBaseURL());
  }

  @Test
  public void htmlCellLoadsItsHtmlWithTheCellsServerUrlAsBase() {
    // The html content's value is the markup as a JSON string.
    ReportView view = report(content("html", "\"<p>Hi</p>\""));
    ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) cellView(view, 0)).getLastLoadDataWithBaseURL();
    // The base URL is the cell's serverUrl, and the page is loaded as text/html.
    assertEquals("http://localhost/web/ <p>Hi</p> text/html", page.baseUrl + " " + page.data + " " + page.mimeType);
  }

  private void update(ReportView view, String cell) throws Exception {
    // Each call sends one cell as a writable map through the updateCell command. idle lets the
    // work it posts run before the asserts.
    manager.receiveCommand(view, manager.getCommandsMap().get("updateCell"), array(JsonConverter.toWritableMap(new JSONObject(cell))));
    idle();
  }

  @Test
  public void updateCellChangesOneCellsTextStyleAndTypeInPlace() throws Exception {
    ReportView view = report(content("text", "\"a\""), content("text", "\"b\""), content("html", "\"<p>old</p>\""));
    // Red 20-point italic text on a green background, with a numeric value of 42.
    update(view, cell(0, 1, "\"style\":{\"font\":{\"color\":\"#FF0000\",\"size\":20,\"italic\":true},"
        + "\"background\":{\"type\":\"color\",\"value\":\"#00FF00\"}},\"content\":{\"type\":\"text\",\"value\":42}"));
    CellTextView text = (CellTextView) cellView(view, 1);
    // The italic font shows up as a text skew of -0.25, and the numeric 42 is laid out as the text
    // "42".
    assertEquals("42 ffff0000 20.0 -0.25", text.getLayout().getText() + " " + Integer.toHexString(text.getLayout().getPaint().getColor())
        + " " + text.getLayout().getPaint().getTextSize() + " " + text.getLayout().getPaint().getTextSkewX());
    assertEquals(0xFF00FF00, ((ColorDrawable) text.getBackground()).getColor());

    // A text cell becomes a checkbox; an HTML cell loads its new HTML from its new server.
    update(view, cell(0, 0, widget("\"type\":\"checkbox\",\"text\":\"Paid\",\"value\":true")));
    assertEquals("checkbox_checked", drawable(cellView(view, 0).findViewById(R.id.checkbox_button)));
    update(view, cell(0, 2, content("html", "\"<p>new</p>\"")).replace("/web/", "/other/"));
    ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) cellView(view, 2)).getLastLoadDataWithBaseURL();
    assertEquals("http://localhost/other/ <p>new</p>", page.baseUrl + " " + page.data);

    // A cell outside the grid changes nothing.
    update(view, cell(3, 0, content("text", "\"c\"")));
    assertSame(text, cellView(view, 1));
    assertEquals(List.of("CheckboxView", "CellTextView", "ReportFrame"), List.of(cellView(view, 0).getClass().getSimpleName(),
        cellView(view, 1).getClass().getSimpleName(), cellView(view, 2).getClass().getSimpleName()));
    // updateCell sends no events back.
    assertEquals(List.of(), host.events());

    // A cell sent before the data has been read is applied once it has.
    ReportView early = manager.createView(host.themedContext);
    update(early, cell(0, 0, content("text", "\"early\"")));
    manager.setSizeInfo(early, sizes);
    manager.receiveCommand(early, manager.getCommandsMap().get("initData"), array(data));
    host.show(early, 300, 50);
    assertEquals("early", ((CellTextView) cellView(early, 0)).getLayout().getText().toString());
  }

  /** The drawing of a view inside the report on a canvas of its size. */
  private static ShadowCanvas drawn(View view) {
    // The canvas takes the view's laid-out size, so the view must already be measured.
    Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
    view.draw(canvas);
    return shadowOf(canvas);
  }

  private static List<String> texts(ShadowCanvas drawn) {
    List<String> texts = new ArrayList<>();
    // Collects the drawn texts in the order they were drawn.
    for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
      texts.add(drawn.getDrawnTextEvent(i).text);
    }
    return texts;
  }

  @Test
  public void imageBackgroundsFitTheirCellAgainWhenItsSizeChanges() {
    // The adapt layout is applied to the 4 by 2 PNG; the second cell changes the layout to center.
    String adapt = content("text", "\"a\"").replace("\"font\"", "\"background\":{\"type\":\"image\",\"value\":{\"data\":\""
        + PNG + "\",\"imageLayout\":\"adapt\"}},\"font\"");
    ReportView view = report(adapt, adapt.replace("adapt", "center"));
    // A 4 by 2 image has the same 2:1 shape as the 100 by 50 cell, so adapt fills the cell. Center
    // draws it at its own size at ((100 - 4) / 2, (50 - 2) / 2) = (48, 24).
    assertTrue(drawn(cellView(view, 0)).getDescription().contains("at (0.0,0.0) with height=50.0 and width=100.0"));
    assertTrue(drawn(cellView(view, 1)).getDescription().contains("at (48,24) with height=2 and width=4"));
    // The first column grows and the second shrinks: the 4 by 2 image is fitted to or centred in the new size.
    manager.setSizeInfo(view, sizes.replace("[100,100,", "[200,60,"));
    idle();
    // In a 200 by 50 cell the 2:1 image fits at 100 by 50 and is centred at x (200 - 100) / 2 =
    // 50. In the 60 wide cell it is centred at x (60 - 4) / 2 = 28.
    assertTrue(drawn(cellView(view, 0)).getDescription().contains("at (50.0,0.0) with height=50.0 and width=100.0"));
    assertTrue(drawn(cellView(view, 1)).getDescription().contains("at (28,24) with height=2 and width=4"));
  }

  @Test
  public void textCellsWithoutAFontSlashHeadersWithoutTextsAndTextNarrowAtFirstAreShown() {
    // The first cell has no style at all, and the slash header has no texts.
    ReportView view = report("\"content\":{\"type\":\"text\",\"value\":\"plain\"}", content("bias", "{\"backslash\":true}"));
    assertEquals("plain", ((CellTextView) cellView(view, 0)).getLayout().getText().toString());
    assertTrue(cellView(view, 1) instanceof SlashHeaderView);
    // A column too narrow for any text, then wide again: the text is laid out again.
    manager.setSizeInfo(view, sizes.replace("[100,", "[2,"));
    idle();
    // A column this narrow leaves the cell with no text layout.
    assertNull(((CellTextView) cellView(view, 0)).getLayout());
    manager.setSizeInfo(view, sizes);
    idle();
    assertEquals("plain", ((CellTextView) cellView(view, 0)).getLayout().getText().toString());
  }

  @Test
  public void plainTextThatDoesNotFitItsCellIsDrawnCutShort() throws Exception {
    // Justified text wraps a letter to a line here, with an empty line after each source line; the
    // third line, the first empty one, is cut for the ellipsis.
    String justified = "\"style\":{\"font\":{\"color\":\"#333333\",\"size\":100},\"horizontalAlign\":\"justify\","
        + "\"verticalAlign\":\"top\",\"padding\":{\"left\":50,\"right\":48,\"top\":0,\"bottom\":0}},"
        + "\"content\":{\"type\":\"text\",\"value\":\"ab\\ncd\"}";
    // The 100 wide column minus padding of 50 and 48 leaves 2 pixels for the text, and the row is
    // only 50 high for a 100-point font.
    ReportView view = report(justified);
    CellTextView text = (CellTextView) cellView(view, 0);
    assertEquals(List.of("a", "b", "..."), texts(drawn(text)));
    // The same cell as vertical text in a column shorter than a letter and its gap: a letter to a
    // column, the first column on the right.
    update(view, cell(0, 0, justified.replace("\"horizontalAlign\":\"justify\"", "\"isVerticalText\":true")
        .replace("\"top\":0,\"bottom\":0", "\"top\":20,\"bottom\":15")));
    // The content type stays text, so the update reuses the same view.
    assertSame(text, cellView(view, 0));
    assertEquals(List.of("d", "c", "b", "a"), texts(drawn(text)));
  }

  @Test
  public void imageAndFileCellsReusedForAnotherCellShowOnlyTheImageOfTheCellTheyShowNow() throws Exception {
    HeapFresco.start(host.activity.getApplicationContext());
    File picked = new File(host.activity.getCacheDir(), "picked.png");
    Files.write(picked.toPath(), Base64.getDecoder().decode(PNG));
    String image = content("image", "{\"data\":\"" + PNG + "\"}");
    String none = content("text", "\"\"");
    // Row 0 holds an image, a file cell with a picked image, and a file cell with none. Row 1
    // holds an image and two empty cells.
    String data = "[[" + cell(0, 0, image) + "," + cell(0, 1, widget("\"type\":\"file\",\"selectedImageURI\":\""
        + Uri.fromFile(picked) + "\",\"selectedImageNumber\":1")) + "," + cell(0, 2, widget("\"type\":\"file\"")) + "],["
        + cell(1, 0, image) + "," + cell(1, 1, none) + "," + cell(1, 2, none) + "]]";
    // Only the first row is on the screen.
    ReportView view = host.show(create("{\"colCount\":3,\"rowCount\":2,\"frozenCol\":0,\"frozenRow\":0,"
        + "\"colWidth\":[100,100,100],\"rowHeight\":[50,50]}", data), 300, 50);
    SimpleDraweeView shown = (SimpleDraweeView) cellView(view, 0);
    ImageView thumbnail = (ImageView) ((ViewGroup) cellView(view, 2)).getChildAt(0);
    assertTrue(await(() -> shown.getDrawable() instanceof ScaleBitmapDrawable));
    // Row 1 is off screen, so position 3 has no view.
    assertNull(cellView(view, 3));
    Drawable first = shown.getDrawable();

    // The list binds each view to a cell whose image is still to load, then to its own cell again.
    RecyclerView pane = pane(view, R.id.fr_grid_view);
    RecyclerView.ViewHolder imageHolder = pane.getChildViewHolder(shown);
    // The image view is bound to position 3, whose image has not loaded, then back to position 0.
    // The file view is bound to position 1, which has a picked image, then back to position 2,
    // which has none.
    pane.getAdapter().bindViewHolder(imageHolder, 3);
    pane.getAdapter().bindViewHolder(imageHolder, 0);
    RecyclerView.ViewHolder fileHolder = pane.getChildViewHolder(cellView(view, 2));
    pane.getAdapter().bindViewHolder(fileHolder, 1);
    pane.getAdapter().bindViewHolder(fileHolder, 2);
    // await must time out here: the drawee keeps its first drawable and the empty file cell gets
    // no thumbnail.
    assertFalse(await(() -> shown.getDrawable() != first || thumbnail.getDrawable() != null));
  }
}
