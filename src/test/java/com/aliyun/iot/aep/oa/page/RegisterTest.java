/*
 * Drives the sign-up flow end to end on Robolectric, from the welcome page through the country
 * list, the register page, the code page and the password page. registerPage and sendCode are
 * static so that CodePageTest can reuse them to reach the code page. Each test reads the code that
 * was sent from Accounts and types it in. It then checks the stored account and the signed-in
 * user, and which pages finish once the user backs out. The already-registered dialog, the +code
 * picker and the agreement dialogs for a mainland and an overseas country are covered too.
 */
package com.aliyun.iot.aep.oa.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.sdk.android.openaccount.ui.ui.RegisterFillPasswordActivity;
import com.alibaba.sdk.android.openaccount.ui.ui.SelectCountryActivity;
import com.alibaba.sdk.android.openaccount.ui.widget.InputBox;
import com.aliyun.iot.LinkAlertChinaMainlandAgreementDialog;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.oa.page.setcode.OASetCodeActivity;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.oa.ui.R;
import com.aliyun.iot.ilop.startpage.list.main.countryselect.CountryListActivity;
import com.aliyun.iot.ilop.startpage.list.main.loginwelcome.LoginWelcomeActivity;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.utils.GuideUtil;
import com.aliyun.iot.utils.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import signin.Accounts;
import testsupport.Pages;
import testsupport.StandIns;

