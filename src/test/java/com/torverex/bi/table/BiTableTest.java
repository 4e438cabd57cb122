/*
 * Checks that the BI table view, made through its view manager as JavaScript would make it, lays
 * out a JSON grid with column and row spans, icons and a default border. It also checks that the
 * header row stays on top while the table scrolls and that taps arrive as onCellClick events. Each
 * test builds a grid string and passes it to table(), which creates the view under tag 7, sets its
 * options and shows it at 300 x 200 px; cell() then finds the laid-out cells. The recycled view
 * pool is a process-wide singleton, so the first test needs it to already hold views of type 1.
 */
package com.torverex.bi.table;

import static com.torverex.platform.ViewHost.array;
import static com.torverex.platform.ViewHost.idle;
import static com.torverex.platform.ViewHost.map;
import static com.torverex.platform.ViewHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.Space;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torverex.bi.table.bean.Border;
import com.torverex.bi.table.bean.Cell;
import com.torverex.bi.table.cell.GlobalRecycledViewPool;
import com.torverex.platform.ViewHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

/** The BI table view that BiPackage registers, shown from its Grid JSON and tapped as a user would. */
@RunWith(RobolectricTestRunner.class)
public class BiTableTest {

  private ViewHost host;
  private FCTBITableViewManager manager;

  @Before
  public void setUp() {
    // AsyncTasks now run at once on the calling thread, so any work the table starts in the
    // background is done before the next assertion.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    host = new ViewHost();
    manager = host.manager("FCTBITableView");
  }

  /** A table of the grid on the screen (300 x 200 px at density 1), as JavaScript makes it. */
  private FCTBITableView table(String grid) {
    // Tag 7 is the id that starts every event string from host.events(), as in "7 onCellClick
    // ...".
    FCTBITableView view = host.create("FCTBITableView", 7);
    manager.setOptions(view, grid);
    return host.show(view, 300, 200);
  }

  private static View cell(FCTBITableView view, int row, int col) {
    // Walks the children from the last one back and returns the first whose Cell tag has this row
    // and column. Every child must carry a Cell tag, or the cast fails.
    for (int i = view.getChildCount() - 1; i >= 0; i--) {
      Cell cell = (Cell) view.getChildAt(i).getTag();
      if (cell.getRow() == row && cell.getCol() == col) {
        return view.getChildAt(i);
      }
    }
    // A cell that is not laid out, for example one scrolled out of view, fails the test here.
    throw new AssertionError("no cell " + row + "," + col);
  }

  /** Three 100 dp columns of 40 dp rows: a header row (layer 0) whose first cell spans two columns, then data rows (layer 1). */
  private static String grid(int rows) {
    // In the header row the first cell, which the tests find at 0,0, spans two columns. The cell
    // at column 1 therefore has both spans set to 0 and is laid out as a covered placeholder.
    StringBuilder data = new StringBuilder("[{\"text\":\"Region\",\"colSpan\":2,\"style\":{\"bold\":true}},"
        + "{\"col\":1,\"colSpan\":0,\"rowSpan\":0},{\"col\":2,\"text\":\"Total\"}]");
    // There is one height per row, header included: grid(10) gives ten 40 px rows, 400 px in a 200
    // px view, so the table can scroll.
    StringBuilder heights = new StringBuilder("40");
    for (int r = 1; r < rows; r++) {
      // Data row r holds Rr, Ar and Br, and Br has a star icon placed on its right.
      data.append(",[{\"row\":").append(r).append(",\"layer\":1,\"text\":\"R").append(r).append("\"},")
          .append("{\"row\":").append(r).append(",\"col\":1,\"layer\":1,\"text\":\"A").append(r).append("\"},")
          .append("{\"row\":").append(r).append(",\"col\":2,\"layer\":1,\"text\":\"B").append(r)
          .append("\",\"style\":{\"icon\":\"star\",\"iconPosition\":\"right\"}}]");
      heights.append(",40");
    }
    // The three 100 px widths fill the 300 px view exactly, and the default style gives every cell
    // a 1 px #cccccc border.
    return "{\"defaultStyle\":{\"borderWidth\":1,\"borderColor\":\"#cccccc\",\"paddingLeft\":4},"
        + "\"widthList\":[100,100,100],\"heightList\":[" + heights + "],\"data\":[" + data + "]}";
  }

