package com.ixraro.isdk.mbi.log;

import android.util.Log;

/**
 * The MBI module's own log, under the tag "MBI"; debug lines only in debug mode.
 */
public class MBILog {
    private static final String TAG = "MBI";
    private static MBILog instance = new MBILog();
    private boolean debug = false;

    public static MBILog getInstance() {
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public void e(String msg) {
        Log.e(TAG, msg);
    }

    public void e(Exception e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
