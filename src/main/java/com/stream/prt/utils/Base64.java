package com.stream.prt.utils;

/**
 * Hands on to android.util.Base64 with the flags as given.
 */
public class Base64 {
    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
