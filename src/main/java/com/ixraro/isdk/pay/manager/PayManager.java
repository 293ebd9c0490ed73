package com.ixraro.isdk.pay.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixraro.isdk.core.callback.ISDKCallback;
import com.ixraro.isdk.pay.entiy.PayEntity;

// SKELETON: to be written
public class PayManager {
    private static PayManager instance = new PayManager();

    public static PayManager getInstance() {
        return instance;
    }

    public void initGooglePlay(Context context, Bundle bundle, ISDKCallback<String> callback) {}
    public void getGoodsListData(Context context, String channel, ISDKCallback<String> callback) {}
    public void payWithGooglePlay(Context context, PayEntity payEntity, ISDKCallback<String> callback) {}
    public void patchWithGooglePlay(Context context, Bundle bundle, ISDKCallback<String> callback) {}
    public void handleGooglePlayActivityResult(Context context, int requestCode, int resultCode, Intent data) {}
}
