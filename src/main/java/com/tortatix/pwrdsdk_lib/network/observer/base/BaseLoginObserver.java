package com.tortatix.pwrdsdk_lib.network.observer.base;

import android.content.Context;

/**
 * Base of the observers whose answer is a LoginBean.
 */
public abstract class BaseLoginObserver extends BaseObserver {

    /**
     * This adds nothing to BaseObserver. Subclasses still supply onSuccess, onError and setTag.
     */
    public BaseLoginObserver(Context context) {
        super(context);
    }
}
