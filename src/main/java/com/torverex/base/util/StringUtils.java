/*
 * Small null-tolerant string helpers over TextUtils and ObjectUtil; isEmpty treats null and ""
 * alike. The paired names (equals/isEqual, isEmpty/isNotEmpty) delegate to one another.
 */
package com.torverex.base.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class StringUtils {

  public static boolean isEmpty(CharSequence str) {
    return TextUtils.isEmpty(str);
  }

  public static boolean isNotEmpty(CharSequence str) {
    return !isEmpty(str);
  }

  /**
   * Null-safe comparison; two nulls are equal.
   */
  public static boolean equals(String a, String b) {
    return ObjectUtil.equalsNullSafe(a, b);
  }

  /**
   * Same as equals.
   */
  public static boolean isEqual(String a, String b) {
    return equals(a, b);
  }

  /**
   * Only "true", in any case, counts as true. Null and every other value are false.
   */
  public static boolean isTrue(String value) {
    return "true".equalsIgnoreCase(value);
  }

  /**
   * Trims surrounding whitespace. Null gives "", never null.
   */
  public static String normalizeUrl(String url) {
    return url == null ? "" : url.trim();
  }

  /**
   * Splits on the literal separator (not a regex) and keeps empty pieces, trailing ones included,
   * so "a\n\nb" gives ["a", "", "b"].
   */
  public static String[] split(String str, String separator) {
    // str must be non-null. Quoting makes "." split on a literal dot, and limit -1 keeps trailing
    // pieces: "a,b," split on "," gives ["a", "b", ""].
    return str.split(Pattern.quote(separator), -1);
  }
}
