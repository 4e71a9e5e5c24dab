/*
 * Drives the first-home guide under Robolectric: each test signs an account in, launches the app
 * through splash, then checks the guide's screens, the homes that cloud.Homes records and the next
 * started intent. A new account gets one home named My Home, set as current, which can be renamed
 * before moving on to the second guide page. Skip, or an account that already has a home, leads to
 * the home route. Failures come from ending the session before the homes query or at the first
 * create request, and Retry is expected to start over from the homes list.
 */
package com.aliyun.iot.ilop.page.device.home.guide.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientImpl;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestWrapper;
import com.aliyun.iot.aep.sdk.apiclient.tracker.Tracker;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ilop.StartActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cloud.Homes;
import testsupport.HomePages;
import testsupport.StandIns;

/** The first-home guide a signed-in account reaches from the splash (GuideUtil, HomeGuideActivity, ilop://guide2_home). */
@RunWith(RobolectricTestRunner.class)
public class HomeGuideTest {
    /**
     * The data string every intent leaving the guide for the home page must carry; tests compare
     * it with getNextStartedActivity().getDataString().
     */
    private static final String HOME_ROUTE = "https://com.aliyun.iot.ilop/page/home";

    @After
    public void tearDown() {
        // Runs after every test, so whatever StandIns holds is reset before the next test signs in
        // and seeds homes.
        StandIns.reset();
    }

