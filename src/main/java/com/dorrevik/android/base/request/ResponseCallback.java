/*
 * Receives the result of a request: the parsed reply on success, or the throwable that stopped it.
 */
package com.dorrevik.android.base.request;

public interface ResponseCallback {
    void onSuccess(Object result);

    void onFailure(Throwable error);
}
