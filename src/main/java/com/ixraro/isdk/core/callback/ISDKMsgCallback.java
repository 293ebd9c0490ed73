package com.ixraro.isdk.core.callback;

/**
 * Receives the message that a clicked banner carries.
 */
public interface ISDKMsgCallback {
    void getMsg(String msg);
}
