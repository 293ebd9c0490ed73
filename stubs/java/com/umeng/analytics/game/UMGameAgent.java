/*
 * STAND-IN for Umeng's game analytics agent (an analytics service, not rebuilt): the calls the
 * game makes, logged under the tag "Umeng".
 */
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent extends MobclickAgent {
    public static void setDebugMode(boolean debug) {
        log("setDebugMode(" + debug + ")");
    }

    public static void init(Context context) {
        log("init(" + context.getPackageName() + ")");
    }

    public static void onResume(Context context) {
        log("onResume()");
    }

    public static void onPause(Context context) {
        log("onPause()");
    }
}
