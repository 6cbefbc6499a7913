/*
 * A base RxJava observer for gateway requests that turns each ApiResponse into exactly one success
 * or failure call. Subclasses implement only onSuccess and onFailure, and subscribe and complete
 * events are ignored.
 */
package com.tortatix.gateway.gwsdk_library.network;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** Unwraps the envelope: code 0 → onSuccess(data); another code or a failed request → onFailure(message). */
public abstract class ApiObserver<T> implements Observer<ApiResponse<T>> {
    public abstract void onSuccess(T data);

    public abstract void onFailure(String errorMsg);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(ApiResponse<T> response) {
        // Only code 0 counts as success. The data may still be null there, and a non-zero code
        // passes the server's msg to onFailure unchanged.
        if (response.code == 0) {
            onSuccess(response.data);
        } else {
            onFailure(response.msg);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Transport and parse errors reach onFailure with the throwable's message, which may be
        // null.
        onFailure(e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