  @Test
  public void tableShowsItsGridWithSpansIconsBordersAndStickyHeadersAndSendsTaps() {
    host.reactContext.callNativeMethod("FCTIconRegistry", "registerGlyph", map("star", array("e600", 14, "#ff8800")));
    // Counts the views of type 1 in the shared pool before any table exists.
    int pooled = GlobalRecycledViewPool.INSTANCE.getViewPool().getRecycledViewCount(1);
    assertTrue(pooled > 0);

    FCTBITableView view = table(grid(10));
    // The cells came from the pool that the application warmed.
    assertTrue(GlobalRecycledViewPool.INSTANCE.getViewPool().getRecycledViewCount(1) < pooled);
    View region = cell(view, 0, 0);
    // Region spans columns 0 and 1, which are 100 px each at density 1, so it is 200 px wide.
    assertEquals(200, region.getWidth());
    assertEquals("Region", ((TextView) ((ViewGroup) ((ViewGroup) region).getChildAt(0)).getChildAt(1)).getText().toString());
    assertTrue(cell(view, 0, 1) instanceof Space);
    // Child 1 of a cell is its icon TextView, and it is visible because this cell's style names an
    // icon.
    TextView icon = (TextView) ((ViewGroup) cell(view, 1, 2)).getChildAt(1);
    assertEquals(View.VISIBLE, icon.getVisibility());
    assertEquals("\ue600", icon.getText().toString());
    // Every cell has the default style's border, those without a style of their own too.
    for (View cell : new View[] {region, cell(view, 2, 0), cell(view, 1, 2)}) {
      // Each cell view keeps its resolved Border as a view tag under this id.
      Border border = (Border) cell.getTag(R.id.fr_bi_table_tag_border);
      assertEquals(1f, border.getWidth(), 0f);
      assertEquals(0xffcccccc, border.getColor());
    }

    // At x 150, y 60 the tap lands in column 1 (100 to 200) of row 1 (40 to 80). At x 298 it lands
    // at the right edge of column 2, where the icon sits, and is reported with type 1.
    tap(view, 150, 60);
    tap(view, 298, 60);
    // Two rows and a half down, the header row sticks on top and takes the taps there.
    view.scrollBy(0, 100);
    Canvas canvas = new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
    view.draw(canvas);
    // The header row is painted last, over the rows beneath it.
    ShadowCanvas drawn = Shadow.extract(canvas);
    // Total is the header's last cell, so if its text is the last drawn, the header was painted
    // after the data rows.
    assertEquals("Total", drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 1).text);
    // Row 2 now lies from -20 to 20, so y 10 would fall on it. The stuck header takes the tap
    // instead, as row 0, column 2.
    tap(view, 250, 10);
    assertEquals(List.of("7 onCellClick {type=0, row=1, col=1, x=150.0, y=60.0}",
        "7 onCellClick {type=1, row=1, col=2, x=298.0, y=60.0}",
        "7 onCellClick {type=0, row=0, col=2, x=250.0, y=10.0}"), host.events());
  }

  @Test
  public void cellsCoveredDownwardBringTheirSpanningCellAndABadGridLeavesTheTable() {
    // Owner spans rows 0 to 2 of column 0, so the cells below it in that column carry rowSpan 0 as
    // covered cells.
    StringBuilder data = new StringBuilder("[{\"text\":\"Owner\",\"rowSpan\":3},{\"col\":1}]");
    for (int r = 1; r < 8; r++) {
      data.append(",[{\"row\":").append(r).append(r < 3 ? ",\"rowSpan\":0}" : "}")
          .append(",{\"row\":").append(r).append(",\"col\":1}]");
    }
    // Eight 40 px rows make 320 px in a 200 px view.
    FCTBITableView view = table("{\"defaultStyle\":{},\"widthList\":[100,100],"
        + "\"heightList\":[40,40,40,40,40,40,40,40],\"data\":[" + data + "]}");
    // Laid out from row 1, the cell spanning rows 0 to 2 still lies over them.
    view.scrollToPosition(2);
    idle();
    // The spanning cell stays in the layout although its own row is off screen: three 40 px rows
    // starting at -40 end at 80.
    assertEquals(-40, cell(view, 0, 0).getTop());
    assertEquals(80, cell(view, 0, 0).getBottom());
    // y 70 falls in row 2 (40 to 80) of column 0, which Owner covers, so the tap is reported for
    // 0,0.
    tap(view, 50, 70);

    // This options string is truncated JSON. The table keeps its last layout and sends no event.
    manager.setOptions(view, "{\"data\":[");
    idle();
    assertEquals(-40, cell(view, 0, 0).getTop());
    assertEquals(List.of("7 onCellClick {type=0, row=0, col=0, x=50.0, y=70.0}"), host.events());
  }
}
