/*
 * Everything follows from a successful login: that callback shows the user center and then calls
 * play, which reports role creation, role login and a resource request, then asks for the product
 * "gem100" and starts its purchase. Each result comes back through a callback that only prints.
 * All calls go to the one SDK field, including the forwarded activity result, restart and destroy.
 * The three domains are set before initPwrd, so init already has them.
 */
package com.tortatix.pwrdsdk_lib;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.SkuDetails;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.ui.FragmentUserCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host's part, as a game engine's Java bridge does it: settings, init with callbacks that print what they
 * get, the user center once logged in, the calls a game makes after login, and the lifecycle hand-offs.
 * The intent's extras "sdk", "gateway" and "dfga" are the servers' base URLs.
 */
public class ExampleGameActivity extends AppCompatActivity {
    /**
     * One SDK object for the activity's lifetime; the domain setters, init, play and every
     * lifecycle hand-off use this same instance.
     */
    private final PwrdSDKPlatform sdk = new PwrdSDKPlatform();

    /**
     * Prefixes each line with "[game] " and writes it to standard output; ExampleRun prints
     * through it too, so all run output carries one tag.
     */
    static void say(String line) {
        System.out.println("[game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to come before super.onCreate for the AppCompat theme to apply to this
        // activity's window.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        // The domains are set before initPwrd below; a missing extra passes null to its setter.
        sdk.setGameDomain(getIntent().getStringExtra("sdk"), null);
        sdk.setGateWayDomain(getIntent().getStringExtra("gateway"), null);
        sdk.setStatisticsDomain(getIntent().getStringExtra("dfga"), null);
        sdk.initPwrd(this, () -> say("init finished"), new IPwrdSdkAPICallback.IPwrdLoginCallback() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                say("login success: uid " + userInfo.getUid());
                // The user center fills the activity's whole content view, replacing any fragment
                // already there.
                getSupportFragmentManager().beginTransaction()
                        .replace(android.R.id.content, new FragmentUserCenter()).commit();
                // play is reached only from this success callback; a failed login never calls it.
                play();
            }

            @Override
            public void onLoginFail(int code, String msg, String loginType) {
                say("login failed (" + loginType + "): " + code + " " + msg);
            }
        }, method -> say("logout: " + method));
    }

    private void play() {
        sdk.trackEventRoleCreate(this, "role-1", "server-1", "0", "1");
        sdk.trackEventRoleLogin(this, "role-1", "server-1", "0", "1", "127.0.0.1", "7000");
        sdk.tortatixGameResReqEvent(this, PwrdSDKPlatform.RecorderState.Success, "https://localhost/res");
        sdk.getProductList(this, new ArrayList<>(Arrays.asList("gem100")),
                new IPwrdSdkAPICallback.IPwrdGetProductsCallback() {
                    @Override
                    public void onGetProductsSuccess(List<SkuDetails> products) {
                        for (SkuDetails product : products) {
                            // The price arrives in micros, so 990000 divides to 0.99, printed as a
                            // double.
                            say("product " + product.getSku() + ": " + product.getPriceAmountMicros() / 1e6 + " "
                                    + product.getPriceCurrencyCode());
                        }
                    }

                    @Override
                    public void onGetProductsFail() {
                        say("product list failed");
                    }
                });
        sdk.gameAddCash(this, "gem100", "game-order-1", "role-1", "server-1", "", "",
                new IPwrdSdkAPICallback.IPwrdPayCallback() {
                    @Override
                    public void onPaySuccess() {
                        say("pay success");
                    }

                    @Override
                    public void onPayFail(int code, String msg) {
                        say("pay failed: " + code + " " + msg);
                    }

                    @Override
                    public void onPayCancel() {
                        say("pay cancelled");
                    }
                }, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super so the SDK receives results of activities started from this one.
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK is told before super.onDestroy, while the activity is still intact.
        sdk.onDestroy(this);
        super.onDestroy();
    }
}
