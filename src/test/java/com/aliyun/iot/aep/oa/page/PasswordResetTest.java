package com.aliyun.iot.aep.oa.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.alibaba.sdk.android.openaccount.ui.ui.EmailResetPasswordActivity;
import com.alibaba.sdk.android.openaccount.ui.ui.ResetPasswordActivity;
import com.alibaba.sdk.android.openaccount.ui.ui.ResetPasswordPasswordActivity;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.oa.page.setcode.OASetCodeActivity;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.oa.ui.R;
import com.aliyun.iot.ilop.startpage.list.main.loginwelcome.LoginWelcomeActivity;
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

/** "Forgot password" on the login page, by phone or by e-mail: code, new password, then the login with it. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandIns.reset();
    }

    /** The login page with the account typed in, and "forgot password" tapped on it. */
    private OALoginActivity forgotPassword(String loginId) throws Exception {
        // The agreement flag is written before onCreate so the login pages open without the
        // agreement step.
        SpUtil.putBoolean(app, "commit_china_mainland_agreement", true);
        app.onCreate();
        Accounts.createAccount(loginId, "oldpass1");
        Router.getInstance().toUrl(app, "page/loginWelcome");
        Pages.next(LoginWelcomeActivity.class).btnLoginStart.performClick();
        OALoginActivity login = Pages.next(OALoginActivity.class);
        // The id is typed before "forgot password" is tapped so the reset pages carry it.
        RegisterTest.type(login, R.id.login_id, loginId);
        login.findViewById(R.id.reset_password).performClick();
        Pages.settle();
        ResetPasswordActivity reset = Pages.next(ResetPasswordActivity.class);
        // Next on the reset page is what asks for the code.
        reset.findViewById(R.id.next).performClick();
        Pages.settle();
        return login;
    }

    /** Sets the new password; the pages close back to the login page, where only the new password works. */
    private static void newPasswordWorks(OALoginActivity login, Activity page) throws Exception {
        RegisterTest.type(page, R.id.password, "newpass1");
        page.findViewById(R.id.next).performClick();
        Pages.settle();
        // The password page must close after the new password is submitted.
        assertTrue(page.isFinishing());

        // The old password now fails on the login page the user started from, and only the new one
        // signs in.
        RegisterTest.type(login, R.id.password, "oldpass1");
        login.findViewById(R.id.next).performClick();
        Pages.settle();
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginBusiness.isLogin());
        RegisterTest.type(login, R.id.password, "newpass1");
        login.findViewById(R.id.next).performClick();
        Pages.settle();
        assertTrue(LoginBusiness.isLogin());
    }

    @Test
    public void aPhoneNumbersPasswordIsResetWithTheTextedCode() throws Exception {
        OALoginActivity login = forgotPassword("13700000000");
        OASetCodeActivity code = Pages.next(OASetCodeActivity.class);
        // Typing the code is enough to move on; settle lets the code check finish before the next
        // page is taken.
        code.verifieditText.setText(Accounts.lastCode("13700000000"));
        Pages.settle();
        ResetPasswordPasswordActivity password = Pages.next(ResetPasswordPasswordActivity.class);
        newPasswordWorks(login, password);
        // Going back from the password page closes the code page too, so the user never returns to
        // code entry.
        Pages.back(password, code);
        assertTrue(code.isFinishing());
    }

    @Test
    public void theResetPageTakesTheCountryCodePickedOnTheLoginPage() throws Exception {
        SpUtil.putBoolean(app, "commit_china_mainland_agreement", true);
        app.onCreate();
        Accounts.createAccount("13700000000", "oldpass1");
        // The same number exists under the mainland key and the German key, so lastCode shows
        // which account got the code.
        Accounts.createAccount("49-13700000000", "oldpass1");
        Router.getInstance().toUrl(app, "page/loginWelcome");
        Pages.next(LoginWelcomeActivity.class).btnLoginStart.performClick();
        OALoginActivity login = Pages.next(OALoginActivity.class);
        RegisterTest.pickGermanysCode(login, login.selectCountryNumTV);
        RegisterTest.type(login, R.id.login_id, "13700000000");
        login.findViewById(R.id.reset_password).performClick();
        Pages.settle();
        ResetPasswordActivity reset = Pages.next(ResetPasswordActivity.class);
        reset.findViewById(R.id.next).performClick();
        Pages.settle();
        // The code page carries 49, and only the German-keyed account has a code.
        assertEquals("49", Pages.next(OASetCodeActivity.class).mobileLocationCode);
        assertNotNull(Accounts.lastCode("49-13700000000"));
        assertNull(Accounts.lastCode("13700000000"));
    }

    @Test
    public void anEmailsPasswordIsResetWithTheMailedCode() throws Exception {
        OALoginActivity login = forgotPassword("ann@example.com");
        OASetCodeActivity code = Pages.next(OASetCodeActivity.class);
        // For an e-mail, tapping the code tips text sends the code, which the toast confirms.
        code.codeTipsTV.performClick();
        Pages.settle();
        assertEquals("Verification code sent", ShadowToast.getTextOfLatestToast());
        code.verifieditText.setText(Accounts.lastCode("ann@example.com"));
        Pages.settle();
        EmailResetPasswordActivity password = Pages.next(EmailResetPasswordActivity.class);
        newPasswordWorks(login, password);
        Pages.back(password, code);
        assertTrue(code.isFinishing());
    }
}
