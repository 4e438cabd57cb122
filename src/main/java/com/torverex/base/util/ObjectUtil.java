/*
 * Null-tolerant equality plus a combined hash over several values, built on equals and
 * Arrays.hashCode.
 */
package com.torverex.base.util;

import java.util.Arrays;

public class ObjectUtil {

    public static boolean equalsNullSafe(Object obj1, Object obj2) {
        return obj1 == null ? obj2 == null : obj1.equals(obj2);
    }

    public static int hashOf(Object... values) {
        return Arrays.hashCode(values);
    }
}
