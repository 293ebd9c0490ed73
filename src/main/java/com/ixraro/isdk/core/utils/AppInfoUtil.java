package com.ixraro.isdk.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the ISDK settings from the application's meta-data in AndroidManifest.xml.
 */
public class AppInfoUtil {
    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The value of a meta-data entry as a string (a number in the manifest comes back as its
     * decimal digits), or null when it is missing.
     */
    public static String getMetaData(String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || metaData.get(name) == null) {
                return null;
            }
            return String.valueOf(metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e);
            return null;
        }
    }

    public static String getDebugMode() {
        return getMetaData("isdk.debug_mode");
    }

    /**
     * 4001 for Google Play, 5001 for Amazon.
     */
    public static String getChannelID() {
        return getMetaData("isdk.channel_id");
    }
}
