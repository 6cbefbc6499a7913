package com.tortatix.pwrdsdk_lib;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** The game's activity in the tests: AppCompat-themed, it hands activity results to the SDK as a game does. */
public class HostActivity extends AppCompatActivity {
    final PwrdSDKPlatform sdk = new PwrdSDKPlatform();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate, because AppCompatActivity needs an AppCompat
        // theme by then.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding results lets sign-in flows the SDK starts reach it, and finishSignIn relies
        // on this.
        sdk.onActivityResult(requestCode, resultCode, data);
    }
}
