/*
 * Builds a ReportView from the SIZES layout and the six by six report() data under Robolectric and
 * puts it on a 300 by 200 screen. Each test then drives it through drags, pinches, taps, nested
 * scrolls or manager commands. The helpers cells, panes, bounds and scrolled turn view state into
 * strings, so a whole layout compares in one assertEquals. What reaches JavaScript is read from
 * host.events() in the order it was sent; each string there begins with the view's tag 9.
 */
package com.torverex.report;

import static com.torverex.platform.ViewHost.array;
import static com.torverex.platform.ViewHost.idle;
import static com.torverex.platform.ViewHost.singleTap;
import static com.torverex.platform.ViewHost.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.torverex.report.module.ReportView;
import com.torverex.report.module.cell.CellTextView;
import com.torverex.report.module.utils.PageRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The report view that ReportPackage registers, given its sizes and data and touched as JavaScript and a user would. */
@RunWith(RobolectricTestRunner.class)
public class ReportViewTest extends ReportHost {

  /**
   * Column 0 is 60 wide and the rest 80; row 0 is 30 high and the rest 50. On a 300 by 200 screen
   * that makes the frozen corner 60x30, the frozen column 60x170, the frozen row 240x30 and the
   * body 240x170, as the first test expects.
   */
  private static final String SIZES = "{\"colCount\":6,\"rowCount\":6,\"frozenCol\":1,\"frozenRow\":1,"
      + "\"colWidth\":[60,80,80,80,80,80],\"rowHeight\":[30,50,50,50,50,50]}";

  /** A text cell "r<row>c<col>"; spans of 0 and 0 mark a cell that a merged cell covers. */
  private static String cell(int row, int col, int rowSpan, int colSpan, String font, String style) {
    // font and style are spliced inside the font and style objects, so each must be empty or start
    // with a comma. The value is always r<row>c<col>, which the tests match against laid-out and
    // drawn text.
    return "{\"position\":{\"row\":" + row + ",\"col\":" + col + ",\"rowSpan\":" + rowSpan + ",\"colSpan\":" + colSpan
        + "},\"style\":{\"font\":{\"color\":\"#333333\",\"size\":12" + font + "},"
        + "\"padding\":{\"left\":2,\"right\":2,\"top\":1,\"bottom\":1}" + style + "},"
        + "\"content\":{\"type\":\"text\",\"value\":\"r" + row + "c" + col + "\"},\"serverUrl\":\"http://localhost/\"}";
  }

  /**
   * Six by six text cells. (1,1) spans two rows and two columns, is bold, red and bordered in blue
   * on its left; (0,1) is italic; (3,2) is vertical text, centred; (4,3) shrinks its 40 dp font to
   * fit its row.
   */
  private static String report() {
    StringBuilder json = new StringBuilder("[");
    for (int row = 0; row < 6; row++) {
      for (int col = 0; col < 6; col++) {
        // Opens each row's array and puts a comma before every row but the first and before every
        // cell but the first in its row.
        json.append(col == 0 ? (row == 0 ? "[" : ",[") : ",");
        // True only for (1,2), (2,1) and (2,2), the three cells under the merged (1,1).
        boolean covered = row >= 1 && row <= 2 && col >= 1 && col <= 2 && (row != 1 || col != 1);
        if (row == 1 && col == 1) {
          json.append(cell(1, 1, 2, 2, ",\"bold\":true", ",\"background\":{\"type\":\"color\",\"value\":\"#FF0000\"},"
              + "\"border\":{\"left\":[{\"width\":2,\"color\":\"#0000FF\",\"type\":\"solid\",\"span\":2}]}"));
        } else if (row == 0 && col == 1) {
          json.append(cell(0, 1, 1, 1, ",\"italic\":true", ""));
        } else if (row == 3 && col == 2) {
          json.append(cell(3, 2, 1, 1, "", ",\"isVerticalText\":true,\"horizontalAlign\":\"center\""));
        } else if (row == 4 && col == 3) {
          // Edits the finished JSON: the right padding goes from 2 to 20. Since no font extras
          // follow the size here, "12}" matches only the font size, which becomes 40.
          json.append(cell(4, 3, 1, 1, "", ",\"textStyle\":3").replace("\"right\":2", "\"right\":20").replace("12}", "40}"));
        } else {
          json.append(cell(row, col, covered ? 0 : 1, covered ? 0 : 1, "", ""));
        }
      }
      json.append("]");
    }
    return json.append("]").toString();
  }