/** Registering by phone or e-mail from the welcome page, an account that exists, and the service agreement. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Robolectric gives each test a fresh application, so a field initializer on each test
     * instance picks up the current one.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by registerPage on every call, so it holds the welcome page opened most recently. It is
     * static because registerPage is static and is also called from CodePageTest.
     */
    private static LoginWelcomeActivity welcome;

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, because it is a JUnit @After method.
        StandIns.reset();
    }

    /** "Create account" on the welcome page and the country chosen, both agreements given at an earlier start. */
    public static OARegisterActivity registerPage(Application app, String country) {
        // Both agreement flags are written before app.onCreate runs, so the start-up that follows
        // reads them as already accepted.
        SpUtil.putBoolean(app, "commit_china_mainland_agreement", true);
        SpUtil.putBoolean(app, "commit_overseas_agreement", true);
        app.onCreate();
        // Routing from the application context requests the welcome page, and Pages.next then
        // picks up that request.
        Router.getInstance().toUrl(app, "page/loginWelcome");
        welcome = Pages.next(LoginWelcomeActivity.class);
        welcome.btnCreateAccount.performClick();
        // The chosen country decides the dialling prefix: China leads to account keys beginning
        // "86-" in the phone test.
        Pages.chooseCountry(Pages.next(CountryListActivity.class), country);
        return Pages.next(OARegisterActivity.class);
    }

    /** Types the phone number or e-mail and taps "get code". */
    public static void sendCode(OARegisterActivity page, String target) throws Exception {
        // The phone and e-mail flows use the same mobile_input_box, and the page itself tells the
        // two kinds of input apart.
        type(page, R.id.mobile_input_box, target);
        page.sendMessageTV.performClick();
        // Settling lets the code request finish before the caller looks for the next page or
        // dialog.
        Pages.settle();
    }

    /**
     * Writes straight into the EditText inside the InputBox, so no key events are sent, and any
     * text already in the box is replaced.
     */
    static void type(Activity page, int box, String text) {
        ((InputBox) page.findViewById(box)).getEditText().setText(text);
    }

    /** Taps the page's "+code" label and picks Germany (+49) in the sign-in SDK's code list. */
    static void pickGermanysCode(Activity page, View label) throws Exception {
        label.performClick();
        Pages.settle();
        SelectCountryActivity select = Pages.next(SelectCountryActivity.class);
        // The code list is taken to be the first child of the SDK page's content root, because the
        // code finds it there and not by id.
        ListView codes = (ListView) ((ViewGroup) select.findViewById(android.R.id.content)).getChildAt(0);
        // Position 3 is passed as both the position and the id. The "+49" check in
        // theCountryCodeChosenOnThePageIsTheOneTexted is what confirms that this row is Germany.
        codes.performItemClick(null, 3, 3);
        // Goes back from the SDK page to the caller's page, so the chosen code reaches the label.
        Pages.back(select, page);
    }

    /** Sets the password on the page that asks for it and taps next. */
    private static void setPassword(Activity page, String password) throws Exception {
        type(page, R.id.password, password);
        // The password page's next button is looked up by id because the helper serves both
        // RegisterFillPasswordActivity and OARegisterEmailActivity.
        page.findViewById(R.id.next).performClick();
        Pages.settle();
    }

    @Test
    public void aPhoneNumberRegistersWithTheTextedCodeAndOpensTheFirstHomeGuide() throws Exception {
        OARegisterActivity register = registerPage(app, "China");
        sendCode(register, "13900000000");
        OASetCodeActivity code = Pages.next(OASetCodeActivity.class);
        // The complete code is entered with no further tap; the settle that follows lets the page
        // verify it and open the password page on its own.
        code.verifieditText.setText(Accounts.lastCode("13900000000"));
        Pages.settle();
        RegisterFillPasswordActivity password = Pages.next(RegisterFillPasswordActivity.class);
        setPassword(password, "newpass1");

        // The account is stored under the country prefix, a hyphen and the number: China gives
        // "86-" plus the 11 digits.
        assertTrue(Accounts.exists("86-13900000000"));
        assertEquals("13900000000", LoginBusiness.getUserInfo().userPhone);
        // Backing out of each page in turn shows which pages have finished. The code page
        // finishes, and the register page then starts the home guide and finishes along with the
        // welcome page.
        Pages.back(password, code);
        assertTrue(code.isFinishing());
        Pages.back(code, register);
        assertEquals(GuideUtil.HOME_GUIDE_ACTIVITY, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(register.isFinishing());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void anEmailRegistersWithTheMailedCode() throws Exception {
        // Germany is picked for the e-mail case, and after the code step an e-mail address leads
        // to OARegisterEmailActivity rather than the SDK password page.
        OARegisterActivity register = registerPage(app, "Germany");
        sendCode(register, "ann@example.com");
        OASetCodeActivity code = Pages.next(OASetCodeActivity.class);
        code.verifieditText.setText(Accounts.lastCode("ann@example.com"));
        Pages.settle();
        OARegisterEmailActivity password = Pages.next(OARegisterEmailActivity.class);
        setPassword(password, "newpass1");

        assertEquals("ann@example.com", LoginBusiness.getUserInfo().userEmail);
        Pages.back(password, code);
        Pages.back(code, register);
        assertEquals(GuideUtil.HOME_GUIDE_ACTIVITY, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(register.isFinishing());
    }

    @Test
    public void anExistingPhoneOrEmailIsOfferedTheLoginInstead() throws Exception {
        // Both accounts exist before the page opens, so the e-mail and the phone number each
        // trigger the already-registered dialog.
        Accounts.createAccount("13900000000", "secret1");
        Accounts.createAccount("ann@example.com", "secret1");
        OARegisterActivity register = registerPage(app, "China");
        sendCode(register, "ann@example.com");
        LinkAlertDialog dialog = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        // The negative button only closes the dialog: the register page stays open, so a second
        // try can follow on the same page.
        dialog.getButton(LinkAlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(register.isFinishing());

        sendCode(register, "13900000000");
        dialog = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("This account is already registered. Log in instead?", shadowOf(dialog).getMessage().toString());
        // The positive button opens the login page with the number already filled in, and the
        // register page finishes.
        dialog.getButton(LinkAlertDialog.BUTTON_POSITIVE).performClick();
        OALoginActivity login = Pages.next(OALoginActivity.class);
        assertEquals("13900000000", ((InputBox) login.findViewById(R.id.login_id)).getEditTextContent());
        assertTrue(register.isFinishing());
    }

    @Test
    public void theCountryCodeChosenOnThePageIsTheOneTexted() throws Exception {
        OARegisterActivity register = registerPage(app, "China");
        // The country code label is changed after China was chosen on the country list, to show
        // that the label and not the earlier choice decides the prefix.
        pickGermanysCode(register, register.selectCountryNumTV);
        assertEquals("+49", register.selectCountryNumTV.getText().toString());

        sendCode(register, "15112345678");
        // The code is recorded under "49-" plus the number, and the code page receives "49" as its
        // location code.
        assertNotNull(Accounts.lastCode("49-15112345678"));
        assertEquals("49", Pages.next(OASetCodeActivity.class).mobileLocationCode);
    }

    @Test
    public void theServiceAgreementShowsForTheChosenCountry() throws Exception {
        OARegisterActivity register = registerPage(app, "China");
        assertEquals("View the service agreement ?", register.mAagreementTv.getText().toString());
        register.mAagreementTv.performClick();
        LinkAlertChinaMainlandAgreementDialog mainland = register.linkAlertChinaMainlandAgreementDialog;
        // The mainland dialog opened from this page hides its agree buttons and offers only the
        // agreement links and close.
        assertEquals(View.GONE, mainland.mLLagreeButton.getVisibility());
        mainland.mAgreementTv1.performClick();
        assertEquals("https://www.example.com/agreement/service",
                shadowOf(mainland.mLinkBottomWebDialog.webView).getLastLoadedUrl());
        // The web sheet is closed before the dialog's own close label is tapped, which hides the
        // alert.
        mainland.mLinkBottomWebDialog.closeView.performClick();
        mainland.mCloseTv.performClick();
        assertFalse(mainland.alertDialog.isShowing());

        // A second register page, for an overseas country, opens the overseas dialog, which loads
        // the privacy page directly and closes on its commit view.
        register = registerPage(app, "Germany");
        register.mAagreementTv.performClick();
        assertEquals("https://www.example.com/agreement/privacy",
                shadowOf(register.linkAlertOverseasAgreementDialog.webView).getLastLoadedUrl());
        register.linkAlertOverseasAgreementDialog.commitView.performClick();
        assertFalse(register.linkAlertOverseasAgreementDialog.isShowing());
    }
}
