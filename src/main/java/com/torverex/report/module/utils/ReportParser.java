/*
 * Streams one report cell at a time out of a fastjson reader. It fills a ReportCell from the
 * "position", "style", "content" and "serverUrl" keys and skips any other key. Each parse method
 * opens an object or array, loops while entries remain, dispatches on the key name and then closes
 * it. Each case must therefore consume exactly its value, or the stream falls out of step. Font
 * and background objects are read whole into reused JSONObject buffers, and border lines are
 * collected into a reused list. When the cell object closes, CellFactory.applyCellType assigns its
 * adapter type.
 */
package com.torverex.report.module.utils;

import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONReader;
import com.facebook.react.uimanager.PixelUtil;
import com.torverex.base.util.ColorParser;
import com.torverex.report.module.bean.BorderLine;
import com.torverex.report.module.bean.BorderSet;
import com.torverex.report.module.bean.ReportCell;
import com.torverex.report.module.binder.WidgetFactory;
import com.torverex.report.module.model.ModelBase;

import java.util.ArrayList;
import java.util.List;

public class ReportParser extends ParserBase {

  /**
   * The cell currently being filled; each parseCell call replaces it, so one parser fills one cell
   * at a time.
   */
  private ReportCell cell;
  // about background
  private JSONObject backgroundBuffer = new JSONObject();
  // about font style
  private JSONObject fontBuffer = new JSONObject();
  // about border
  private List<BorderLine> borderSides = new ArrayList<>();
  /**
   * The same reader the base class holds, kept here for readObject calls the base class does not
   * wrap.
   */
  private JSONReader source;

  public ReportParser(JSONReader source) {
    setReader(source);
    this.source = source;
  }

  /**
   * Expects the reader to be positioned at a cell object; each call returns a new ReportCell.
   */
  public ReportCell parseCell() {
    beginObject();
    cell = new ReportCell();

    while (hasNext()) {
      switch (nextString()) {
        case "position":
          parseSpan();
          break;
        case "style":
          parseStyle();
          break;
        case "content":
          parseContent();
          break;
        case "serverUrl":
          parseServerUrl();
          break;
        default:
          skipValue();
          break;
      }
    }

    endObject();
    // Runs after the whole object is read, because the adapter type depends on the spans and
    // content, which may appear in any order.
    CellFactory.applyCellType(cell);

    return cell;
  }

  private void parseServerUrl() {
    cell.setServerUrl(nextString());
  }

  private void parseContent() {
    beginObject();

    String type = null;
    Object value = null;

    while (hasNext()) {
      switch (nextString()) {
        case "type":
          type = nextString();
          break;
        case "value":
          // The value is read as a generic object of whatever JSON type it has and is interpreted
          // later by WidgetFactory according to the type.
          value = source.readObject();
          break;
        case "isnumber":
          cell.setNumber(nextBoolean());
          break;
        default:
          skipValue();
          break;
      }
    }

    // Applied after the loop, so type and value may come in either order. A missing type leaves
    // the content type null.
    cell.setContentType(type);
    ModelBase model = WidgetFactory.createWidget(type, value);
    cell.setContent(model);

    endObject();
  }

  private void parseStyle() {
    beginObject();
    while (hasNext()) {
      switch (nextString()) {
        case "background":
          parseBackground();
          break;
        case "border":
          parseBorder();
          break;
        case "padding":
          parsePadding();
          break;
        case "font":
          parseFont();
          break;
        case "textStyle":
          cell.setTextStyle(nextInt());
          break;
        case "verticalAlign":
          cell.setVerticalAlign(nextString());
          break;
        case "rotation":
          cell.setRotation(nextInt());
          break;
        case "isVerticalText":
          cell.setVerticalText(nextBoolean());
          break;
        case "textDirection":
          cell.setTextDirection(nextInt());
          break;
        case "horizontalAlign":
          cell.setHorizontalAlign(nextString());
          break;
        default:
          skipValue();
          break;
      }
    }
    endObject();
  }

