/*
 * Converts CSS-like color strings to ARGB ints, returning a caller default for empty or unparsable
 * input. Strings starting with rgb go through regex parsing backed by a small LRU cache.
 * 'transparent' is mapped directly, and anything else goes to Color.parseColor.
 */
package com.torverex.base.util;

import android.graphics.Color;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ColorParser {

  private static final Map<String, Integer> namedColors = new HashMap<>();
  private static final Map<String, Integer> transparentColors = new HashMap<>();
  /**
   * Holds up to 10 parsed rgb/rgba strings, keyed by the exact input with its spaces.
   */
  private static final LruCache<String, Integer> colorCache = new LruCache<>(10);

  /**
   * Alpha accepts 0 or 1, or a decimal starting with 0. or 1.; a value like 1.5 still matches and
   * is clamped later.
   */
  private static final Pattern rgbaPattern = Pattern.compile("rgba *\\( *([0-9]+), *([0-9]+), *([0-9]+), *([0-1]\\.([0-9]+)|[0-1]) *\\)");
  private static final Pattern rgbPattern = Pattern.compile("rgb *\\( *([0-9]+), *([0-9]+), *([0-9]+) *\\)");

  static {
    // Only these exact space-free spellings skip parsing; 'rgb(0, 0, 0)' still goes through the
    // regex.
    namedColors.put("rgb(0,0,0)", Color.BLACK);
    namedColors.put("rgb(255,255,255)", Color.WHITE);
    transparentColors.put("transparent", Color.TRANSPARENT);
  }

  public static int parseColor(String color) {
    return parseColor(color, Color.TRANSPARENT);
  }

  public static int parseColor(String color, int defaultColor) {
    if (TextUtils.isEmpty(color)) {
      return defaultColor;
    }

    if (color.startsWith("rgb")) {
      return parseFunctionalColor(color, defaultColor);
    }

    Integer transparentColor = transparentColors.get(color);
    if (transparentColor != null) {
      return transparentColor;
    }

    try {
      // Color.parseColor throws IllegalArgumentException for unknown names or bad hex, which maps
      // to the default.
      return Color.parseColor(color);
    } catch (IllegalArgumentException ex) {
      return defaultColor;
    }
  }

  private static int parseFunctionalColor(String color, int defaultColor) {
    Integer namedColor = namedColors.get(color);
    if (namedColor != null) {
      return namedColor;
    }

    Integer cachedColor = colorCache.get(color);
    if (cachedColor != null) {
      return cachedColor;
    }

    if (color.startsWith("rgba(")) {
      Matcher matcher = rgbaPattern.matcher(color);
      if (matcher.matches()) {
        int red = Integer.valueOf(matcher.group(1));
        int green = Integer.valueOf(matcher.group(2));
        int blue = Integer.valueOf(matcher.group(3));
        double alpha = Double.valueOf(matcher.group(4));

        // Alpha is scaled to 0–255 and truncated: 0.5 gives (int) 127.5 = 127, and 1.5 gives 382,
        // clamped to 255.
        int a = clampChannel((int) (alpha * 255.0));
        int r = clampChannel(red);
        int g = clampChannel(green);
        int b = clampChannel(blue);

        int colorValue = Color.argb(a, r, g, b);
        colorCache.put(color, colorValue);

        return colorValue;
      }
    } else if (color.startsWith("rgb(")) {
      Matcher matcher = rgbPattern.matcher(color);
      if (matcher.matches()) {
        int red = Integer.valueOf(matcher.group(1));
        int green = Integer.valueOf(matcher.group(2));
        int blue = Integer.valueOf(matcher.group(3));

        int r = clampChannel(red);
        int g = clampChannel(green);
        int b = clampChannel(blue);

        int colorValue = Color.rgb(r, g, b);
        colorCache.put(color, colorValue);

        return colorValue;
      }
    }

    // Strings starting with rgb that match neither pattern, such as 'rgb(1,2)' or 'rgbx', get the
    // default and are not cached.
    return defaultColor;
  }

  private static int clampChannel(int value) {
    return Math.max(Math.min(value, 255), 0);
  }

}
