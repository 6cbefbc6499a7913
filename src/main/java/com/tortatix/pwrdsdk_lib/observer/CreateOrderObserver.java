/*
 * Runs a purchase once the server has created an order. On success it starts the gateway SDK
 * payment with the gateway order id; when that payment succeeds, it confirms the order with the
 * server and logs purchase events. The constructor captures the product, server, role and extra
 * info, which are reused by the pay call, the confirmation request and the events. Results reach
 * the game through SdkManager's pay callback, checked for null before each use: order errors and
 * payment failures call onPayFail, cancellation calls onPayCancel and success calls onPaySuccess.
 * The confirm request uses its own anonymous BaseObserver, whose errors are only logged.
 */
package com.tortatix.pwrdsdk_lib.observer;

import android.content.Context;

import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil;
import com.tortatix.pwrdsdk_base.utils.LogUtils;
import com.tortatix.pwrdsdk_base.utils.ToastUtils;
import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.pwrdsdk_lib.bean.ConfirmOrderBean;
import com.tortatix.pwrdsdk_lib.bean.CreateOrderBean;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.network.SdkApi;
import com.tortatix.pwrdsdk_lib.network.observer.base.BaseObserver;
import com.tortatix.pwrdsdk_lib.tracking.EventLogger;
import com.tortatix.pwrdsdk_lib.utils.ContextUtils;

public class CreateOrderObserver extends BaseObserver {

    private final String tag = "--CreateOrderUIObserver--";
    private String productCode;
    private String serverId;
    private String roleId;
    private String extraInfo;

    public CreateOrderObserver(
            Context context,
            String productCode,
            String serverId,
            String roleId,
            String extraInfo
    ) {
        super(context);
        this.productCode = productCode;
        this.serverId = serverId;
        this.roleId = roleId;
        this.extraInfo = extraInfo;
    }


    @Override
    protected void onError(int code, String message) {
        LogUtils.error(tag + "error\tcode:" + code + "\terrorMsg:" + message);
        // Code -1 also shows a toast with the warm-prompt hint, looked up in a context set to the
        // SDK's current language rather than the system one.
        if (code == -1) {
            ToastUtils.show(ResourceUtil.getString(ContextUtils.createLanguageContext(mContext,
                    ContextUtils.getCurrentLanguage(mContext)), "global_lib_warm_prompt_hint"));
        }
        if (SdkManager.getInstance().getPayCallback() != null) {
            SdkManager.getInstance().getPayCallback().onPayFail(code, message);
        }
    }

    @Override
    protected void onSuccess(Object data) {
        handleOrderCreated((CreateOrderBean) data);
    }

    protected void handleOrderCreated(CreateOrderBean createOrderBean) {
        LogUtils.debug(tag + "下单成功" + "GateWayOrderId=" + createOrderBean.getGatewayOrderId());
        startPay(createOrderBean.getGatewayOrderId());
    }

    private void startPay(String gatewayOrderId) {
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        // With no logged-in user the method returns before any payment starts, and no pay callback
        // is called.
        if (userInfo == null) {
            return;
        }

        // UserInfo is read once here, so the pay call, confirmOrder and the events all use the uid
        // and token of the user who was logged in when the order was created.
        GWSdkPlatform.getInstance().doSdkPay(
                mContext,
                productCode,
                userInfo.getUid(),
                gatewayOrderId,
                new IGWSdkAPICallback.ISdkPayCallback() {

                    @Override
                    public void onPaySuccess(String googlePlayReceiptCipher) {
                        if (SdkManager.getInstance().getPayCallback() != null) {
                            SdkManager.getInstance().getPayCallback().onPaySuccess();
                        }
                        LogUtils.debug(tag + "支付成功" + googlePlayReceiptCipher);
                        // Sends the receipt string returned by the payment and the user's token,
                        // together with the stored server id, role id and extra info.
                        SdkApi.confirmOrder(mContext, userInfo.getUid(), serverId, roleId,
                                extraInfo, googlePlayReceiptCipher, userInfo.getToken(),
                                new BaseObserver(mContext) {
                                    @Override
                                    protected void onSuccess(Object data) {
                                        handleConfirmed((ConfirmOrderBean) data);
                                    }

                                    @Override
                                    protected void onError(int code, String message) {
                                        LogUtils.error(tag + "confirmOrder--" + "\tcode:" + code + "\terrorMsg:" + message);
                                    }

                                    @Override
                                    protected String setTag() {
                                        return mContext.toString();
                                    }

                                    protected void handleConfirmed(ConfirmOrderBean confirmOrderBean) {
                                        LogUtils.debug(confirmOrderBean.toString());
                                        // Ad events are logged only when addAdLog is 1. The
                                        // first-purchase event also needs firstConfirm to be 1 and
                                        // is logged before the general purchase event, which
                                        // carries the server-supplied amount and currency.
                                        if (confirmOrderBean.getAddAdLog() != 1) {
                                            return;
                                        }
                                        if (confirmOrderBean.getFirstConfirm() == 1) {
                                            EventLogger.logFirstPurchase(
                                                    userInfo.getUid(),
                                                    roleId,
                                                    extraInfo
                                            );
                                        }
                                        EventLogger.logPurchase(
                                                userInfo.getUid(),
                                                roleId,
                                                extraInfo,
                                                confirmOrderBean.getAdLogAmount(),
                                                confirmOrderBean.getAdLogCurrency()
                                        );
                                    }
                                });
                    }

                    @Override
                    public void onPayCancel() {
                        if (SdkManager.getInstance().getPayCallback() != null) {
                            SdkManager.getInstance().getPayCallback().onPayCancel();
                        }
                        LogUtils.debug(tag + "支付取消");
                    }

                    @Override
                    public void onPayFailure() {
                        if (SdkManager.getInstance().getPayCallback() != null) {
                            // Gateway payment failures always reach the game as code 401 with a
                            // fixed message.
                            SdkManager.getInstance().getPayCallback().onPayFail(401, "error related to Google Play");
                        }
                        LogUtils.error(tag + "支付失败");
                    }
                }
        );


    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }
}
