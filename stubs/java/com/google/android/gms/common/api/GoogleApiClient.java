/* STAND-IN for Play services' GoogleApiClient (not rebuilt): connect() signs in stub.google.user ("id:name"), or fails when unset. */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.*;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private ConnectionCallbacks callbacks;
    private OnConnectionFailedListener listener;
    private boolean connected;

    /**
     * Each call posts a fresh check of stub.google.user and a callback, even when already
     * connected; Play services does nothing then.
     */
    public void connect() {
        Log.i("GoogleGames", "connect()");
        new Handler(Looper.getMainLooper()).post(() -> {
            connected = System.getProperty("stub.google.user") != null;
            if (connected) {
                callbacks.onConnected(null);
            } else {
                listener.onConnectionFailed(new ConnectionResult());
            }
        });
    }

    public void disconnect() {
        Log.i("GoogleGames", "disconnect()");
        connected = false;
    }

    public boolean isConnected() { return connected; }

    public static final class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {}

        public Builder addApi(String api) {
            Log.i("GoogleGames", "addApi(" + api + ")");
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) { client.callbacks = callbacks; return this; }
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) { client.listener = listener; return this; }
        public GoogleApiClient build() { return client; }
    }
}
