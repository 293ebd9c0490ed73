package com.ixraro.isdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class CheckUtil {
    /**
     * Stops init with an IllegalArgumentException when the context is not an Activity or the
     * bundle is missing; otherwise keeps the application context for the settings.
     */
    public static void checkInit(Context context, Bundle bundle) {
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("ISDK init needs an Activity as its context");
        }
        if (bundle == null) {
            throw new IllegalArgumentException("ISDK init needs its parameter bundle");
        }
        AppInfoUtil.setContext(context.getApplicationContext());
    }
}
