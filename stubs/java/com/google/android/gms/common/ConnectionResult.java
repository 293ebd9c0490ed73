/* STAND-IN for Play services' ConnectionResult (not rebuilt): sign-in required, resolved by an account picker. */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.*;
import android.util.Log;

public class ConnectionResult {
    public boolean hasResolution() { return true; }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        Log.i("GoogleGames", "startResolutionForResult(" + requestCode + ")");
        activity.startActivityForResult(new Intent("com.google.android.gms.SIGN_IN"), requestCode);
    }
}
