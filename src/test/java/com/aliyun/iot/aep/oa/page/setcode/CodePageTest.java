/*
 * Tests the verification code page reached through RegisterTest's register flow for one mainland
 * phone number. The code is only checked once it has six characters. A wrong six-digit code brings
 * a toast and clears the field, while the right one opens the SDK password page carrying the
 * number. A second test shows that the resend tip sends a new code, then counts down and ignores
 * taps until the countdown is over, after which only the newest code is accepted.
 */
package com.aliyun.iot.aep.oa.page.setcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.ui.ui.RegisterFillPasswordActivity;
import com.aliyun.iot.aep.oa.page.RegisterTest;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import signin.Accounts;
import testsupport.Pages;
import testsupport.StandIns;

/** The verification code page: six digits are checked, a wrong code is refused, the tip sends a new one. */
@RunWith(RobolectricTestRunner.class)
public class CodePageTest {
    /**
     * Shared by codePage and the checks, so the number typed in and the one looked up in Accounts
     * always match.
     */
    private static final String NUMBER = "13900000000";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandIns.reset();
    }

    /** The code page as "get code" on the register page opens it. */
    private OASetCodeActivity codePage() throws Exception {
        // Goes through RegisterTest's static helpers with China selected, so every test here
        // starts with one code already sent to NUMBER.
        RegisterTest.sendCode(RegisterTest.registerPage(app, "China"), NUMBER);
        return Pages.next(OASetCodeActivity.class);
    }

    @Test
    public void onlySixDigitsAreCheckedAndAWrongCodeIsRefused() throws Exception {
        OASetCodeActivity page = codePage();
        String sent = Accounts.lastCode(NUMBER);
        // Five of the six digits must start nothing: no page opens and no toast appears.
        page.verifieditText.setText(sent.substring(0, 5));
        Pages.settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());

        // Changes only the last digit, raising it by one and wrapping nine round to zero: for a
        // sent code of 123459 the code typed in is 123450.
        page.verifieditText.setText(sent.substring(0, 5) + (char) ('0' + (sent.charAt(5) - '0' + 1) % 10));
        Pages.settle();
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        // After a refusal the field is emptied, so the next code can be typed in from scratch.
        assertEquals("", page.verifieditText.getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        page.verifieditText.setText(sent);
        Pages.settle();
        // The loginId extra carries the bare number, without the country prefix used for Accounts
        // keys.
        assertEquals(NUMBER, Pages.next(RegisterFillPasswordActivity.class).getIntent().getStringExtra("loginId"));
    }

    @Test
    public void theTipSendsANewCodeAndCountsDownBeforeTheNextOne() throws Exception {
        OASetCodeActivity page = codePage();
        String first = Accounts.lastCode(NUMBER);
        assertEquals("Resend the code", page.codeTipsTV.getText().toString());
        page.codeTipsTV.performClick();
        // The SDK's background request is awaited first, and the main looper is then idled so that
        // its toast and label update run.
        OpenAccountSDK.awaitIdleForTests();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Verification code sent", ShadowToast.getTextOfLatestToast());
        assertEquals("Resend in 60 s", page.codeTipsTV.getText().toString());
        String second = Accounts.lastCode(NUMBER);

        // Thirty seconds into the countdown a tap must not send anything: the latest code stays
        // the same and the toast count stays at one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        page.codeTipsTV.performClick();
        OpenAccountSDK.awaitIdleForTests();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(second, Accounts.lastCode(NUMBER));
        assertEquals(1, ShadowToast.shownToastCount());
        // Thirty-one more seconds bring the total past the sixty-second countdown, so the tip is
        // restored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("Resend the code", page.codeTipsTV.getText().toString());

        // Only the latest code counts.
        page.verifieditText.setText(first);
        Pages.settle();
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
    }
}
