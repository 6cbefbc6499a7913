package com.tortatix.gateway.gwsdk_library.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tortatix.gateway.gwsdk_library.view.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.schedulers.Schedulers;

/** Runs a request on the io thread and delivers its result on the main thread, with a loading dialog if asked. */
public class RequestTransformer<T> {
    private final Context context;

    public RequestTransformer(Context context) {
        this.context = context;
    }

    public ObservableTransformer<T, T> create(boolean showLoading) {
        return upstream -> {
            Observable<T> request = upstream.subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post));
            if (!showLoading) {
                return request;
            }
            // The dialog is built on the caller's thread when the transformer is applied and shown
            // on subscribe. doFinally dismisses it on success, error or dispose.
            LoadingDialog dialog = new LoadingDialog(context);
            return request.doOnSubscribe(d -> dialog.show()).doFinally(dialog::dismiss);
        };
    }
}
