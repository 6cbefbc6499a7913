package com.tortatix.pwrdsdk_lib.utils;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.tortatix.pwrdsdk_lib.SdkManager;

public class DialogUtils {

    /** Shows the SDK's dialog; it hides the navigation bar when the game asked for that. */
    public static void showDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        // Without a window, the dialog is shown with no change to its flags.
        if (window != null && SdkManager.getInstance().getSdkConfig().isNavigationBarHidden()) {
            // The flags are set before show(). Sticky immersive lets the bar come back briefly on
            // a swipe.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        dialog.show();
    }
}
