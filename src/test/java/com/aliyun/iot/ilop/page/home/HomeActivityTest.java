/*
 * Drives the home activity under Robolectric through the testsupport helpers: HomeScreen.open or
 * openRoute builds the activity, HomeScreen.settle lets queued work finish, and the next started
 * activity recorded by the application shadow shows where the screen sent the user. The tests
 * cover the chosen tab across recreation, the sign-in check, URLs forwarded by the start intent or
 * a later one, the two-step Back key, and the StartApp command printing the screen it reached.
 */
package com.aliyun.iot.ilop.page.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ilop.main.R;
import com.aliyun.iot.ilop.page.device.home.UserHomeFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.HomePages;
import testsupport.HomeScreen;
import testsupport.StandIns;

/** The home screen (page/home): its three tabs, sign-in check, forwarded URLs and Back. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandIns.reset();
    }

    @Test
    public void threeTabsTheOnePickedSurvivesRecreation() throws Exception {
        // Opens as account u1 with a home named Flat, and that home name must be among the shown
        // texts next to the three tab labels.
        ActivityController<HomeActivity> controller = HomeScreen.open("u1", "Flat");
        HomeActivity home = controller.get();
        assertTrue(HomePages.texts(home).containsAll(java.util.Arrays.asList("Home", "Scenes", "Me", "Flat")));
        assertTrue(home.tabIms[0].isSelected());

        // Tab index 2 is the Me tab, so the index, the selected tab image and the TAB_PAGE_ME
        // fragment must all agree after the click.
        home.findViewById(R.id.tabBtnMe).performClick();
        HomeScreen.settle();
        assertEquals(2, home.tabIndex);
        assertTrue(home.tabIms[2].isSelected());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("TAB_PAGE_ME").isVisible());

        // Recreation goes through saved state, so index 2 must come back rather than the default
        // tab 0.
        controller.recreate();
        HomeScreen.settle();
        assertEquals(2, controller.get().tabIndex);
        assertTrue(controller.get().tabIms[2].isSelected());
    }

    @Test
    public void notSignedInGoesToTheWelcomePage() throws Exception {
        HomePages.signedIn("u1");
        // Logging out right after signedIn leaves no session, so opening the home route must start
        // the login welcome page and finish itself.
        LoginBusiness.logout(null);
        ActivityController<HomeActivity> controller = HomeScreen.openRoute(app, "page/home");
        assertEquals("https://com.aliyun.iot.ilop/page/loginWelcome", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aUrlInTheStartIntentIsOpenedAndTheMessageCentreUrlOpensMessages() throws Exception {
        HomePages.signedIn("u1");
        HomePages.addHome("Flat");
        ActivityController<HomeActivity> controller = HomeScreen.openRoute(app,
                "https://com.aliyun.iot.ilop/page/home?url=" + Uri.encode("ilop://hourselist"));
        assertEquals("ilop://hourselist", shadowOf(app).getNextStartedActivity().getDataString());

        // A later intent on another host with the messagecenter path must still be mapped to the
        // app's own message page.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://iot.aliyun.com/page/messagecenter?id=1")));
        assertEquals("https://com.aliyun.iot.ilop/page/message", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void backFirstLeavesEditModeThenSendsTheAppBack() throws Exception {
        HomeActivity home = HomeScreen.open("u1", "Flat").get();
        UserHomeFragment house = HomeScreen.house(home);
        UserHomeFragment.upEdit(home, true);
        assertTrue(house.isEdit());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // While the house fragment is editing, the first Back is not consumed (false) and only
        // ends edit mode.
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(house.isEdit());
        // The second Back is consumed, and the activity keeps running instead of finishing.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(home.isFinishing());
    }

    @Test
    public void theStartCommandCanSignANewAccountInAndReachTheHome() throws Exception {
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        java.io.PrintStream out = System.out;
        // Output is captured and the signIn property is set before start; the finally block
        // restores both even if start throws, so later tests see the real System.out and no
        // property.
        System.setOut(new java.io.PrintStream(printed, true));
        System.setProperty("signIn", "ann@example.com");
        try {
            new com.aliyun.iot.ilop.StartApp().start();
        } finally {
            System.clearProperty("signIn");
            System.setOut(out);
        }
        // The printed lines must name HomeActivity as the screen reached and include the My Home
        // text.
        assertTrue(printed.toString(), printed.toString().contains("screen: " + HomeActivity.class.getName()));
        assertTrue(printed.toString(), printed.toString().contains("text: My Home"));
    }
}
