/*
 * Handles the response to a new-guest login request. On success it passes the uid and token to the
 * optional callback and then saves the login through LoginStore; on error it logs and passes on
 * the code and message. Both handlers allow a null callback.
 */
package com.tortatix.pwrdsdk_lib.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.utils.LogUtils;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.account.LoginStore;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.network.observer.base.BaseLoginObserver;

public class NewGuestLoginObserver extends BaseLoginObserver {
    private IPwrdSdkAPICallback.IPwrdNewGuestLoginCallback callback;

    public NewGuestLoginObserver(Context context, IPwrdSdkAPICallback.IPwrdNewGuestLoginCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void onError(int code, String message) {
        LogUtils.error("---GameNewGuestObserver---onError : " + code + message);
        if (callback != null) {
            callback.onNewGuestFail(code, message);
        }
    }

    protected void handleLoginSuccess(LoginBean loginBean) {
        LogUtils.debug("---GameNewGuestObserver---onSuccess : " + loginBean.toString());
        if (callback != null) {
            // The callback runs before the result is stored, so code inside onNewGuestSuccess
            // cannot rely on LoginStore already holding it.
            callback.onNewGuestSuccess(loginBean.getUid(), loginBean.getToken());
        }
        LoginStore.saveNewGuest(mContext, loginBean);
    }

    @Override
    protected void onSuccess(Object data) {
        handleLoginSuccess((LoginBean) data);
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }
}
