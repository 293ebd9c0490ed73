/* STAND-IN for Play services' PendingResult (not rebuilt): answers on the main looper. */
package com.google.android.gms.common.api;

import android.os.*;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) { this.result = result; }

    public void setResultCallback(ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
