/*
 * Shows the SDK's login dialog and keeps track of the last one opened through show in the static
 * field, so that show dismisses any previous one first. The dialog cannot be cancelled and offers
 * three paths, each of which sets the current login method before calling the server. Saved
 * accounts log in by token; third-party types go through SignInActivity and then thirdLogin; and
 * the guest button requests a new guest. Deleting a saved account removes it from storage and from
 * the shown list in place.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil;
import com.tortatix.pwrdsdk_lib.PwrdSDKPlatform;
import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.pwrdsdk_lib.adapter.LoginTypeAdapter;
import com.tortatix.pwrdsdk_lib.adapter.TokenAdapter;
import com.tortatix.pwrdsdk_lib.db.AccountInfo;
import com.tortatix.pwrdsdk_lib.network.SdkApi;
import com.tortatix.pwrdsdk_lib.observer.NewGuestLoginObserver;
import com.tortatix.pwrdsdk_lib.observer.ThirdLoginObserver;
import com.tortatix.pwrdsdk_lib.utils.ContextUtils;
import com.tortatix.pwrdsdk_lib.utils.DialogUtils;
import com.tortatix.standin.SignInActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's login dialog: saved accounts, the config's third-party login types, and a guest button.
 */
public class LoginDialog extends Dialog {
    /**
     * Holds only the dialog opened by the latest show call; dialogs created any other way are not
     * tracked.
     */
    private static LoginDialog showing;

    public static void show(Activity activity) {
        // Closes the previous dialog before creating the next one, so repeated show calls do not
        // stack dialogs.
        dismissShowing();
        showing = new LoginDialog(activity);
        DialogUtils.showDialog(showing);
    }

    public static void dismissShowing() {
        if (showing != null) {
            showing.dismiss();
            // Cleared after dismiss, so a second dismissShowing call does nothing.
            showing = null;
        }
    }

    private LoginDialog(final Activity activity) {
        super(activity);
        // Resources come from a context in the SDK's current language, while the dialog itself
        // stays bound to the activity.
        Context context = ContextUtils.createLanguageContext(activity, ContextUtils.getCurrentLanguage(activity));
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "global_dialog_login"), null);
        setContentView(view);
        // The back key and outside taps leave the dialog open; it closes through dismiss.
        setCancelable(false);

        // Loaded once when the dialog is built; the adapter and both click handlers share this one
        // list.
        final List<AccountInfo> accounts = AccountInfo.loadAll(activity);
        final TokenAdapter tokenAdapter = new TokenAdapter(context, accounts);
        tokenAdapter.setActionListener(new TokenAdapter.TokenActionListener() {
            @Override
            public void onItemClick(int position) {
                // Logs in with the saved uid and token, and passes the account's stored type to
                // the observer.
                AccountInfo account = accounts.get(position);
                SdkManager.getInstance().setCurrentLoginType(PwrdSDKPlatform.LOGIN_METHOD.TOKEN);
                SdkApi.tokenLogin(activity, account.getUid(), account.getToken(),
                        new ThirdLoginObserver(activity, account.getType()));
            }

            @Override
            public void onDeleteClick(int position) {
                // Removes the account from the adapter's own list, deletes it from storage by its
                // uid, then redraws, so positions stay in step with what is shown.
                AccountInfo.delete(activity, accounts.remove(position).getUid());
                tokenAdapter.notifyDataSetChanged();
            }
        });
        RecyclerView tokenList = view.findViewById(ResourceUtil.getId(context, "global_rv_login_tokens"));
        tokenList.setLayoutManager(new LinearLayoutManager(context));
        tokenList.setAdapter(tokenAdapter);

        // Guest (0) has its own button.
        final List<Integer> loginTypes = new ArrayList<>();
        // A null config list leaves an empty type row and only the guest button.
        if (SdkManager.getInstance().getLoginTypes() != null) {
            for (Integer type : SdkManager.getInstance().getLoginTypes()) {
                if (type != 0) {
                    loginTypes.add(type);
                }
            }
        }
        // The adapter and the click handler both index this filtered list, so click positions
        // match the shown types.
        LoginTypeAdapter typeAdapter = new LoginTypeAdapter(context, loginTypes);
        typeAdapter.setItemClickListener(new LoginTypeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Code 7 is recorded as the PHONE method, and every other code as THIRD.
                SdkManager.getInstance().setCurrentLoginType(loginTypes.get(position) == 7
                        ? PwrdSDKPlatform.LOGIN_METHOD.PHONE : PwrdSDKPlatform.LOGIN_METHOD.THIRD);
                SignInActivity.signIn(activity, loginTypes.get(position), new SignInActivity.Listener() {
                    @Override
                    public void onSignedIn(int loginType, String token) {
                        // loginType is the type that SignInActivity reports; it goes both to the
                        // server and to the observer.
                        SdkApi.thirdLogin(activity, loginType, token, new ThirdLoginObserver(activity, loginType));
                    }
                });
            }
        });
        RecyclerView typeList = view.findViewById(ResourceUtil.getId(context, "global_rv_login_types"));
        // Lays the third-party types out in a single horizontal row.
        typeList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        typeList.setAdapter(typeAdapter);

        view.findViewById(ResourceUtil.getId(context, "global_btn_login_guest")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SdkManager.getInstance().setCurrentLoginType(PwrdSDKPlatform.LOGIN_METHOD.GUEST);
                        SdkApi.newGuest(activity, new NewGuestLoginObserver(activity, null));
                    }
                });
    }
}
