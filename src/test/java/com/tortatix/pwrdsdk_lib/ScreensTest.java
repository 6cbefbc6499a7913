/*
 * Tests the login dialog, the user center functions, the bind list and their adapters through
 * SdkTestBase's helpers. center(i) adds a FragmentUserCenter to the activity and clicks its row i.
 * row() and item() bind an adapter row by hand so that its views can be inspected or clicked.
 * shown() reports whether a view in such a row is visible. Most tests log in as a guest first and
 * then watch calls, user, saved accounts or customer-support sessions for the effect.
 */
package com.tortatix.pwrdsdk_lib;

import static com.tortatix.TestSupport.await;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.tortatix.pwrdsdk_lib.adapter.BindListAdapter;
import com.tortatix.pwrdsdk_lib.adapter.LoginTypeAdapter;
import com.tortatix.pwrdsdk_lib.db.AccountInfo;
import com.tortatix.pwrdsdk_lib.ui.FragmentUserCenter;
import com.tortatix.pwrdsdk_lib.ui.LoginDialog;
import com.tortatix.standin.CustomerSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Login dialog, user center, bind list and their adapters. */
public class ScreensTest extends SdkTestBase {
    /**
     * The "go" button and the "bound" marker inside a bind row.
     */
    static final int GO = R.id.global_account_bind_go, BOUND = R.id.global_account_have_bind_img;

    @Test
    public void guestButtonLogsIn() {
        loginAsGuest();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void switchThenSavedAccountLogsIn() {
        loginAsGuest();
        String uid = user.getUid();
        // User center row 1 switches account: it logs out with "ui_switch" and shows the login
        // dialog again.
        center(1);
        assertTrue(calls.contains("logout ui_switch") && ShadowDialog.getLatestDialog().isShowing());
        // user is cleared so the await below waits for the new login.
        user = null;
        // The first saved token row logs back into the same uid.
        row(R.id.global_rv_login_tokens, 0).performClick();
        await("token login", () -> user != null);
        assertEquals(uid, user.getUid());
    }

    @Test
    public void bindMarksRowBound() {
        loginAsGuest();
        center(0);
        // Tapping go on the first bind row starts a sign-in; after it, the user's login type
        // becomes 1 and the row shows the bound marker.
        row(R.id.global_rv_bind_list, 0).findViewById(GO).performClick();
        finishSignIn();
        await("bind", () -> user.getLoginType() == 1);
        assertTrue(shown(row(R.id.global_rv_bind_list, 0), BOUND));
    }

    @Test
    public void newGuestReplacesUser() {
        loginAsGuest();
        String uid = user.getUid();
        // User center row 2 makes a new guest with a different uid and logs out with "new_guest".
        center(2);
        await("new guest", () -> !uid.equals(user.getUid()));
        assertTrue(calls.contains("logout new_guest"));
    }

    @Test
    public void customerServiceOpensSession() {
        loginAsGuest();
        // The new session is looked up after the sessions that already existed.
        int before = CustomerSupport.getSessions().size();
        center(3);
        assertEquals(user.getUid(), CustomerSupport.getSessions().get(before).get("userId"));
    }

    @Test
    public void logOutClearsUser() {
        loginAsGuest();
        // User center row 4 logs out with "ui_logout" and clears the user.
        center(4);
        assertTrue(calls.contains("logout ui_logout"));
        assertNull(sdk.getUserInfo(activity));
    }

    @Test
    public void bindItemsSkipUnknownAndShowGoUntilBound() {
        // A null type list gives null; of the four types passed, two make items.
        assertNull(BindListAdapter.buildBindItems(activity, null));
        var items = BindListAdapter.buildBindItems(activity, Arrays.asList(0, 1, 3, 7));
        assertEquals(2, items.size());
        var adapter = new BindListAdapter(activity, items);
        // With 0 marked, every row shows go; with 7 marked, go hides on every row and the bound
        // marker shows only on the row whose bindType equals it.
        for (int bound : new int[]{0, 7}) {
            BindListAdapter.markBound(bound, items);
            for (int i = 0; i < 2; i++) {
                assertEquals(bound == 0, shown(item(adapter, i), GO));
                assertEquals(bound == items.get(i).bindType, shown(item(adapter, i), BOUND));
            }
        }
    }

    @Test
    public void guestRowNameAndDelete() {
        loginAsGuest();
        LoginDialog.show(activity);
        View row = row(R.id.global_rv_login_tokens, 0);
        // A guest token row is named by the guest label, a space and the uid; its delete button
        // removes the saved account.
        assertEquals(activity.getString(R.string.global_lib_guest) + " " + user.getUid(),
                ((TextView) row.findViewById(R.id.tv_item_token_name)).getText().toString());
        row.findViewById(R.id.img_item_token_delete).performClick();
        await("delete", () -> AccountInfo.loadAll(activity).isEmpty());
    }

    @Test
    public void labelsHideAboveThreeTypes() {
        // Labels show with three login types and hide with four.
        assertTrue(shown(item(new LoginTypeAdapter(activity, Arrays.asList(1, 2, 5)), 0), R.id.global_tv_login_type));
        assertFalse(shown(item(new LoginTypeAdapter(activity, Arrays.asList(1, 2, 5, 7)), 0), R.id.global_tv_login_type));
    }

    void center(int function) {
        // commitNow attaches the fragment at once, so its list exists when row() looks it up.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentUserCenter()).commitNow();
        row(R.id.global_rv_user_center, function).performClick();
    }

    boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
