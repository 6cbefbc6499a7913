/*
 * Builds the embedded user-center view: the current account's label and a list with one row per
 * entry of FUNCTIONS. Each row's icon id doubles as the function id that a click sends back to
 * onFunction. onFunction compares that id with each function's drawable id to run bind, switch
 * account, new guest, customer service or log out. The bind path opens a dialog of the config's
 * login types, signs in with the chosen type, sends the token to SdkApi.bind and, on success,
 * updates the shared UserInfo and redraws the list. All resources are looked up by name in a
 * context set to the SDK's current language.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil;
import com.tortatix.pwrdsdk_base.utils.LogUtils;
import com.tortatix.pwrdsdk_lib.PwrdSDKPlatform;
import com.tortatix.pwrdsdk_lib.PwrdSdkBridge;
import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.pwrdsdk_lib.account.LoginStore;
import com.tortatix.pwrdsdk_lib.adapter.BindListAdapter;
import com.tortatix.pwrdsdk_lib.adapter.CenterFunctionAdapter;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.network.SdkApi;
import com.tortatix.pwrdsdk_lib.network.observer.base.BaseObserver;
import com.tortatix.pwrdsdk_lib.observer.NewGuestLoginObserver;
import com.tortatix.pwrdsdk_lib.utils.ContextUtils;
import com.tortatix.pwrdsdk_lib.utils.DialogUtils;
import com.tortatix.standin.SignInActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The user center that the game embeds: the account, and the functions bind, switch account, new guest,
 * customer service and log out.
 */
public class FragmentUserCenter extends Fragment {
    /**
     * Each name is both a drawable and a string resource name, and this order is the order of the
     * rows.
     */
    private static final String[] FUNCTIONS = {"global_lib_center_bind", "global_lib_center_switch",
            "global_lib_center_new_guest", "global_lib_center_service", "global_lib_center_logout"};

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating and resolving resources through this context gives the layout and texts in the
        // SDK's language rather than the device's. The same context is passed to the adapter and
        // to the click handler.
        final Context context = ContextUtils.createLanguageContext(requireContext(),
                ContextUtils.getCurrentLanguage(requireContext()));
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,
                "global_fragment_user_center"), container, false);
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        TextView account = view.findViewById(ResourceUtil.getId(context, "global_tv_user_center_account"));
        // Shows an empty label when no user is logged in; otherwise shows the name, or the uid
        // when the name is null.
        account.setText(userInfo == null ? "" : userInfo.getName() != null ? userInfo.getName() : userInfo.getUid());

        // Each function's icon and label share its name.
        List<FunctionBean> functions = new ArrayList<>();
        for (String name : FUNCTIONS) {
            functions.add(new FunctionBean(ResourceUtil.getDrawableId(context, name), ResourceUtil.getString(context, name)));
        }
        CenterFunctionAdapter adapter = new CenterFunctionAdapter(context, functions);
        // The adapter reports the clicked row's icon id, not its position, so onFunction has to
        // resolve the same resource names to match it.
        adapter.setItemClickListener(new CenterFunctionAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int id) {
                onFunction(context, id);
            }
        });
        RecyclerView list = view.findViewById(ResourceUtil.getId(context, "global_rv_user_center"));
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        return view;
    }

    /** id is the function's icon, as CenterFunctionAdapter reports it. */
    private void onFunction(Context context, int id) {
        // requireActivity throws if the fragment is no longer attached, so a click that arrives
        // after detachment fails here.
        Activity activity = requireActivity();
        // Ids are compared by value; an id that matches none of the five names does nothing.
        if (id == ResourceUtil.getDrawableId(context, "global_lib_center_bind")) {
            showBindList(activity, context);
        } else if (id == ResourceUtil.getDrawableId(context, "global_lib_center_switch")) {
            // Logs out first, with UI_SWITCH as the reason, and then opens the login dialog for
            // the next account.
            LoginStore.logout(PwrdSDKPlatform.LOGOUT_METHOD.UI_SWITCH);
            LoginDialog.show(activity);
        } else if (id == ResourceUtil.getDrawableId(context, "global_lib_center_new_guest")) {
            // Sets GUEST as the current login method before the new-guest request is sent.
            SdkManager.getInstance().setCurrentLoginType(PwrdSDKPlatform.LOGIN_METHOD.GUEST);
            SdkApi.newGuest(activity, new NewGuestLoginObserver(activity, null));
        } else if (id == ResourceUtil.getDrawableId(context, "global_lib_center_service")) {
            PwrdSdkBridge.openAIHelpFAQS(activity, null);
        } else if (id == ResourceUtil.getDrawableId(context, "global_lib_center_logout")) {
            // Only logs out; unlike switch, this path opens no login dialog.
            LoginStore.logout(PwrdSDKPlatform.LOGOUT_METHOD.UI_LOGOUT);
        }
    }

    /** The config's login types that the user can bind; tapping one binds it through sign-in and the server. */
    private void showBindList(final Activity activity, Context context) {
        final UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        // With no logged-in user there is nothing to bind to, so no dialog is shown.
        if (userInfo == null) {
            return;
        }
        // Builds the rows from the config's login types and then marks the user's current type as
        // bound. The same list object is marked again after a successful bind.
        final List<BindListAdapter.BindData> items = BindListAdapter.markBound(userInfo.getLoginType(),
                BindListAdapter.buildBindItems(context, SdkManager.getInstance().getLoginTypes()));
        final BindListAdapter adapter = new BindListAdapter(context, items);
        adapter.setClickListener(new BindListAdapter.BindItemClickListener() {
            @Override
            public void onClickBindItem(View view, int position) {
                // items is the list the adapter shows, so the position from the adapter indexes it
                // directly.
                SignInActivity.signIn(activity, items.get(position).bindType, new SignInActivity.Listener() {
                    @Override
                    public void onSignedIn(final int loginType, String token) {
                        // Binds the new sign-in token to the current account, authenticating with
                        // the uid and token captured when this dialog opened.
                        SdkApi.bind(activity, userInfo.getUid(), userInfo.getToken(), loginType, token,
                                new BaseObserver(activity) {
                                    @Override
                                    protected void onSuccess(Object data) {
                                        // On success, the shared UserInfo takes the new type, the
                                        // same items list is re-marked and the adapter redraws. On
                                        // error only a log line is written and the list stays as
                                        // it was.
                                        userInfo.setLoginType(loginType);
                                        BindListAdapter.markBound(loginType, items);
                                        adapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    protected void onError(int code, String message) {
                                        LogUtils.error("---FragmentUserCenter---bind error " + code + ":" + message);
                                    }

                                    @Override
                                    protected String setTag() {
                                        return mContext.toString();
                                    }
                                });
                    }
                });
            }
        });
        // The dialog belongs to the activity, but its layout is inflated with the language
        // context, so its texts follow the SDK's language.
        Dialog dialog = new Dialog(activity);
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "global_dialog_bind_list"), null);
        RecyclerView list = view.findViewById(ResourceUtil.getId(context, "global_rv_bind_list"));
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        dialog.setContentView(view);
        DialogUtils.showDialog(dialog);
    }

    /**
     * Data for one user-center row: the drawable id, which also serves as the function's click id,
     * and its label.
     */
    public static class FunctionBean {
        private final int functionImage;
        private final String funcText;

        public FunctionBean(int functionImage, String funcText) {
            this.functionImage = functionImage;
            this.funcText = funcText;
        }

        public int getFunctionImage() {
            return functionImage;
        }

        public String getFuncText() {
            return funcText;
        }
    }
}
