/*
 * Reads and writes SharedPreferences files in private mode, with helpers for the account token and
 * uid kept in one fixed file. The generic pair works on maps of values, while each of the four
 * account methods opens the file itself.
 */
package com.ixraro.isdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared preferences of the ISDK: any named file, and the account's token and uid.
 */
public class SPUtils {
    private static final String FILE_SP_ACCOUNT = "isdkAccountSp";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_UID = "uid";

    public static Map<String, Object> getSP(Context context, String fileName) {
        // Copies the stored entries, so the caller can change the map without touching the
        // preferences.
        return new HashMap<String, Object>(context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getAll());
    }

    public static void saveSP(Context context, String fileName, Map<String, Object> map) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            // Only Integer and Boolean keep their type; Long, Float and any other value are stored
            // as String.valueOf text, so a null value becomes "null".
            if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else {
                editor.putString(entry.getKey(), String.valueOf(value));
            }
        }
        // commit writes synchronously, so the values are on disk when this returns.
        editor.commit();
    }

    public static String getTokenSP(Context context) {
        // Returns "" rather than null when no token is saved; getUidSP does the same for the uid.
        return context.getSharedPreferences(FILE_SP_ACCOUNT, Context.MODE_PRIVATE).getString(KEY_TOKEN, "");
    }

    public static void setTokenSP(Context context, String token) {
        context.getSharedPreferences(FILE_SP_ACCOUNT, Context.MODE_PRIVATE).edit().putString(KEY_TOKEN, token).commit();
    }

    public static String getUidSP(Context context) {
        return context.getSharedPreferences(FILE_SP_ACCOUNT, Context.MODE_PRIVATE).getString(KEY_UID, "");
    }

    public static void setUidSP(Context context, String uid) {
        context.getSharedPreferences(FILE_SP_ACCOUNT, Context.MODE_PRIVATE).edit().putString(KEY_UID, uid).commit();
    }
}
