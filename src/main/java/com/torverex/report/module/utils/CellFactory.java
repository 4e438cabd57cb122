/*
 * Maps a parsed ReportCell to an integer adapter type, then builds the view holder for that type.
 * ReportParser.parseCell calls applyCellType once a cell object is closed. That method reads the
 * cell's spans and content type, and for widgets the widget type of the content model.
 * createCellView later receives the stored code, creates a fresh view for it and wraps it in the
 * matching holder. The two methods share nothing but these numeric codes, so a code added in one
 * must be handled in the other.
 */
package com.torverex.report.module.utils;

import android.content.Context;
import android.view.View;
import android.widget.Space;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torverex.chart.CellChartView;
import com.torverex.chart.DefaultChartPool;
import com.torverex.checkbox.CheckboxView;
import com.torverex.checklist.CheckListView;
import com.torverex.report.module.ReportAdapter;
import com.torverex.report.module.ReportFrame;
import com.torverex.report.module.bean.ReportCell;
import com.torverex.report.module.cell.CellTextView;
import com.torverex.report.module.cell.FileUploadCell;
import com.torverex.report.module.cell.IconTextCell;
import com.torverex.report.module.cell.SlashHeaderView;
import com.torverex.report.module.cell.TextEditCell;
import com.torverex.report.module.holder.ButtonHolder;
import com.torverex.report.module.holder.CellHolder;
import com.torverex.report.module.holder.CheckBoxHolder;
import com.torverex.report.module.holder.ChartHolder;
import com.torverex.report.module.holder.EditHolder;
import com.torverex.report.module.holder.EmptyCellRenderer;
import com.torverex.report.module.holder.FileHolder;
import com.torverex.report.module.holder.HtmlCellRenderer;
import com.torverex.report.module.holder.ImageHolder;
import com.torverex.report.module.holder.ItemListHolder;
import com.torverex.report.module.holder.LabelHolder;
import com.torverex.report.module.holder.TableCellRenderer;
import com.torverex.report.module.holder.TextCellRenderer;
import com.torverex.report.module.model.CellBase;
import com.torverex.report.module.model.ModelBase;
import com.torverex.widget.ButtonView;

public class CellFactory {

  public static void applyCellType(ReportCell cell) {
    // 15 is the fallback for any content or widget type not matched below. createCellView has no
    // branch for it, so such cells get an EmptyCellRenderer.
    cell.setAdapterType(15);
    // Only a cell with both spans zero counts as covered by a merged cell. A zero in just one span
    // still goes on to the content-type checks.
    if (cell.getRowSpan() == 0) {
      if (cell.getColSpan() == 0) {
        // cell covered by a merged cell
        cell.setAdapterType(1);
        return;
      }
    }

    // A null content type matches none of the branches and keeps code 15.
    String widgetType = cell.getContentType();
    if ("text".equals(widgetType)) {
      cell.setAdapterType(0);
    } else if ("chart".equals(widgetType)) {
      cell.setAdapterType(2);
    } else if ("bias".equals(widgetType)) {
      cell.setAdapterType(10);
    } else if ("widget".equals(widgetType)) {
      // If the content is not a CellBase, widgetType stays "widget", which matches no case below
      // and leaves code 15.
      ModelBase model = cell.getContent();
      if (model instanceof CellBase) {
        widgetType = ((CellBase) model).getWidgetType();
      }
      switch (widgetType) {
        case "buttongroup":
          cell.setAdapterType(4);
          break;
        case "button":
          cell.setAdapterType(5);
          break;
        case "file":
          cell.setAdapterType(6);
          break;
        case "text":
          // An editable text widget gets 3, separate from plain text content (0), so it gets an
          // edit cell instead of a text view.
          cell.setAdapterType(3);
          break;
        case "datetime":
          cell.setAdapterType(11);
          break;
        case "scan":
          cell.setAdapterType(12);
          break;
        case "combo":
          cell.setAdapterType(13);
          break;
        case "checkbox":
          cell.setAdapterType(7);
          break;
      }
    } else if ("html".equals(widgetType)) {
      cell.setAdapterType(8);
    } else if ("image".equals(widgetType)) {
      cell.setAdapterType(9);
    } else if ("webimage".equals(widgetType)) {
      cell.setAdapterType(14);
    }
  }

  // type values are the ones assigned in applyCellType
  public static CellHolder createCellView(Context context, int type) {
    if (type == 0) {
      return new TextCellRenderer(new CellTextView(context));
    } else if (type == 1) {
      return new ReportAdapter.EmptyHolder(new Space(context));
    } else if (type == 2) {
      // Chart views are taken from the shared pool rather than constructed, so the pool must
      // return a CellChartView for this cast to hold.
      return new ChartHolder((CellChartView) DefaultChartPool.Companion.obtain(context));
    } else if (type == 3) {
      return new TableCellRenderer(new TextEditCell(context));
    } else if (type == 4) {
      return new ItemListHolder(new CheckListView(context));
    } else if (type == 5) {
      return new ButtonHolder(new ButtonView(context));
    } else if (type == 6) {
      return new FileHolder(new FileUploadCell(context));
    } else if (type == 7) {
      return new CheckBoxHolder(new CheckboxView(context));
    } else if (type == 8) {
      return new HtmlCellRenderer(new ReportFrame(context));
    } else if (type == 9 || type == 14) {
      return new ImageHolder(new SimpleDraweeView(context));
    } else if (type == 10) {
      return new LabelHolder(new SlashHeaderView(context));
    } else if (type == 11) {
      // IconTextCell is given the type code itself, so one view class serves datetime (11), scan
      // (12) and combo (13).
      return new EditHolder(new IconTextCell(context,11));
    }else if (type == 12) {
      return new EditHolder(new IconTextCell(context,12));
    } else if (type == 13) {
      return new EditHolder(new IconTextCell(context,13));
    }
    // Reached for code 15 and for any code that applyCellType never assigns.
    return new EmptyCellRenderer(new View(context));
  }
}
