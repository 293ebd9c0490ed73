package com.ixraro.isdk.core.callback;

/**
 * success once every requested permission is granted; error when the player gives up (Quit).
 */
public interface PermissionCallback {
    void success();

    void error();
}
