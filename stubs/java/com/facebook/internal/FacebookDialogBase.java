/* STAND-IN for Facebook's dialog base (not rebuilt): show() answers (main looper) as stub.facebook.user ("id:name"), or fails. */
package com.facebook.internal;

import android.os.*;
import android.util.Log;

import com.facebook.*;

public abstract class FacebookDialogBase<CONTENT, RESULT> {
    private FacebookCallback<RESULT> callback;

    /**
     * callbackManager is ignored here, unlike the SDK, whose results arrive through it from
     * onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        this.callback = callback;
    }

    public void show(CONTENT content) {
        Log.i("Facebook", getClass().getSimpleName() + ".show(" + content + ")");
        String user = System.getProperty("stub.facebook.user");
        FacebookCallback<RESULT> cb = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (user == null) {
                cb.onError(new FacebookException("no Facebook user"));
            } else {
                cb.onSuccess(answer(user, content));
            }
        });
    }

    protected abstract RESULT answer(String user, CONTENT content);
}
