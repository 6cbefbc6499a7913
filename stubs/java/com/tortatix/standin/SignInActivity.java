package com.tortatix.standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for the third-party sign-in services (Facebook, Google, Google Play, phone). Started for a result
 * on the game's activity, it signs in at once and returns a token of the form "type:random"; the game hands
 * the result back through onActivityResult, and the waiting listener gets it.
 */
public class SignInActivity extends Activity {
    public static final int REQUEST_CODE = 0x5109;
    private static Listener pending;

    public interface Listener {
        void onSignedIn(int loginType, String token);
    }

    public static void signIn(Activity activity, int loginType, Listener listener) {
        pending = listener;
        activity.startActivityForResult(new Intent(activity, SignInActivity.class).putExtra("login_type", loginType),
                REQUEST_CODE);
    }

    /** Hands a sign-in result to the waiting listener; false when the result is not a sign-in's. */
    public static boolean handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return false;
        }
        Listener listener = pending;
        pending = null;
        if (resultCode == RESULT_OK && data != null) {
            listener.onSignedIn(data.getIntExtra("login_type", -1), data.getStringExtra("token"));
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int loginType = getIntent().getIntExtra("login_type", -1);
        setResult(RESULT_OK, new Intent().putExtra("login_type", loginType)
                .putExtra("token", loginType + ":" + UUID.randomUUID()));
        finish();
    }
}
