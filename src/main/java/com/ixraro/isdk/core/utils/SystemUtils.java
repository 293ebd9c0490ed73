package com.ixraro.isdk.core.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.ixraro.isdk.game.ISDKPlatform;

/**
 * System dialogs, and the rating dialog that leads to the game's Google Play page.
 */
public class SystemUtils {
    private static final String FILE_SP_RATE = "isdkRateSp";

    /**
     * An alert with the message and one OK button; okListener may be null.
     */
    public static void showSystemDialog(Context context, String msg, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(ResourcesUtil.getString("isdk_ok"), okListener)
                .show();
    }

    /**
     * Asks the player to rate the game: OK counts under PROTOCOL_KEY_RATEOK and opens the store
     * page, Cancel counts under PROTOCOL_KEY_RATECANCEL.
     */
    public static void showGooglePlayStoreWithDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(ResourcesUtil.getString("isdk_rate_title"))
                .setMessage(ResourcesUtil.getString("isdk_rate_msg"))
                .setPositiveButton(ResourcesUtil.getString("isdk_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addRateTimes(context, ISDKPlatform.PROTOCOL_KEY_RATEOK);
                        showGooglePlayStoreWithoutDialog(context);
                    }
                })
                .setNegativeButton(ResourcesUtil.getString("isdk_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addRateTimes(context, ISDKPlatform.PROTOCOL_KEY_RATECANCEL);
                    }
                })
                .show();
    }

    /**
     * Opens the game's page in the Play Store app, or in the browser when the store is missing.
     */
    public static void showGooglePlayStoreWithoutDialog(Context context) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static int getRateTimes(Context context, int rateTimeName) {
        return context.getSharedPreferences(FILE_SP_RATE, Context.MODE_PRIVATE).getInt(String.valueOf(rateTimeName), 0);
    }

    private static void addRateTimes(Context context, int rateTimeName) {
        SharedPreferences sp = context.getSharedPreferences(FILE_SP_RATE, Context.MODE_PRIVATE);
        sp.edit().putInt(String.valueOf(rateTimeName), getRateTimes(context, rateTimeName) + 1).commit();
    }
}
