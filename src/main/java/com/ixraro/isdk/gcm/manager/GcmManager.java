package com.ixraro.isdk.gcm.manager;

import android.content.Context;

import com.ixraro.isdk.core.callback.ISDKStringCallback;

// SKELETON: to be written
public class GcmManager {
    private static GcmManager instance = new GcmManager();

    public static GcmManager getInstance() {
        return instance;
    }

    public void init(Context context, ISDKStringCallback<String> callback) {}
    public void onResume(Context context) {}
    public void onPause(Context context) {}
    public void onDestory(Context context) {}
}
