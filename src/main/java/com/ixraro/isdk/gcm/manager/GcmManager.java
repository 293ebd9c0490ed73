package com.ixraro.isdk.gcm.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ixraro.isdk.core.callback.ISDKStringCallback;
import com.ixraro.isdk.core.utils.AppInfoUtil;
import com.ixraro.isdk.core.utils.LogUtil;

import java.io.IOException;

/**
 * Registers the device for GCM push and hands the registration token ("" on failure) to the game.
 */
public class GcmManager {
    private static GcmManager instance = new GcmManager();
    private GoogleCloudMessaging gcm;

    private GcmManager() {
    }

    public static GcmManager getInstance() {
        return instance;
    }

    public void init(Context context, final ISDKStringCallback<String> callback) {
        final GoogleCloudMessaging client = GoogleCloudMessaging.getInstance(context);
        final String senderId = AppInfoUtil.getMetaData("gcm.sender_id");
        final Handler handler = new Handler(Looper.getMainLooper());
        gcm = client;
        // register blocks, so it runs off the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = "";
                try {
                    token = client.register(senderId);
                } catch (IOException e) {
                    LogUtil.e(e);
                }
                final String result = token;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.finish(result);
                    }
                });
            }
        }).start();
    }

    // GCM delivers in the background too: nothing to do on resume or pause
    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onDestroy(Context context) {
        if (gcm != null) {
            gcm.close();
            gcm = null;
        }
    }
}
