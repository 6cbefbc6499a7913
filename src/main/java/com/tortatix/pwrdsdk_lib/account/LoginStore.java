package com.tortatix.pwrdsdk_lib.account;

import android.content.Context;

import com.tortatix.gateway.gwsdk_library.GateWaySdk;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.PwrdSDKPlatform;
import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.db.AccountInfo;
import com.tortatix.pwrdsdk_lib.ui.LoginDialog;

/**
 * Where every login result ends: the saved account, the SDK's user and the game's callbacks.
 */
public class LoginStore {

    /**
     * Saves the account, sets the user, tells the game, closes the login dialog and has the gateway consume
     * the user's pending purchases.
     */
    public static void saveLoginResult(Context context, LoginBean loginBean) {
        // The row for this uid is replaced, and its time is set to now, so loadAll lists this
        // account first.
        AccountInfo.save(context, new AccountInfo(loginBean.getUid(), loginBean.getName(), loginBean.getLoginType(),
                loginBean.getToken(), System.currentTimeMillis()));
        UserInfo userInfo = new UserInfo(loginBean);
        // The user is set before the callback runs, so the game's onLoginSuccess already sees this
        // user from getUserInfo().
        SdkManager.getInstance().setUserInfo(userInfo);
        IPwrdSdkAPICallback.IPwrdLoginCallback callback = SdkManager.getInstance().getLoginCallback();
        if (callback != null) {
            callback.onLoginSuccess(userInfo);
        }
        LoginDialog.dismissShowing();
        // This runs last and uses the new user's uid.
        GateWaySdk.getInstance().consumePendingPurchases(context, userInfo.getUid());
    }

    /** A new guest replaces the logged-in user, who is logged out with NEW_GUEST first. */
    public static void saveNewGuest(Context context, LoginBean loginBean) {
        // The logout callback runs only when a user was set, so the game is not told of a logout
        // when nobody was logged in.
        if (SdkManager.getInstance().getUserInfo() != null) {
            logout(PwrdSDKPlatform.LOGOUT_METHOD.NEW_GUEST);
        }
        saveLoginResult(context, loginBean);
    }

    /** Clears the user and tells the game's logout callback the method, a LOGOUT_METHOD value. */
    public static void logout(String method) {
        // The user is cleared before the game is told, so the callback already sees no user.
        SdkManager.getInstance().setUserInfo(null);
        IPwrdSdkAPICallback.IPwrdLogoutCallback callback = SdkManager.getInstance().getLogoutCallback();
        if (callback != null) {
            callback.onLogout(method);
        }
    }
}
