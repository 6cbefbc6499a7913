/*
 * Requests runtime permissions through a headless fragment. request sorts the given permissions
 * into granted and missing, and answers at once when none are missing; otherwise it adds the
 * fragment, whose onCreate asks for the missing ones. On the result the fragment removes itself
 * and reports every granted permission and the denied ones to the callback. When isShowSetting is
 * set and something was denied, it also shows a dialog built from tips whose button opens the
 * app's details settings.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.utils.DialogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Asks for the permissions that are not granted yet and gets the answer; with isShowSetting, denied
 * permissions bring up the game's tips, whose button opens the app's settings.
 */
public class PermissionFragment extends Fragment {
    private static final int REQUEST_CODE = 0x51;
    /**
     * Starts with the permissions that were already granted at request time; grants from the
     * system's answer are appended, so the callback receives both.
     */
    private final List<String> granted = new ArrayList<>();
    private final List<String> missing = new ArrayList<>();
    private boolean isShowSetting;
    private String[] tips;
    private IPwrdSdkAPICallback.IPwrdPermissionCallback callback;

    /** perms: permission name to the game's description of it. */
    public static void request(FragmentActivity activity, boolean isShowSetting, String[] tips,
                               LinkedHashMap<String, String> perms, IPwrdSdkAPICallback.IPwrdPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        // Only the keys are read; the map's descriptions are not used here. The LinkedHashMap
        // keeps the caller's order in both lists.
        for (String permission : perms.keySet()) {
            boolean isGranted = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            (isGranted ? fragment.granted : fragment.missing).add(permission);
        }
        // When nothing is missing, the callback runs synchronously with an empty missing list and
        // no fragment is added.
        if (fragment.missing.isEmpty()) {
            callback.onPermissionResult(fragment.granted, fragment.missing);
            return;
        }
        fragment.isShowSetting = isShowSetting;
        fragment.tips = tips;
        fragment.callback = callback;
        // commitNow attaches the fragment before request returns, so onCreate, and with it the
        // permission prompt, runs right away.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "pwrd_permission").commitNow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks only for the permissions that were missing at request time.
        requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        List<String> denied = new ArrayList<>();
        // Pairs each permission with its result by index; for example, CAMERA and RECORD_AUDIO
        // with GRANTED and DENIED appends CAMERA to granted and RECORD_AUDIO to denied.
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        FragmentActivity activity = requireActivity();
        // Removes the fragment once the answer is in; the removal commit is asynchronous, and the
        // callback runs right after it.
        activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
        callback.onPermissionResult(granted, denied);
        // The tips come after the callback, and only when settings tips were asked for, something
        // was denied and a tips array was given.
        if (isShowSetting && !denied.isEmpty() && tips != null) {
            showTips(activity);
        }
    }

    private void showTips(final FragmentActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setPositiveButton(ResourceUtil.getString(activity, "global_lib_alert_ok"), (dialog, which) ->
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null))));
        // tips[0] is the title and tips[1] the message; an empty array gives a dialog with only
        // the button.
        if (tips.length > 0) {
            builder.setTitle(tips[0]);
        }
        if (tips.length > 1) {
            builder.setMessage(tips[1]);
        }
        DialogUtils.showDialog(builder.create());
    }
}
