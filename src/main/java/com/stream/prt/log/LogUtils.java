/*
 * Gives callers one-call logging: each level has a plain form and a form with a throwable, and
 * both fill in the shared tag.
 */
package com.stream.prt.log;

import android.util.Log;

/**
 * Writes to android.util.Log at each level under one tag, the throwable passed on.
 */
public class LogUtils {
    /**
     * Every message from this class uses this tag, so filtering the log on "prt" shows all of
     * them.
     */
    private static final String TAG = "prt";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    /**
     * The throwable comes first here but last in android.util.Log, so the arguments are reordered
     * when passed on.
     */
    public static void v(Throwable tr, String msg) {
        Log.v(TAG, msg, tr);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(Throwable tr, String msg) {
        Log.d(TAG, msg, tr);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(Throwable tr, String msg) {
        Log.i(TAG, msg, tr);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(Throwable tr, String msg) {
        Log.w(TAG, msg, tr);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable tr, String msg) {
        Log.e(TAG, msg, tr);
    }
}
