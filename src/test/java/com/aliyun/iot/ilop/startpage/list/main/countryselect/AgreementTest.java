package com.aliyun.iot.ilop.startpage.list.main.countryselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.aliyun.iot.LinkAlertChinaMainlandAgreementDialog;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.oa.page.OARegisterActivity;
import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.ilop.startpage.R;
import com.aliyun.iot.ilop.startpage.list.main.loginwelcome.LoginWelcomeActivity;
import com.aliyun.iot.link.ui.component.LinkAlertOverseasAgreementDialog;
import com.aliyun.iot.utils.CountryUtils;
import com.aliyun.iot.utils.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import testsupport.Pages;
import testsupport.StandIns;

/** The agreements asked for when a country is confirmed: mainland China (86) and overseas. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {
    /**
     * The same application object is handed to Router, SpUtil, CountryUtils and the shadow
     * queries.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandIns.reset();
    }

    /** "Create account" on the welcome page, then the country confirmed. */
    private CountryListActivity register(String country) {
        Router.getInstance().toUrl(app, "page/loginWelcome");
        Pages.next(LoginWelcomeActivity.class).findViewById(R.id.btn_create_account).performClick();
        CountryListActivity list = Pages.next(CountryListActivity.class);
        Pages.chooseCountry(list, country);
        return list;
    }

    @Test
    public void agreeingForMainlandChinaStartsTheSdkAndOpensRegistration() {
        CountryListActivity list = register("China");
        LinkAlertChinaMainlandAgreementDialog dialog = list.linkAlertChinaMainlandAgreementDialog;
        assertTrue(dialog.alertDialog.isShowing());
        // The SDK is not started by choosing the country, only by agreeing.
        assertFalse(IoTSmart.isInitialized());
        dialog.mAgreeTv.performClick();

        assertTrue(IoTSmart.isInitialized());
        assertTrue(SpUtil.getBoolean(app, "commit_china_mainland_agreement", false));
        assertTrue(SpUtil.getBoolean(app, "is_init_sdk", false));
        assertTrue(CountryUtils.judgeIsChina(app));
        // The register page shows the confirmed country's code, and the country list finishes
        // behind it.
        assertEquals("+86", Pages.next(OARegisterActivity.class).selectCountryNumTV.getText().toString());
        assertTrue(list.isFinishing());
    }

    @Test
    public void disagreeingEndsTheProcess() {
        CountryListActivity list = register("China");
        list.linkAlertChinaMainlandAgreementDialog.mDisAgreeTv.performClick();

        // Robolectric's ShadowProcess records the kill of the app's own pid. Nothing is stored,
        // the SDK stays down and no page is started.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(SpUtil.getBoolean(app, "commit_china_mainland_agreement", false));
        assertFalse(IoTSmart.isInitialized());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aRecordedSdkStartIsNotRepeated() {
        // Marks the SDK as already started. Agreeing still stores the agreement, but IoTSmart
        // stays uninitialised, so the stored flag, not the SDK's own state, decides whether a
        // start happens.
        SpUtil.putBoolean(app, "is_init_sdk", true);
        register("China").linkAlertChinaMainlandAgreementDialog.mAgreeTv.performClick();

        assertFalse(IoTSmart.isInitialized());
        assertTrue(SpUtil.getBoolean(app, "commit_china_mainland_agreement", false));
    }

    @Test
    public void registeringAbroadShowsThePrivacyPolicyAndIKnowStartsTheSdk() {
        CountryListActivity list = register("Germany");
        assertNull(list.linkAlertChinaMainlandAgreementDialog);
        LinkAlertOverseasAgreementDialog dialog = list.linkAlertOverseasAgreementDialog;
        assertEquals("https://www.example.com/agreement/privacy", shadowOf(dialog.webView).getLastLoadedUrl());
        assertEquals("I know", dialog.commitView.getText().toString());
        dialog.commitView.performClick();

        assertTrue(IoTSmart.isInitialized());
        assertTrue(SpUtil.getBoolean(app, "commit_overseas_agreement", false));
        // The overseas acceptance is stored under its own key and leaves the mainland key unset.
        assertFalse(SpUtil.getBoolean(app, "commit_china_mainland_agreement", false));
        assertEquals("+49", Pages.next(OARegisterActivity.class).selectCountryNumTV.getText().toString());
    }

    @Test
    public void theMainlandAgreementShowsTheServiceTermsAndThePrivacyPolicy() {
        LinkAlertChinaMainlandAgreementDialog dialog = register("China").linkAlertChinaMainlandAgreementDialog;
        // The first link loads the service terms in a bottom web dialog, and its close view hides
        // only that dialog. The second link reuses the same bottom dialog for the mainland privacy
        // policy while the agreement dialog stays up.
        dialog.mAgreementTv1.performClick();
        assertEquals("https://www.example.com/agreement/service",
                shadowOf(dialog.mLinkBottomWebDialog.webView).getLastLoadedUrl());
        dialog.mLinkBottomWebDialog.closeView.performClick();
        assertFalse(dialog.mLinkBottomWebDialog.isShowing());

        dialog.mAgreementTv2.performClick();
        assertEquals("https://www.example.com/agreement/privacy-cn",
                shadowOf(dialog.mLinkBottomWebDialog.webView).getLastLoadedUrl());
        assertTrue(dialog.alertDialog.isShowing());
    }
}
