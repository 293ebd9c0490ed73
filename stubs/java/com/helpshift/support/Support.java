/*
 * STAND-IN for Helpshift's support screens (a support service, not rebuilt): opening the FAQ
 * screen is logged with its configuration under the tag "Helpshift".
 */
package com.helpshift.support;

import android.app.Activity;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Support {
    public enum EnableContactUs {
        ALWAYS, NEVER, AFTER_VIEWING_FAQS
    }

    public static void showFAQs(Activity activity, Map config) {
        Log.i("Helpshift", "Support.showFAQs(" + new TreeMap(config) + ")");
    }
}
