/* STAND-IN for the Facebook SDK 4.x (not rebuilt): init, logged under "Facebook". */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) { Log.i("Facebook", "sdkInitialize()"); }
}
