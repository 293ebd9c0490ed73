/*
 * STAND-IN for the AppsFlyer SDK (an attribution service, not rebuilt): the members the game
 * calls, each logged with its arguments under the tag "AppsFlyer".
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    private static void log(String call) {
        Log.i("AppsFlyer", call);
    }

    public void setDebugLog(boolean debug) {
        log("setDebugLog(" + debug + ")");
    }

    public void setAndroidIdData(Context context, String androidId) {
        log("setAndroidIdData(" + androidId + ")");
    }

    public void init(Context context, String devKey) {
        log("init(" + devKey + ")");
    }

    public void sendDeepLinkData(Context context) {
        log("sendDeepLinkData()");
    }

    public void setGCMProjectID(Context context, String projectNumber) {
        log("setGCMProjectID(" + projectNumber + ")");
    }

    public void setCustomerUserId(String id) {
        log("setCustomerUserId(" + id + ")");
    }

    /**
     * Only logged here, with keys sorted by the TreeMap; the AppsFlyer SDK sends the event to its
     * servers.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        log("trackEvent(" + eventName + ", " + new java.util.TreeMap<String, Object>(eventValues) + ")");
    }
}
