/*
 * STAND-IN for Helpshift's core (a support service, not rebuilt): the calls the game makes,
 * logged with their arguments under the tag "Helpshift".
 */
package com.helpshift;

import android.app.Application;
import android.util.Log;

public class Core {
    public static void init(All provider) {
        Log.i("Helpshift", "Core.init()");
    }

    public static void install(Application application, String apiKey, String domainName, String appId) {
        Log.i("Helpshift", "Core.install(" + apiKey + ", " + domainName + ", " + appId + ")");
    }
}
