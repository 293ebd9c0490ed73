/*
 * True only when the external storage state reports it is mounted.
 */
package com.ixraro.isdk.mbi.util;

import android.os.Environment;

public class SDCardUtils {
    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