    @Test
    public void aNewAccountGetsItsFirstHomeNamesItAndGoesOnToTheHomePage() throws Exception {
        Application app = HomePages.signedIn("u1");
        // For an account with no home the splash must open the guide; the cast fails the test if
        // it opened anything else.
        HomeGuideActivity guide = (HomeGuideActivity) HomePages.start(splash(app));

        List<Map<String, Object>> homes = Homes.homesForTests("u1");
        assertEquals(1, homes.size());
        // Name and current flag are compared as one list, so a failure shows both values together.
        assertEquals(Arrays.asList("My Home", true), Arrays.asList(homes.get(0).get("name"), homes.get(0).get("currentHome")));
        assertTrue(HomePages.texts(guide).containsAll(Arrays.asList("Skip", "My Home", "Next")));

        guide.findViewById(R.id.ll_guide_home_edit).performClick();
        // The rename dialog must start from the home's present name, My Home.
        assertEquals("My Home", ((LinkAlertDialog) ShadowDialog.getLatestDialog()).getInputText());
        HomePages.save("Flat");
        // Settling lets the rename reply arrive before the cloud record and the shown label are
        // read.
        HomePages.settle();
        assertEquals("Flat", Homes.homesForTests("u1").get(0).get("name"));
        assertTrue(HomePages.texts(guide).contains("Flat"));

        guide.findViewById(R.id.tv_guide_next).performClick();
        // Next finishes the first page. The second page's intent is taken from the application
        // shadow and only then built into an activity by HomePages.start.
        assertTrue(guide.isFinishing());
        HomeGuide2Activity second = (HomeGuide2Activity) HomePages.start(shadowOf(app).getNextStartedActivity());
        second.onBackPressed();
        // Back is swallowed on the second page, so Complete is the only way out of it.
        assertFalse(second.isFinishing());
        second.findViewById(R.id.tv_complete).performClick();
        assertEquals(HOME_ROUTE, shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(second.isFinishing());
    }

    @Test
    public void backStaysOnTheGuideAndSkipGoesToTheHomePage() throws Exception {
        Application app = HomePages.signedIn("u1");
        HomeGuideActivity guide = (HomeGuideActivity) HomePages.start(splash(app));

        guide.onBackPressed();
        // Back is ignored on the first page too, leaving Skip and Next as the only exits.
        assertFalse(guide.isFinishing());
        guide.findViewById(R.id.tv_guide_skip).performClick();
        assertEquals(HOME_ROUTE, shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void anAccountThatHasAHomeGoesStraightToTheHomePage() throws Exception {
        Application app = HomePages.signedIn("u1");
        HomePages.addHome("Home A");

        // New to this phone: the guide finds the home, makes none and opens the home page.
        HomeGuideActivity guide = (HomeGuideActivity) HomePages.start(splash(app));
        // With a home already on the account, the guide finishes during start. The count staying
        // at 1 shows that no My Home was created.
        assertTrue(guide.isFinishing());
        assertEquals(HOME_ROUTE, shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(1, Homes.homesForTests("u1").size());

        // From then on the splash opens the home page itself, for this account only.
        assertEquals(HOME_ROUTE, splash(app).getDataString());
        // Signing in as u2 sends the splash back to the guide, so what the splash remembers is
        // tied to the account and not to the phone.
        HomePages.signIn("u2");
        assertEquals(HomeGuideActivity.class.getName(), splash(app).getComponent().getClassName());
    }

    @Test
    public void aFailedCreateOffersRetryWhichStartsOverFromTheHomesList() throws Exception {
        Application app = HomePages.signedIn("u1");
        // The session ends just as the guide sends its first create.
        final boolean[] ended = {false};
        // The tracker sees every request the API client sends. Only onSend acts; the other
        // callbacks are required by Tracker and left empty.
        IoTAPIClientImpl.getInstance().registerTracker(new Tracker() {
            @Override
            public void onSend(IoTRequest request) {
                if (request.getPath().equals("/living/home/create") && !ended[0]) {
                    ended[0] = true;
                    LoginBusiness.logout(null);
                }
            }

            @Override
            public void onRealSend(IoTRequestWrapper raw) {
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
            }

            @Override
            public void onRawResponse(IoTRequestWrapper raw, IoTResponse response) {
            }

            @Override
            public void onFailure(IoTRequest request, Exception e) {
            }

            @Override
            public void onRawFailure(IoTRequestWrapper raw, Exception e) {
            }
        });
        HomeGuideActivity guide = (HomeGuideActivity) HomePages.start(splash(app));
        LinkAlertDialog dialog = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        // The failed create must leave a retry dialog showing, no Next button and no home for u1.
        assertEquals("Network error. Please try again.", shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.isShowing());
        assertFalse(HomePages.texts(guide).contains("Next"));
        assertEquals(0, Homes.homesForTests("u1").size());

        // Meanwhile the account got a home on another phone: retry uses it and makes no second one.
        HomePages.signIn("u1");
        HomePages.addHome("Home A");
        // Retry is the dialog's negative button. It reads the homes list again, finds Home A and
        // goes to the home page, so the count stays at 1.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        HomePages.settle();
        assertFalse(dialog.isShowing());
        assertEquals(1, Homes.homesForTests("u1").size());
        assertEquals(HOME_ROUTE, shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aFailedHomesQueryOffersRetry() throws Exception {
        Application app = HomePages.signedIn("u1");
        // The intent is taken while u1 is still signed in, so the guide starts after the logout
        // and its first homes query fails.
        Intent toGuide = splash(app);
        // The session ends before the guide asks for the account's homes.
        LoginBusiness.logout(null);
        HomeGuideActivity guide = (HomeGuideActivity) HomePages.start(toGuide);
        // The instanceof check comes first, so a wrong dialog fails as an assertion rather than as
        // a ClassCastException on the next line.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LinkAlertDialog);
        LinkAlertDialog dialog = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        HomePages.signIn("u1");
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        HomePages.settle();
        // Once signed in again, retry finds no home, creates one and shows Next.
        assertEquals(1, Homes.homesForTests("u1").size());
        assertTrue(HomePages.texts(guide).contains("Next"));
    }

    @Test
    public void aNameTheCodeRefusesKeepsTheHomesName() throws Exception {
        Application app = HomePages.signedIn("u1");
        HomeGuideActivity guide = (HomeGuideActivity) HomePages.start(splash(app));

        guide.findViewById(R.id.ll_guide_home_edit).performClick();
        // An empty name is refused at once: the dialog stays open and a toast explains.
        AlertDialog dialog = HomePages.save("");
        assertTrue(dialog.isShowing());
        assertEquals("The input cannot be empty", ShadowToast.getTextOfLatestToast());
        // A blank name gets past the empty check and is refused only after settling, with the 1 to
        // 40 characters message. Either way the home keeps My Home.
        HomePages.save("  ");
        HomePages.settle();
        assertEquals("a name has 1 to 40 characters", ShadowToast.getTextOfLatestToast());

        assertEquals("My Home", Homes.homesForTests("u1").get(0).get("name"));
        assertTrue(HomePages.texts(guide).contains("My Home"));
    }

    /** Starts the app from its launcher icon and returns the page the splash opens. */
    private static Intent splash(Application app) {
        // The launcher intent makes StartActivity run as if started from the icon, and setup takes
        // it through its lifecycle.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(StartActivity.class, launch).setup();
        // Idling the main looper for two seconds of virtual time lets the splash's delayed start
        // fire. The started intent is returned and not run, so a test can inspect it or start it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(app).getNextStartedActivity();
    }
}
