/* STAND-IN for Facebook's AccessToken (not rebuilt): the signed-in user, "id:name". */
package com.facebook;

public final class AccessToken {
    private static AccessToken current;
    final String user;

    public AccessToken(String user) { this.user = user; }
    public static AccessToken getCurrentAccessToken() { return current; }
    public static void setCurrentAccessToken(AccessToken token) { current = token; }
}
