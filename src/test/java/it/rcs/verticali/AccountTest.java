/*
 * Robolectric tests that drive MainActivity through AppTestSupport and check the account section:
 * its signed-out and signed-in views, logout, and how closing it returns to the section
 * underneath. On a phone the account replaces the content frame; on sw600dp it is a dialog that
 * leaves the frame alone.
 */
package it.rcs.verticali;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rcsde.platform.core.StoreCredentialsManager;
import com.rcsde.platform.managers.UserManager;

import it.rcs.living.R;
import it.rcs.verticali.activity.MainActivity;
import it.rcs.verticali.browser.AccountFragment;
import it.rcs.verticali.ui.customview.VerticaliDeGuestHeaderDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Returns the fragment in the content frame, read after AppTestSupport.idle(1).
     */
    private static Fragment content(MainActivity activity) {
        AppTestSupport.idle(1);
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static View openAccount(MainActivity activity) {
        activity.openSection("idAccountSection");
        Fragment account = content(activity);
        // Holds only on a phone, where openSection replaces the content frame with the account.
        assertTrue(account instanceof AccountFragment);
        return account.getView();
    }

    private static void assertStatus(View account, String text, int dot) {
        TextView status = (TextView) account.findViewById(R.id.tv_subscription_status);
        assertEquals(text, status.getText().toString());
        // The dot is the left compound drawable, identified by the resource id its shadow records
        // it was created from.
        assertEquals(dot, shadowOf(status.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void accountShowsTheUserAndTheSubscriptionState() throws Exception {
        MainActivity activity = AppTestSupport.start();
        View account = openAccount(activity);
        // Signed out: no name, the logout row hidden, the inactive status with the red dot, and
        // the panel opens the section tagged idAbbonamentoNonAttivo.
        assertEquals("", ((TextView) account.findViewById(R.id.tv_account_username)).getText().toString());
        assertEquals(View.GONE, account.findViewById(R.id.vg_logout).getVisibility());
        assertStatus(account, "Non attivo", R.drawable.shape_circle_red);
        account.findViewById(R.id.vg_subscription_panel).performClick();
        assertEquals("idAbbonamentoNonAttivo", content(activity).getTag());

        // After signIn("P1"), a freshly opened account shows the name, the logout row and the
        // active status, and the panel leads to idAbbonamentoAttivo.
        AppTestSupport.signIn("P1");
        account = openAccount(activity);
        assertEquals("Anna Rossi", ((TextView) account.findViewById(R.id.tv_account_username)).getText().toString());
        assertEquals(View.VISIBLE, account.findViewById(R.id.vg_logout).getVisibility());
        assertStatus(account, "Attivo", R.drawable.shape_circle_green);
        account.findViewById(R.id.vg_subscription_panel).performClick();
        assertEquals("idAbbonamentoAttivo", content(activity).getTag());

        account = openAccount(activity);
        AppTestSupport.signIn(null);
        // The account already on screen must update on the "runaSubscriptionFailure" local
        // broadcast alone, without being reopened.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("runaSubscriptionFailure"));
        AppTestSupport.idle(0);
        assertStatus(account, "Non attivo", R.drawable.shape_circle_red);
    }

    @Test
    public void logoutClearsTheSignInAndTurnsTheDrawerHeaderToGuest() throws Exception {
        AppTestSupport.signIn("P1");
        MainActivity activity = AppTestSupport.start();
        View account = openAccount(activity);
        // One click must hide the logout row, leave both managers signed out and turn the drawer's
        // row 0 into the guest header.
        account.findViewById(R.id.vg_logout).performClick();
        assertEquals(View.GONE, account.findViewById(R.id.vg_logout).getVisibility());
        assertFalse(((StoreCredentialsManager) AppTestSupport.manager("rcsDePlatformStoreCredentialsManager")).isLoggedIn());
        assertFalse(((UserManager<?>) AppTestSupport.manager("rcsDePlatformUserManager")).isLoggedIn());
        ListView list = (ListView) activity.findViewById(R.id.left_drawer);
        assertTrue(list.getAdapter().getView(0, null, list) instanceof VerticaliDeGuestHeaderDrawer);
    }

    @Test
    public void closeOnAPhoneGoesBackAndRefreshesTheWebViews() {
        MainActivity activity = AppTestSupport.start();
        activity.openSection("idNews");
        View account = openAccount(activity);
        // The account hides the top bar on a phone; closing it must bring the bar back through the
        // back-stack listener.
        assertFalse(activity.getSupportActionBar().isShowing());
        final int[] refreshes = {0};
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes[0]++;
            }
        }, new IntentFilter("ACTION_WEBVIEW_REFRESH"));
        account.findViewById(R.id.ico_close_account).performClick();
        assertEquals("idNews", content(activity).getTag());
        assertEquals("News", activity.getTitle());
        assertTrue(activity.getSupportActionBar().isShowing());
        // Exactly one refresh broadcast per close.
        assertEquals(1, refreshes[0]);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void closeOrBackKeyOnATabletReturnsOnceToTheSectionUnderTheDialog() {
        MainActivity activity = AppTestSupport.start();
        activity.openSection("idNews");
        // Runs twice, first with the close button and then with the dialog's back key. Each time
        // it checks that one step back returns to idNews with its title and removes the dialog
        // fragment.
        for (boolean backKey : new boolean[] {false, true}) {
            activity.openSection("idAccountSection");
            // Added without a container, the dialog leaves News in the content frame.
            assertEquals("idNews", content(activity).getTag());
            AccountFragment account = (AccountFragment) activity.getSupportFragmentManager().findFragmentByTag(AccountFragment.TAG);
            if (backKey) {
                account.getDialog().onBackPressed();
            } else {
                account.getView().findViewById(R.id.ico_close_account).performClick();
            }
            assertEquals("idNews", content(activity).getTag());
            assertEquals("News", activity.getTitle());
            assertNull(activity.getSupportFragmentManager().findFragmentByTag(AccountFragment.TAG));
        }
    }
}
