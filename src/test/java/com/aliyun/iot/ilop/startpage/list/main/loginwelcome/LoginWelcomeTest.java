/*
 * Tests the welcome page's ways in. "create account", "log in" and the Google icon each open the
 * country list tagged with their own mEntranceActivity string. For Google, the country list's
 * result is handed back to the welcome page with Pages.back, and Pages.settle lets sign-in finish
 * before the user, the next page and the toast are checked. Back on the welcome page moves the
 * task to the background rather than finishing it.
 */
package com.aliyun.iot.ilop.startpage.list.main.loginwelcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.KeyEvent;
import android.view.View;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.oa.page.OALoginActivity;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ilop.startpage.R;
import com.aliyun.iot.ilop.startpage.list.main.countryselect.CountryListActivity;
import com.aliyun.iot.utils.GuideUtil;
import com.aliyun.iot.utils.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import signin.Accounts;
import testsupport.Pages;
import testsupport.StandIns;

/** The welcome page: its three ways in, and the Google sign-in that comes back from the country list. */
@RunWith(RobolectricTestRunner.class)
public class LoginWelcomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandIns.reset();
    }

    private LoginWelcomeActivity welcome() {
        Router.getInstance().toUrl(app, "page/loginWelcome");
        return Pages.next(LoginWelcomeActivity.class);
    }

    @Test
    public void createAccountOpensTheCountryListForRegistering() {
        welcome().findViewById(R.id.btn_create_account).performClick();
        CountryListActivity list = Pages.next(CountryListActivity.class);
        // The entrance strings are compared exactly as the code spells them.
        assertEquals("Welcom_Register", list.mEntranceActivity);
        assertEquals("Country or region", list.country_title.getmTitle().getText().toString());
    }

    @Test
    public void logInAsksForTheCountryUntilAnAgreementIsStored() {
        LoginWelcomeActivity welcome = welcome();
        welcome.findViewById(R.id.btn_login_start).performClick();
        assertEquals("Welcome_OALogin", Pages.next(CountryListActivity.class).mEntranceActivity);

        // Agreed overseas at an earlier start: the SDK came up with the app and the login page opens at once.
        SpUtil.putBoolean(app, "commit_overseas_agreement", true);
        // Runs the application's start again so it sees the overseas agreement just stored, as a
        // later launch would. The next "log in" tap skips the country list and opens the login
        // page with ENTRANCE "COUNTRY_LIST".
        app.onCreate();
        welcome.findViewById(R.id.btn_login_start).performClick();
        assertEquals("COUNTRY_LIST", Pages.next(OALoginActivity.class).getIntent().getStringExtra("ENTRANCE"));
    }

    @Test
    public void googleSignsInTheProvidersAccountOnceTheCountryIsChosen() throws Exception {
        // Gives the provider an account to return. The refusal test below registers none and gets
        // the refusal toast.
        Accounts.registerOAuthAccount("ann@example.com");
        LoginWelcomeActivity welcome = welcome();
        assertEquals(View.VISIBLE, welcome.ivOauthLoginGoogle.getVisibility());
        welcome.ivOauthLoginGoogle.performClick();
        CountryListActivity list = Pages.next(CountryListActivity.class);
        assertEquals("Welcom_AutoLogin", list.mEntranceActivity);
        Pages.chooseCountry(list, "United States");
        list.linkAlertOverseasAgreementDialog.commitView.performClick();
        // The test expects the list to finish this path with result code 1284, which the welcome
        // page handles after Pages.back.
        assertEquals(1284, shadowOf(list).getResultCode());

        Pages.back(list, welcome);
        Pages.settle();
        assertEquals("ann@example.com", LoginBusiness.getUserInfo().userEmail);
        // On success the provider's e-mail becomes the signed-in user, the home guide page is
        // started and the welcome page finishes.
        assertEquals(GuideUtil.HOME_GUIDE_ACTIVITY, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void googleRefusedOrTheCountryLeftStaysOnTheWelcomePage() throws Exception {
        LoginWelcomeActivity welcome = welcome();
        welcome.findViewById(R.id.iv_oauth_login_google).performClick();
        CountryListActivity list = Pages.next(CountryListActivity.class);
        // Leaving the country list with the title's back button hands back no choice, so no toast
        // appears.
        list.country_title.getmBtnBack().performClick();
        Pages.back(list, welcome);
        Pages.settle();
        assertNull(ShadowToast.getLatestToast());

        // No account picked at the provider: the refusal is shown.
        welcome.findViewById(R.id.iv_oauth_login_google).performClick();
        list = Pages.next(CountryListActivity.class);
        Pages.chooseCountry(list, "United States");
        list.linkAlertOverseasAgreementDialog.commitView.performClick();
        Pages.back(list, welcome);
        Pages.settle();
        assertEquals("Sign-in with the provider was not authorised", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginBusiness.isLogin());
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void backSendsTheAppToTheBackground() {
        LoginWelcomeActivity welcome = welcome();
        // onKeyDown returns true to consume back, and the page stays alive with its task moved
        // behind.
        assertTrue(welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(welcome).isTaskMovedToBack());
        assertFalse(welcome.isFinishing());
    }
}
