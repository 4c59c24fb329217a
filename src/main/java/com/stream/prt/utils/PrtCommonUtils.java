/*
 * Null-safe emptiness test: true for null or for length zero, and false for whitespace such as "
 * ".
 */
package com.stream.prt.utils;

public class PrtCommonUtils {
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }
}
