package com.tortatix.dfga.sdk.net;

/** Receives the data of a successful asynchronous request. */
public interface ResultCallback<T> {
    /**
     * Carries only the success value; the interface has no error or cancel signal.
     */
    void onResult(T result);
}
