/* STAND-IN for Facebook's FacebookCallback (not rebuilt): a login's or dialog's result. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);
    void onCancel();
    void onError(FacebookException error);
}
