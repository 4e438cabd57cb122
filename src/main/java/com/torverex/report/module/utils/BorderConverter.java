/*
 * Converts a React Native border map into a BorderSet. Each of the keys "left", "top", "right" and
 * "bottom" that holds an array is turned by parseSides into BorderLine objects, in the same order
 * as the array. ReportParser.parseBorder builds the same structure from a JSON stream instead.
 */
package com.torverex.report.module.utils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.torverex.base.util.ColorParser;
import com.torverex.base.util.ReadableMapExtKt;
import com.torverex.report.module.bean.BorderLine;
import com.torverex.report.module.bean.BorderSet;

public class BorderConverter {
  public static BorderSet parseBorder(ReadableMap border) {
    BorderSet borderSet = new BorderSet();
    // A null map gives an empty BorderSet rather than null, so callers can always read sides from
    // the result.
    if (border == null) return borderSet;
    ReadableArray leftBorders = ReadableMapExtKt.optArray(border, "left");
    // A missing side key leaves that side of the set untouched.
    if (leftBorders != null) {
      borderSet.setLeft(parseSides(leftBorders));
    }
    ReadableArray topBorders = ReadableMapExtKt.optArray(border, "top");
    if (topBorders != null) {
      borderSet.setTop(parseSides(topBorders));
    }
    ReadableArray rightBorders = ReadableMapExtKt.optArray(border, "right");
    if (rightBorders != null) {
      borderSet.setRight(parseSides(rightBorders));
    }
    ReadableArray bottomBorders = ReadableMapExtKt.optArray(border, "bottom");
    if (bottomBorders != null) {
      borderSet.setBottom(parseSides(bottomBorders));
    }
    return borderSet;
  }

  private static BorderLine[] parseSides(ReadableArray borderLines) {
    int length = borderLines.size();
    BorderLine[] lines = new BorderLine[length];
    for (int i = 0; i < length; i++) {
      BorderLine borderLine = new BorderLine();
      lines[i] = borderLine;
      ReadableMap borderLineMap= borderLines.getMap(i);
      // Width arrives in DIP and is stored in whole pixels, truncated; for example, 1.5 px after
      // conversion becomes 1.
      borderLine.setWidth((int) PixelUtil.toPixelFromDIP(ReadableMapExtKt.optInt(borderLineMap,"width")));
      borderLine.setColor(ColorParser.parseColor(ReadableMapExtKt.optString(borderLineMap,"color")));
      borderLine.setType(ReadableMapExtKt.optString(borderLineMap,"type"));
      borderLine.setSpan(ReadableMapExtKt.optInt(borderLineMap,"span"));
    }
    return lines;
  }
}
