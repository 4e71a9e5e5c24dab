/*
 * Robolectric tests that drive login starting from the welcome page. Each test stores an earlier
 * agreement and country, seeds accounts, opens the login page by tapping the welcome start button,
 * types an id and password and clicks next. The tests then check the signed-in user, the next page
 * started, the toasts and which activities finish. The last two tests reach the tip page for a
 * cancelled account and go through choosing a region and confirming deregistration. tearDown
 * resets the shared test state after each test.
 */
package com.aliyun.iot.aep.oa.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.ConfigManager;
import com.alibaba.sdk.android.openaccount.ui.widget.InputBox;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.oa.page.tipcancellation.OACancellationActivity;
import com.aliyun.iot.aep.oa.page.tipcancellation.OATipCancellationActivity;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.oa.ui.R;
import com.aliyun.iot.ilop.startpage.list.main.loginwelcome.LoginWelcomeActivity;
import com.aliyun.iot.utils.CountryUtils;
import com.aliyun.iot.utils.GuideUtil;
import com.aliyun.iot.utils.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import signin.Accounts;
import testsupport.HomePages;
import testsupport.Pages;
import testsupport.StandIns;

/** Logging in with a phone number or an e-mail, its failures, and a cancelled account's deregistration. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The application of the current Robolectric run. agreed writes its preferences and runs its
     * onCreate again.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private LoginWelcomeActivity welcome;

    @After
    public void tearDown() {
        StandIns.reset();
    }

    /** The app as a user left it who agreed and chose a country earlier. */
    private void agreed(String agreement, String code, String domain) {
        SpUtil.putBoolean(app, agreement, true);
        CountryUtils.saveSelectCountryCode(app, code, domain);
        // onCreate runs again after the writes, so start-up code sees the stored agreement and
        // country code.
        app.onCreate();
    }

    private OALoginActivity loginPage() {
        Router.getInstance().toUrl(app, "page/loginWelcome");
        // Kept in a field so tests can check later that the welcome page finished.
        welcome = Pages.next(LoginWelcomeActivity.class);
        welcome.btnLoginStart.performClick();
        return Pages.next(OALoginActivity.class);
    }

    private static void logIn(OALoginActivity page, String loginId, String password) throws Exception {
        ((InputBox) page.findViewById(R.id.login_id)).getEditText().setText(loginId);
        ((InputBox) page.findViewById(R.id.password)).getEditText().setText(password);
        page.findViewById(R.id.next).performClick();
        Pages.settle();
    }

    @Test
    public void aMainlandNumberSignsInAndOpensTheFirstHomeGuide() throws Exception {
        agreed("commit_china_mainland_agreement", "86", "CN");
        Accounts.createAccount("13800000000", "secret1");
        OALoginActivity login = loginPage();
        // The country code stored by agreed is shown on the page with a plus sign in front.
        assertEquals("+86", login.selectCountryNumTV.getText().toString());
        logIn(login, "13800000000", "secret1");

        assertEquals("13800000000", LoginBusiness.getUserInfo().userPhone);
        // No home has been created yet, so the next page started is the home guide.
        assertEquals(GuideUtil.HOME_GUIDE_ACTIVITY, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void anAccountThatHasAHomeGoesStraightHome() throws Exception {
        agreed("commit_china_mainland_agreement", "86", "CN");
        Accounts.createAccount("13800000000", "secret1");
        logIn(loginPage(), "13800000000", "secret1");
        // Marks a home as created and then signs out, so the second login takes the path for an
        // account that already has a home.
        GuideUtil.setHomeCreated(app);
        LoginBusiness.logout(null);

        logIn(loginPage(), "13800000000", "secret1");
        // On that path the home page is started by its URL, not by a class name.
        assertEquals("https://com.aliyun.iot.ilop/page/home", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void abroadTheNumberCarriesTheCountryCodeAndAnEmailStaysAsTyped() throws Exception {
        agreed("commit_overseas_agreement", "49", "DE");
        // The account is stored under the country code, a dash and the number. The user types only
        // the number, and the signed-in phone stays without the code.
        Accounts.createAccount("49-15112345678", "secret1");
        Accounts.createAccount("ann@example.com", "secret2");
        logIn(loginPage(), "15112345678", "secret1");
        assertEquals("15112345678", LoginBusiness.getUserInfo().userPhone);
        LoginBusiness.logout(null);

        // The spaces around the address are typed on purpose; the assertion shows they are
        // trimmed.
        logIn(loginPage(), " ann@example.com ", "secret2");
        assertEquals("ann@example.com", LoginBusiness.getUserInfo().userEmail);
    }

    @Test
    public void theCodePickedOnThePageIsTheOneLoggedInWith() throws Exception {
        agreed("commit_china_mainland_agreement", "86", "CN");
        Accounts.createAccount("49-15112345678", "secret1");
        OALoginActivity login = loginPage();
        // The mainland login page offers no account creation.
        assertFalse(HomePages.texts(login).contains("Create account"));
        // Picks Germany's code through the registration test's helper, so the login below must use
        // 49 and not the stored 86.
        RegisterTest.pickGermanysCode(login, login.selectCountryNumTV);
        assertEquals("+49", login.selectCountryNumTV.getText().toString());
        logIn(login, "15112345678", "secret1");
        assertEquals("15112345678", LoginBusiness.getUserInfo().userPhone);
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndAnEmptyIdSendsNothing() throws Exception {
        agreed("commit_china_mainland_agreement", "86", "CN");
        Accounts.createAccount("13800000000", "secret1");
        OALoginActivity login = loginPage();
        logIn(login, "13800000000", "secret2");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginBusiness.isLogin());
        // A failed login leaves the page open for another attempt.
        assertFalse(login.isFinishing());

        logIn(login, "", "secret1");
        // Still a single toast: the empty id added no toast and sent no login.
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(LoginBusiness.isLogin());
    }

    @Test
    public void withOfflineLoginOnOneTapSendsOneLogin() throws Exception {
        agreed("commit_china_mainland_agreement", "86", "CN");
        Accounts.createAccount("13800000000", "secret1");
        // This flag is shared, so the finally block turns it back off for later tests even if the
        // login throws.
        ConfigManager.getInstance().supportOfflineLogin = true;
        try {
            logIn(loginPage(), "13800000000", "secret2");
        } finally {
            ConfigManager.getInstance().supportOfflineLogin = false;
        }
        // One toast shows that the tap produced a single login attempt even with offline login on.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
    }

    /** Logs in to a cancelled German account and returns the tip page that opens. */
    private OATipCancellationActivity cancelledAccountTip() throws Exception {
        agreed("commit_overseas_agreement", "49", "DE");
        Accounts.createAccount("49-15112345678", "secret1");
        // Marks the account as cancelled in Germany. Logging in to it then does not sign in and
        // opens the tip page instead.
        Accounts.markCancelled("49-15112345678", Accounts.CANCELLED_GERMANY);
        logIn(loginPage(), "15112345678", "secret1");
        assertFalse(LoginBusiness.isLogin());
        return Pages.next(OATipCancellationActivity.class);
    }

    @Test
    public void theTipOffersTheAccountsRegionOrTheMainlandOneAtATime() throws Exception {
        OATipCancellationActivity tip = cancelledAccountTip();
        assertEquals("Germany", tip.mCheckTv1.getText().toString());
        assertFalse(tip.mDeregisterTv.isEnabled());
        // Tapping the first region toggles it, and deregister is enabled only while a region is
        // chosen. Tapping the second region chooses the mainland code, and tapping the first again
        // switches back, so only one region is chosen at a time.
        tip.mCountryLl1.performClick();
        assertTrue(tip.mDeregisterTv.isEnabled());
        tip.mCountryLl1.performClick();
        assertFalse(tip.mDeregisterTv.isEnabled());
        tip.mCountryLl2.performClick();
        assertEquals(OATipCancellationActivity.CHINA_CODE, tip.mChooseCountryCode);
        tip.mCountryLl1.performClick();
        assertEquals(Accounts.CANCELLED_GERMANY, tip.mChooseCountryCode);
        assertTrue(tip.mDeregisterTv.isEnabled());
    }

    @Test
    public void deregisteringRemovesTheAccountAndClosesTheTipLeavingKeepsIt() throws Exception {
        OATipCancellationActivity tip = cancelledAccountTip();
        tip.mCountryLl1.performClick();
        tip.mDeregisterTv.performClick();
        OACancellationActivity cancel = Pages.next(OACancellationActivity.class);
        assertEquals("Deregister the cancelled account 15112345678 in Germany? It can then be registered again.",
                ((TextView) cancel.findViewById(R.id.tv_cancellation_tip)).getText().toString());
        // Leaving with the back button returns to the tip page, which stays open.
        cancel.findViewById(R.id.imageview_account_back).performClick();
        Pages.back(cancel, tip);
        assertFalse(tip.isFinishing());

        tip.mDeregisterTv.performClick();
        cancel = Pages.next(OACancellationActivity.class);
        // Confirming deregisters the account. Back on the tip page, the page finishes itself.
        cancel.mConfirmTv.performClick();
        Pages.settle();
        assertEquals("Account deregistered", ShadowToast.getTextOfLatestToast());
        assertFalse(Accounts.exists("49-15112345678"));
        Pages.back(cancel, tip);
        assertTrue(tip.isFinishing());
    }
}