  /** A report view of tag 9 given the report's sizes (one frozen row and column) and data, as JavaScript gives them. */
  private ReportView create() {
    return create(SIZES, report());
  }

  /** Puts the view on the screen, 300 by 200. */
  private ReportView show(ReportView view) {
    return host.show(view, 300, 200);
  }

  /** The pane's text cells on screen as "text left,top,right,bottom", in adapter order; "-" for text drawn without a layout. */
  private static List<String> cells(RecyclerView pane) {
    List<String> cells = new ArrayList<>();
    // findViewByPosition gives null for positions that are not laid out, and null fails the
    // instanceof test. So only cells on screen are listed, and covered cells, whose views are not
    // CellTextView, are skipped as well.
    for (int position = 0; position < pane.getAdapter().getItemCount(); position++) {
      View child = pane.getLayoutManager().findViewByPosition(position);
      if (child instanceof CellTextView) {
        CellTextView text = (CellTextView) child;
        cells.add((text.getLayout() == null ? "-" : text.getLayout().getText()) + " " + child.getLeft() + "," + child.getTop()
            + "," + child.getRight() + "," + child.getBottom());
      }
    }
    return cells;
  }

  private static String bounds(View view) {
    // Gives the view's left and top, its width and height, then its scaleX, for example "60,30
    // 240x170 1.0".
    return view.getLeft() + "," + view.getTop() + " " + view.getWidth() + "x" + view.getHeight() + " " + view.getScaleX();
  }

  private static List<String> panes(ReportView view) {
    // The order is corner, frozen column, frozen row, body.
    return List.of(bounds(pane(view, R.id.fr_frozen_view)), bounds(pane(view, R.id.fr_frozen_col_view)),
        bounds(pane(view, R.id.fr_frozen_row_view)), bounds(pane(view, R.id.fr_grid_view)));
  }

  /** Where the first cell of the body, the frozen row and the frozen column is: "left,top left top". */
  private static String scrolled(ReportView view) {
    // When the panes scroll together, the body's left equals the frozen row's left and the body's
    // top equals the frozen column's top.
    View body = child(view, R.id.fr_grid_view, 0);
    return body.getLeft() + "," + body.getTop() + " " + child(view, R.id.fr_frozen_row_view, 0).getLeft() + " "
        + child(view, R.id.fr_frozen_col_view, 0).getTop();
  }

  /** A slow drag by dx, dy from x, y, too slow to fling. */
  private static void drag(View view, float x, float y, float dx, float dy) {
    // Each of the four moves lands a second after the last, and the up comes five seconds after
    // the down. That is too slow for a fling, so the panes stop exactly where the finger does.
    long down = SystemClock.uptimeMillis();
    touch(view, down, down, MotionEvent.ACTION_DOWN, x, y);
    for (int step = 1; step <= 4; step++) {
      touch(view, down, down + 1000 * step, MotionEvent.ACTION_MOVE, x + dx * step / 4, y + dy * step / 4);
    }
    touch(view, down, down + 5000, MotionEvent.ACTION_UP, x + dx, y + dy);
    idle();
  }

