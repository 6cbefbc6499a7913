package com.tortatix.pwrdsdk_lib.network.observer.base;

import android.content.Context;

import com.tortatix.pwrdsdk_lib.network.BaseResponse;
import com.tortatix.pwrdsdk_lib.network.SdkApi;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives one SDK server answer on the main thread. The request is kept under setTag() so that
 * onDestroy of that context cancels it.
 */
public abstract class BaseObserver implements Observer<BaseResponse<?>> {
    protected Context mContext;

    public BaseObserver(Context context) {
        this.mContext = context;
    }

    /**
     * data is typed Object, so each subclass casts it to the bean its request returns.
     */
    protected abstract void onSuccess(Object data);

    protected abstract void onError(int code, String message);

    /**
     * Called on every subscribe. The returned string is the key that SdkApi.cancel disposes.
     */
    protected abstract String setTag();

    @Override
    public void onSubscribe(Disposable d) {
        SdkApi.addRequest(setTag(), d);
    }

    @Override
    public void onNext(BaseResponse<?> response) {
        // Only code 0 counts as success. On success data may still be null if the server left it
        // out.
        if (response.getCode() == 0) {
            onSuccess(response.getData());
        } else {
            onError(response.getCode(), response.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        // Failures without a server answer are reported as code -1. A null message becomes the
        // text "null".
        onError(-1, String.valueOf(e.getMessage()));
    }

    /**
     * Nothing to do here, because the one answer is already handled in onNext.
     */
    @Override
    public void onComplete() {
    }
}
