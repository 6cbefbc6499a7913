package com.tortatix.dfga.sdk.config;

/** Result of an asynchronous request: the body, or why there was none. */
public interface RequestCallback {
    /**
     * ApiRequester calls these on its own worker thread, not on the caller's thread.
     */
    void onSuccess(String result);

    void onFailure(Throwable t);
}
