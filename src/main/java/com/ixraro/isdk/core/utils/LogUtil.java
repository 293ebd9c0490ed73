/*
 * Writes debug, info and error lines under one tag; String.valueOf turns a null message into the
 * text "null".
 */
package com.ixraro.isdk.core.utils;

import android.util.Log;

/**
 * The ISDK's own log, under the tag "ISDK".
 */
public class LogUtil {
    private static final String TAG = "ISDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * Passes the throwable as well, so its stack trace is logged after its toString.
     */
    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
