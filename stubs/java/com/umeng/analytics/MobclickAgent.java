/*
 * STAND-IN for Umeng's analytics agent (an analytics service, not rebuilt): the calls the game
 * makes, logged under the tag "Umeng".
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    protected static void log(String call) {
        Log.i("Umeng", call);
    }

    public static void onKillProcess(Context context) {
        log("onKillProcess()");
    }
}
