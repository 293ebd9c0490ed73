package com.ixraro.isdk.mbi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.util.TimeZone;
import java.util.UUID;

/**
 * What the MBI lines say of the device and the app.
 */
public class SystemUtils {
    private static final String FILE_SP_MBI = "mbiSp";

    /**
     * A random id made on first use and kept in the app's preferences, so it stays the same
     * across runs.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_SP_MBI, Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getScreenHeightSize(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidthSize(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * True when an su binary is found, that is on a rooted device.
     */
    public static boolean getRootAuth() {
        for (String dir : new String[] {"/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getDeviceTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
