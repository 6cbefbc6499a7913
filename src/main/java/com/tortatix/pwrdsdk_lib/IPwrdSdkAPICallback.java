/*
 * Result interfaces that the game implements and the SDK calls back asynchronously. Most have a
 * success and a failure method; logout, help opening and permissions have a single method that
 * carries the outcome as its arguments.
 */
package com.tortatix.pwrdsdk_lib;

import com.android.billingclient.api.SkuDetails;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;

import java.util.List;

/**
 * Callbacks that the game hands to PwrdSDKPlatform.
 */
public interface IPwrdSdkAPICallback {

    interface IPwrdInitCallback {
        void finish();
    }

    interface IPwrdLoginCallback {
        void onLoginSuccess(UserInfo userInfo);

        /** loginType is the SDK's current login method, a PwrdSDKPlatform.LOGIN_METHOD value. */
        void onLoginFail(int code, String msg, String loginType);
    }

    interface IPwrdLogoutCallback {
        /** method is a PwrdSDKPlatform.LOGOUT_METHOD value. */
        void onLogout(String method);
    }

    interface IPwrdPayCallback {
        void onPaySuccess();

        /**
         * PwrdSdkBridge.gameAddCash calls this with code -2 when no user is logged in, before any
         * order is created.
         */
        void onPayFail(int code, String msg);

        void onPayCancel();
    }

    interface IPwrdGetProductsCallback {
        /**
         * Receives the SkuDetails list just as GateWaySdk.querySkuDetails returns it from Play.
         */
        void onGetProductsSuccess(List<SkuDetails> products);

        void onGetProductsFail();
    }

    interface IPwrdNewGuestLoginCallback {
        void onNewGuestSuccess(String uid, String token);

        void onNewGuestFail(int code, String msg);
    }

    interface IOpenAIHelpCallback {
        /**
         * opened is false when no help config is loaded. Otherwise it is the result of the support
         * screen's open call.
         */
        void onOpenResult(boolean opened);
    }

    interface IPwrdPermissionCallback {
        /**
         * The granted and denied lists come from PermissionFragment.request.
         */
        void onPermissionResult(List<String> granted, List<String> denied);
    }

    interface IShareCallback {
        void onShareSuccess(String postId);

        void onShareFail(String msg);
    }
}
