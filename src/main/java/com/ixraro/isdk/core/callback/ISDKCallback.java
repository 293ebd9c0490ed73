package com.ixraro.isdk.core.callback;

import com.ixraro.isdk.core.exception.ISDKException;

/**
 * Result of an ISDK call: the response on success, the error otherwise.
 */
public interface ISDKCallback<T> {
    void onSuccess(T response);

    void onError(ISDKException e);
}
