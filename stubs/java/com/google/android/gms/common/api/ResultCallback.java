/* STAND-IN for Play services' ResultCallback (not rebuilt): gets a result. */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
