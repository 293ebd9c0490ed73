package com.ixraro.isdk.core.callback;

/**
 * Receives the result of a call that cannot fail, such as the GCM registration.
 */
public interface ISDKStringCallback<T> {
    void finish(T response);
}
