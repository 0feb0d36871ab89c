package com.leon.base.listener;

/**
 * Result of an HTTP call: the raw body on HTTP 200, otherwise the error. Called on a worker thread.
 */
public interface OnHttpListener {
    void onSuccess(String data);

    void onError(Throwable throwable);
}
