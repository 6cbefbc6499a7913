/*
 * Handles a third-party login response. Success stores the result through LoginStore and logs a
 * success event named after the bean's own login type. Failure reports to SdkManager's login
 * callback and logs a failure event named after the type given at construction. A null success
 * bean is ignored without any event.
 */
package com.tortatix.pwrdsdk_lib.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.utils.LogUtils;
import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.pwrdsdk_lib.account.LoginStore;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.network.observer.base.BaseLoginObserver;
import com.tortatix.pwrdsdk_lib.tracking.EventLogger;
import com.tortatix.pwrdsdk_lib.utils.LoginTypeUtils;

public class ThirdLoginObserver extends BaseLoginObserver {
    private int loginType;

    public ThirdLoginObserver(Context context, int loginType) {
        super(context);
        this.loginType = loginType;
    }

    @Override
    protected void onError(int code, String message) {
        LogUtils.error("--GameThirdLoginObserver--:onError:" + code + message);
        // The callback receives SdkManager's current login type, while the failure event uses the
        // loginType field.
        SdkManager.getInstance().getLoginCallback().onLoginFail(code, message, SdkManager.getInstance().getCurrentLoginType());
        // 第三方登录失败日志
        EventLogger.logLoginFail(mContext, LoginTypeUtils.getLoginTypeName(loginType), "user", code + ":" + message);
    }

    protected void saveLogin(LoginBean loginBean) {
        if (loginBean != null) {
            // Only storage and the success event happen here; no login callback is called in this
            // class on success.
            LoginStore.saveLoginResult(mContext, loginBean);
            EventLogger.logLoginSuccess(mContext, LoginTypeUtils.getLoginTypeName(loginBean.getLoginType()), loginBean.getUid(), "user");
        }
    }

    @Override
    protected void onSuccess(Object data) {
        saveLogin((LoginBean) data);
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }
}
