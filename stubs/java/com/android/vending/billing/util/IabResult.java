/*
 * STAND-IN for the result type of Google Play in-app billing's IabHelper (not rebuilt): a response
 * code (0 is success) and its message, as the IabHelper stand-in answers them.
 */
package com.android.vending.billing.util;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return message + " (response: " + response + ")";
    }
}
