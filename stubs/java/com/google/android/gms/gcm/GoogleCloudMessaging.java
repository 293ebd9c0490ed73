/*
 * STAND-IN for the Google Cloud Messaging client of Google Play services (push, not rebuilt): the
 * members GcmManager calls, each logged with its arguments under the tag "GCM". register refuses
 * the main thread and non-numeric sender ids as GCM does, and returns a token made from a random
 * instance id kept per app and the sender ids; close drops the client.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        Log.i("GCM", "getInstance()");
        if (instance == null) {
            instance = new GoogleCloudMessaging(context.getApplicationContext());
        }
        return instance;
    }

    public String register(String... senderIds) throws IOException {
        String senders = TextUtils.join(",", senderIds);
        Log.i("GCM", "register(" + senders + ")");
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IOException("MAIN_THREAD");
        }
        if (!senders.matches("\\d+(,\\d+)*")) {
            throw new IOException("INVALID_SENDER");
        }
        SharedPreferences sp = context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
        String id = sp.getString("instance_id", UUID.randomUUID().toString().substring(0, 11));
        sp.edit().putString("instance_id", id).commit();
        return id + ":" + Integer.toHexString((id + senders).hashCode());
    }

    public synchronized void close() {
        Log.i("GCM", "close()");
        instance = null;
    }
}
