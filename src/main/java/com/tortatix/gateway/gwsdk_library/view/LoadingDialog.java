/*
 * A Dialog built with the gateway's loading style and layout. RequestTransformer shows it on
 * subscribe and dismisses it when the request ends.
 */
package com.tortatix.gateway.gwsdk_library.view;

import android.app.Dialog;
import android.content.Context;

import com.tortatix.gateway.gwsdk_library.R;

/** The gateway's progress dialog. */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context, R.style.style_gateway_load_dialog);
        setContentView(R.layout.gateway_load_dialog);
    }
}
