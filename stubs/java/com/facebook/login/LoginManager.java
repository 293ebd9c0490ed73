/* STAND-IN for Facebook's LoginManager (not rebuilt): a login makes the user's token current; logOut drops it. */
package com.facebook.login;

import android.app.Activity;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.internal.FacebookDialogBase;

import java.util.Collection;

public class LoginManager extends FacebookDialogBase<Collection<String>, LoginResult> {
    private static LoginManager instance = new LoginManager();

    public static LoginManager getInstance() { return instance; }
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) { show(permissions); }

    /**
     * Permissions are ignored; unlike the SDK's, this LoginResult carries no token or permissions.
     */
    protected LoginResult answer(String user, Collection<String> permissions) {
        AccessToken.setCurrentAccessToken(new AccessToken(user));
        return new LoginResult();
    }

    public void logOut() {
        Log.i("Facebook", "logOut()");
        AccessToken.setCurrentAccessToken(null);
    }
}
