/*
 * STAND-IN for Facebook's app events logger (an analytics service, not rebuilt): the members the
 * game calls, each logged with its arguments under the tag "AppEventsLogger".
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private final String applicationId;

    private AppEventsLogger(String applicationId) {
        this.applicationId = applicationId;
    }

    private static void log(String call) {
        Log.i("AppEventsLogger", call);
    }

    public static void activateApp(Context context, String applicationId) {
        log("activateApp(" + applicationId + ")");
    }

    public static void deactivateApp(Context context, String applicationId) {
        log("deactivateApp(" + applicationId + ")");
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        return new AppEventsLogger(applicationId);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        log(applicationId + " logPurchase(" + purchaseAmount + ", " + currency + ")");
    }

    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder params = new StringBuilder();
        // Keys are sorted to give one fixed log line; the Facebook SDK sends the event instead of
        // logging it.
        for (String key : new java.util.TreeSet<String>(parameters.keySet())) {
            params.append(params.length() == 0 ? "" : ", ").append(key).append('=').append(parameters.get(key));
        }
        log(applicationId + " logEvent(" + eventName + ", {" + params + "})");
    }
}