  private void parseFont() {
    // The buffer is reused across cells, so it is cleared first; otherwise keys from an earlier
    // cell's font would carry over.
    fontBuffer.clear();
    JSONObject buffer = (JSONObject) source.readObject(fontBuffer);
    cell.setStyle(TextStyleParser.parseTextStyle(buffer));
  }

  private void parsePadding() {
    beginObject();
    while (hasNext()) {
      switch (nextString()) {
        case "left":
          cell.setPaddingLeft((int) PixelUtil.toPixelFromDIP(nextInt()));
          break;
        case "right":
          cell.setPaddingRight((int) PixelUtil.toPixelFromDIP(nextInt()));
          break;
        case "top":
          cell.setPaddingTop((int) PixelUtil.toPixelFromDIP(nextInt()));
          break;
        case "bottom":
          cell.setPaddingBottom((int) PixelUtil.toPixelFromDIP(nextInt()));
          break;
        default:
          skipValue();
          break;
      }
    }
    endObject();
  }

  private void parseBorder() {
    beginObject();
    BorderSet borderSet = new BorderSet();
    // The set is attached before the loop, so a border object with no recognised sides still gives
    // the cell an empty BorderSet.
    cell.setBorders(borderSet);
    while (hasNext()) {
      switch (nextString()) {
        case "left":
          borderSet.setLeft(parseBorderSides());
          break;
        case "top":
          borderSet.setTop(parseBorderSides());
          break;
        case "right":
          borderSet.setRight(parseBorderSides());
          break;
        case "bottom":
          borderSet.setBottom(parseBorderSides());
          break;
        default:
          skipValue();
          break;
      }
    }
    endObject();
  }

  private BorderLine[] parseBorderSides() {
    beginArray();
    // The list is shared by all calls. It is cleared here and copied into a fresh array before
    // returning, so each side gets its own array.
    borderSides.clear();
    while (hasNext()) {
      BorderLine borderLine = parseBorderSide();
      borderSides.add(borderLine);
    }
    endArray();
    BorderLine[] ret = new BorderLine[borderSides.size()];
    borderSides.toArray(ret);
    return ret;
  }

  private BorderLine parseBorderSide() {
    BorderLine borderLine = new BorderLine();
    beginObject();
    while (hasNext()) {
      switch (nextString()) {
        case "width":
          // Width is converted from DIP to whole pixels; at a density of 2, a width of 1 becomes
          // 2.
          borderLine.setWidth((int) PixelUtil.toPixelFromDIP(nextInt()));
          break;
        case "color":
          borderLine.setColor(ColorParser.parseColor(nextString()));
          break;
        case "type":
          borderLine.setType(nextString());
          break;
        case "span":
          borderLine.setSpan(nextInt());
          break;
        default:
          skipValue();
          break;
      }
    }
    endObject();
    return borderLine;
  }

  private void parseBackground() {
    backgroundBuffer.clear();
    JSONObject buffer = (JSONObject) source.readObject(backgroundBuffer);
    // An empty background object leaves the cell's background unchanged.
    if (!buffer.isEmpty()) {
      Drawable background = BackgroundDrawables.getDrawable(Json.Companion.parseToJson(buffer));
      cell.setBackground(background);
    }
  }

  /**
   * Reads the cell's grid position and spans. A cell that ends up with both spans at 0 is treated
   * by applyCellType as covered by a merged cell.
   */
  private void parseSpan() {
    beginObject();
    while (hasNext()) {
      switch (nextString()) {
        case "row":
          cell.setRow(nextInt());
          break;
        case "col":
          cell.setCol(nextInt());
          break;
        case "rowSpan":
          cell.setRowSpan(nextInt());
          break;
        case "colSpan":
          cell.setColSpan(nextInt());
          break;
        default:
          skipValue();
          break;
      }
    }
    endObject();
  }
}
