package com.ixraro.isdk.core.exception;

/**
 * Error handed to ISDKCallback.onError. Codes: 90001 sign-in failed or cancelled, 90002 purchase
 * not paid or cancelled, 90003 the server refused (the message is the server's JSON), 90004 the
 * server could not be reached, 90005 Google Play billing unavailable, 99999 bad JSON.
 */
public class ISDKException extends Exception {
    private int errCode;

    public ISDKException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