  @Test
  public void dataAndSizesLayOutFourPanesWithMergedCellTextBordersAndBackground() {
    ReportView view = show(create());
    assertEquals(List.of("0,0 60x30 1.0", "0,30 60x170 1.0", "60,0 240x30 1.0", "60,30 240x170 1.0"), panes(view));
    assertEquals(List.of("r0c0 0,0,60,30"), cells(pane(view, R.id.fr_frozen_view)));
    assertEquals(List.of("r1c0 0,0,60,50", "r2c0 0,50,60,100", "r3c0 0,100,60,150", "r4c0 0,150,60,200"),
        cells(pane(view, R.id.fr_frozen_col_view)));
    assertEquals(List.of("r0c1 0,0,80,30", "r0c2 80,0,160,30", "r0c3 160,0,240,30"), cells(pane(view, R.id.fr_frozen_row_view)));
    // The merged cell covers two rows and two columns; the cells under it hold no content.
    RecyclerView body = pane(view, R.id.fr_grid_view);
    // The body starts at row 1, column 1. Its 240 px show columns 1 to 3, and its 170 px show rows
    // 1 to 4, with row 4 cut off past 170. The merged cell is 2 × 80 by 2 × 50. The vertical r3c2
    // reads "-" because it has no text layout.
    assertEquals(List.of("r1c1 0,0,160,100", "r1c3 160,0,240,50", "r2c3 160,50,240,100", "r3c1 0,100,80,150",
        "- 80,100,160,150", "r3c3 160,100,240,150", "r4c1 0,150,80,200", "r4c2 80,150,160,200", "r4c3 160,150,240,200"),
        cells(body));
    // Body positions run row by row over five columns: position = (row − 1) × 5 + (col − 1). So 1,
    // 5 and 6 are (1,2), (2,1) and (2,2).
    for (int covered : new int[] {1, 5, 6}) {
      assertFalse(body.findViewHolderForAdapterPosition(covered).itemView instanceof CellTextView);
    }

    // Its text is laid out across both columns less the padding, bold (not slanted as the italic
    // r0c1 is); its background is red.
    CellTextView merged = (CellTextView) child(view, R.id.fr_grid_view, 0);
    assertEquals(160 - 2 - 2 - 2, merged.getLayout().getWidth());
    assertEquals(0f, merged.getLayout().getPaint().getTextSkewX(), 0);
    // The italic r0c1 is slanted with a text skew of -0.25; the bold merged cell keeps 0.
    assertEquals(-0.25f, ((CellTextView) child(view, R.id.fr_frozen_row_view, 0)).getLayout().getPaint().getTextSkewX(), 0);
    assertEquals(0xFFFF0000, ((ColorDrawable) merged.getBackground()).getColor());
    // A cell whose text shrinks to fit its row fits it in the row less the top and bottom padding.
    assertEquals(40f, ((CellTextView) child(view, R.id.fr_grid_view, 17)).getLayout().getPaint().getTextSize(), 0);

    // Every cell's text is drawn, and the merged cell's blue border down its left over both rows.
    Canvas canvas = new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
    view.draw(canvas);
    ShadowCanvas drawn = shadowOf(canvas);
    List<String> texts = new ArrayList<>();
    for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
      texts.add(drawn.getDrawnTextEvent(i).text);
    }
    // "3" and "c" are single characters of r3c2, which shows that the vertical text is drawn one
    // character at a time.
    assertTrue(texts.containsAll(List.of("r0c0", "r1c0", "r0c1", "r1c1", "r4c3", "3", "c")));
    assertEquals(1, drawn.getLinePaintHistoryCount());
    // Only the merged cell has a border, so exactly one line is drawn. It runs from y 0 to 100
    // across both 50 px rows, in colour ff0000ff (opaque #0000FF), with width 2, in the
    // coordinates passed to drawLine.
    assertEquals("0.0,0.0 0.0,100.0 ff0000ff 2.0", drawn.getDrawnLine(0).startX + "," + drawn.getDrawnLine(0).startY
        + " " + drawn.getDrawnLine(0).stopX + "," + drawn.getDrawnLine(0).stopY + " "
        + Integer.toHexString(drawn.getDrawnLine(0).paint.getColor()) + " " + drawn.getDrawnLine(0).paint.getStrokeWidth());
    // Vertical text centred in its cell is drawn inside the cell, wherever the cell lies.
    View vertical = child(view, R.id.fr_grid_view, 11);
    canvas = new Canvas(Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888));
    vertical.draw(canvas);
    assertTrue(shadowOf(canvas).getDrawnTextEvent(0).x < vertical.getWidth());
  }

  @Test
  public void draggingTheBodyScrollsTheFrozenRowAndColumnWithIt() {
    ReportView view = show(create());
    drag(view, 200, 150, -60, -40);
    String[] at = scrolled(view).split("[ ,]");
    // A drag up and to the left moves the content up and to the left, so both offsets go below 0.
    assertTrue(Integer.parseInt(at[0]) < 0 && Integer.parseInt(at[1]) < 0);
    assertEquals(at[0] + "," + at[1] + " " + at[0] + " " + at[1], scrolled(view));
    // The frozen corner never scrolls.
    assertEquals(0, child(view, R.id.fr_frozen_view, 0).getLeft());
    // What a nested child leaves over moves them together too, back the other way as well.
    PageRecyclerView body = (PageRecyclerView) pane(view, R.id.fr_grid_view);
    body.onNestedScroll(body.getChildAt(0), 0, 0, -20, -10, ViewCompat.TYPE_TOUCH);
    // An unconsumed -20, -10 scrolls back toward the start, so each first child moves 20 right and
    // 10 down.
    int x = Integer.parseInt(at[0]) + 20;
    int y = Integer.parseInt(at[1]) + 10;
    assertEquals(x + "," + y + " " + x + " " + y, scrolled(view));
  }

  @Test
  public void zoomCommandScalesEveryPaneAndPinchAndDoubleTapReachJavaScript() {
    ReportView view = show(create());
    pinch(view);
    // At scale 1.5 each pane keeps its unscaled size but starts after its scaled neighbours, at 60
    // × 1.5 = 90 and 30 × 1.5 = 45. It fills what is left divided by the scale: (300 − 90) / 1.5 =
    // 140 wide and (200 − 45) / 1.5 ≈ 103 high.
    assertEquals(List.of("0,0 60x30 1.5", "0,45 60x103 1.5", "90,0 140x30 1.5", "90,45 140x103 1.5"), panes(view));
    long down = SystemClock.uptimeMillis();
    // Two down and up pairs 150 ms apart at the same point make one double tap.
    touch(view, down, down, MotionEvent.ACTION_DOWN, 150, 120);
    touch(view, down, down + 50, MotionEvent.ACTION_UP, 150, 120);
    touch(view, down + 150, down + 150, MotionEvent.ACTION_DOWN, 150, 120);
    touch(view, down + 150, down + 200, MotionEvent.ACTION_UP, 150, 120);
    assertEquals(List.of("9 onNativeScaleChange {scale=1.5}", "9 onNativeDoubleTap {}"), host.events());

    int zoom = manager.getCommandsMap().get("setGridZoomScale");
    manager.receiveCommand(view, zoom, array(2, false));
    idle();
    // The same rule at scale 2: the panes start at 120 and 60, and are (300 − 120) / 2 = 90 wide
    // and (200 − 60) / 2 = 70 high.
    assertEquals(List.of("0,0 60x30 2.0", "0,60 60x70 2.0", "120,0 90x30 2.0", "120,60 90x70 2.0"), panes(view));
    // true animates the change. Right after the command the body is still at 2, and only after 600
    // ms of idle time are all panes back at 1.
    manager.receiveCommand(view, zoom, array(1, true));
    assertEquals(2f, pane(view, R.id.fr_grid_view).getScaleX(), 0);
    idle(Duration.ofMillis(600));
    assertEquals(List.of("0,0 60x30 1.0", "0,30 60x170 1.0", "60,0 240x30 1.0", "60,30 240x170 1.0"), panes(view));
    // Zoom commands from JavaScript send no onNativeScaleChange back, so only the pinch's and
    // double tap's events remain.
    assertEquals(2, host.events().size());
  }

  @Test
  public void blockedGesturesStopScrollingAndPinchingWhileTapsStillReachCells() {
    ReportView view = show(create());
    manager.receiveCommand(view, manager.getCommandsMap().get("setGesturesBlocked"), array(true));
    drag(view, 200, 150, -60, -40);
    pinch(view);
    // Neither the drag nor the pinch moved or scaled anything.
    assertEquals("0,0 0 0", scrolled(view));
    assertEquals(1f, pane(view, R.id.fr_grid_view).getScaleX(), 0);
    // The tap that the pages did not get is handed to them.
    singleTap(view, 200, 150);
    assertEquals(List.of("9 onSendCellMessage {column=2, row=3, data={}, screenOffset={left=140.0, top=130.0}}"), host.events());

    manager.receiveCommand(view, manager.getCommandsMap().get("setGesturesBlocked"), array(false));
    manager.receiveCommand(view, manager.getCommandsMap().get("setScaleGestureBlocked"), array(true));
    drag(view, 200, 150, -60, -40);
    // With only the scale gesture blocked, the drag scrolls again but the pinch still leaves the
    // scale at 1.
    assertFalse(scrolled(view).startsWith("0,0"));
    pinch(view);
    assertEquals(1f, pane(view, R.id.fr_grid_view).getScaleX(), 0);
  }

  @Test
  public void tapOnATextCellSendsItsCellMessage() {
    ReportView view = show(create());
    // The point 200,150 is 140,120 inside the body. That is column 2 (80 to 160) and row 3 (100 to
    // 150), the vertical cell, whose screen offset is 60 + 80 = 140 and 30 + 100 = 130.
    singleTap(view, 200, 150);
    // A tap on a covered cell goes to the merged cell over it; a frozen cell answers for itself.
    singleTap(view, 150, 100);
    // In the frozen column, y 100 − 30 = 70 falls in row 2, which starts at 30 + 50 = 80.
    singleTap(view, 30, 100);
    assertEquals(List.of(
        "9 onSendCellMessage {column=2, row=3, data={}, screenOffset={left=140.0, top=130.0}}",
        "9 onSendCellMessage {column=1, row=1, data={}, screenOffset={left=60.0, top=30.0}}",
        "9 onSendCellMessage {column=0, row=2, data={}, screenOffset={left=0.0, top=80.0}}"), host.events());
  }

  @Test
  public void zoomBeforeTheDataIsAppliedWithItAndBadInputChangesNothing() {
    // A zoom that arrives while the data is still being read is applied with it.
    ReportView view = create();
    manager.receiveCommand(view, manager.getCommandsMap().get("setGridZoomScale"), array(2, false));
    show(view);
    List<String> zoomed = List.of("0,0 60x30 2.0", "0,60 60x70 2.0", "120,0 90x30 2.0", "120,60 90x70 2.0");
    assertEquals(zoomed, panes(view));

    // Malformed sizes, commands without arguments, unknown or with wrong arguments change nothing.
    manager.setSizeInfo(view, "{\"colCount\":6");
    manager.receiveCommand(view, manager.getCommandsMap().get("setGridZoomScale"), null);
    manager.receiveCommand(view, manager.getCommandsMap().get("setGridZoomScale"), array("big"));
    manager.receiveCommand(view, 99, array(3, false));
    idle();
    assertEquals(zoomed, panes(view));
    // New sizes lay the panes out again; malformed data leaves the cells shown.
    manager.setSizeInfo(view, SIZES.replace("[60,", "[70,"));
    idle();
    // Column 0 at 70 moves the frozen row and body to 70 × 2 = 140, leaving (300 − 140) / 2 = 80
    // px for them.
    assertEquals(List.of("0,0 70x30 2.0", "0,60 70x70 2.0", "140,0 80x30 2.0", "140,60 80x70 2.0"), panes(view));
    List<String> body = cells(pane(view, R.id.fr_grid_view));
    manager.receiveCommand(view, manager.getCommandsMap().get("initData"), array("[[{\"position\""));
    idle();
    assertEquals(body, cells(pane(view, R.id.fr_grid_view)));
  }
}
