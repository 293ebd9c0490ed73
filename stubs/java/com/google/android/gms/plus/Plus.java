/* STAND-IN for Google+ Plus (not rebuilt): the API, PeopleApi and AccountApi; logged under "GoogleGames". */
package com.google.android.gms.plus;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Plus {
    public static final String API = "Plus.API";
    public static final People PeopleApi = new People();

    public static final class AccountApi {
        public static void clearDefaultAccount(GoogleApiClient client) { Log.i("GoogleGames", "clearDefaultAccount()"); }
    }
}
