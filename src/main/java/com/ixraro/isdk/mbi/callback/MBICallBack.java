package com.ixraro.isdk.mbi.callback;

/**
 * Called once MBI init has written its lines and uploaded the waiting logs.
 */
public interface MBICallBack {
    void onFinished();
}
