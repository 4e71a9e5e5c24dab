/*
 * Follows the settings and account pages reached from the me tab. openFromMeTab reuses openMeTab,
 * clicks a row and builds the activity the click started. The log-out test checks the session, the
 * stored plugin route, the broadcast to the scene widget provider and the welcome page. The
 * removal tests drive OARemoveAccountActivity through its confirmation dialog against the accounts
 * that Accounts holds. tearDown also clears the static Constant.isLogout flag, since a completed
 * removal or logout can leave it set for the next test.
 */
package com.aliyun.iot.ilop.page.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.aliyun.alink.page.rn.router.RouterManager;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ilop.page.home.HomeActivity;
import com.aliyun.iot.ilop.page.mine.R;
import com.aliyun.iot.ilop.page.mine.appwidget.provider.SceneAppWidgetProvider;
import com.aliyun.iot.ilop.page.mine.user.activity.AccountActivity;
import com.aliyun.iot.ilop.page.mine.user.activity.OARemoveAccountActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import signin.Accounts;
import testsupport.HomePages;
import testsupport.Pages;
import testsupport.StandIns;

import static com.aliyun.iot.ilop.page.mine.home.MineHomePageFragmentTest.openMeTab;

/** Settings and account pages from the "me" tab: log out, remove the account. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void tearDown() {
        StandIns.reset();
        com.aliyun.iot.Constant.isLogout = false;
    }

    /** The page the me tab's row starts. */
    private static Activity openFromMeTab(Application app, int row) throws Exception {
        HomeActivity home = openMeTab(app);
        home.findViewById(row).performClick();
        // HomePages.start receives whatever intent the click started; the caller's row must start
        // one.
        return HomePages.start(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void logOutEndsTheSessionTellsTheWidgetsAndOpensTheWelcomePage() throws Exception {
        Application app = HomePages.signedIn("u1");
        Activity settings = openFromMeTab(app, R.id.mine_home_setting_minenotifyitem);
        assertTrue(HomePages.texts(settings).containsAll(Arrays.asList("Settings", "Device firmware updates",
                "All devices are up to date", "Message settings", "Log out")));

        RouterManager.b().a("link://router/pk1", "{\"pluginUrl\":\"https://plugin/pk1\"}");
        settings.findViewById(R.id.mine_settings_logout).performClick();
        HomePages.settle();
        assertFalse(LoginBusiness.isLogin());
        assertNull("plugin short codes cleared", RouterManager.b().b("link://router/pk1"));
        // Every broadcast sent is checked; one is enough, but it must carry ACTION_WIDGET_LOGOUT
        // and be addressed to SceneAppWidgetProvider by component.
        boolean told = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            told |= SettingsActivity.ACTION_WIDGET_LOGOUT.equals(sent.getAction())
                    && SceneAppWidgetProvider.class.getName().equals(sent.getComponent().getClassName());
        }
        assertTrue("widgets told", told);
        assertEquals("https://com.aliyun.iot.ilop/page/loginWelcome", shadowOf(app).getNextStartedActivity().getDataString());
        // Logout also finishes the settings page, so going back cannot return to it.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void removingTheAccountDeletesItAtTheSignInServerAndSignsOut() throws Exception {
        // The account is created at the sign-in server and the session is signed in as its user
        // id, so the removal targets an account that exists.
        Accounts.createAccount("ann@example.com", "secret1");
        String userId = Accounts.userIdOf("ann@example.com");
        Application app = HomePages.signedIn(userId);
        LoginBusiness.getUserInfo().userEmail = "ann@example.com";
        // The title row of the me tab opens AccountActivity, which lists the name, the email and
        // the remove entry.
        AccountActivity account = (AccountActivity) openFromMeTab(app, R.id.mine_home_title);
        assertTrue(HomePages.texts(account).containsAll(Arrays.asList("Account", "Ann", "ann@example.com", "Remove account")));

        account.findViewById(R.id.mine_account_remove).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        // The removal page is built from the intent the account page started, so it gets whatever
        // extras that page passed.
        OARemoveAccountActivity remove = Robolectric.buildActivity(OARemoveAccountActivity.class, started).setup().get();
        remove.findViewById(R.id.next).performClick();
        Pages.settle();
        // After settling, the confirmation dialog is found by its tag; clicking its confirm button
        // sends the removal.
        DialogFragment dialog = (DialogFragment) remove.getSupportFragmentManager().findFragmentByTag("RemoveSelectorDialogFragment");
        dialog.getView().findViewById(R.id.btn_remove_sure).performClick();
        Pages.settle();

        // The server no longer knows the email, and the local session has ended.
        assertNull(Accounts.userIdOf("ann@example.com"));
        assertFalse(LoginBusiness.isLogin());
        assertEquals("The account is removed", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(remove).getResultCode());
        // Robolectric does not route activity results by itself, so the RESULT_OK is handed to the
        // account page here; it then opens the welcome page.
        shadowOf(account).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals("https://com.aliyun.iot.ilop/page/loginWelcome", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void aRemovalTheServerRefusesKeepsTheSessionAndSaysWhy() throws Exception {
        Application app = HomePages.signedIn("u1");
        // Built with no intent while signed in as "u1", an id never created through Accounts, so
        // the server refuses the removal.
        OARemoveAccountActivity remove = Robolectric.buildActivity(OARemoveAccountActivity.class).setup().get();
        remove.findViewById(R.id.next).performClick();
        Pages.settle();
        ((DialogFragment) remove.getSupportFragmentManager().findFragmentByTag("RemoveSelectorDialogFragment"))
                .getView().findViewById(R.id.btn_remove_sure).performClick();
        Pages.settle();

        // On refusal, the session and the isLogout flag stay as they were, the server's reason is
        // shown as a toast and the page stays open.
        assertTrue(LoginBusiness.isLogin());
        assertFalse(com.aliyun.iot.Constant.isLogout);
        assertEquals("This account does not exist", ShadowToast.getTextOfLatestToast());
        assertFalse(remove.isFinishing());
    }
}
