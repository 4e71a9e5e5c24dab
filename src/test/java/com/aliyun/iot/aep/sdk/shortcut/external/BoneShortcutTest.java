/*
 * Drives ShortcutActivity the way a pinned shortcut would, with a fixed product key, an iotId and
 * an identity as extras, and checks what it does with the current session and the account's
 * devices. Each test builds its account, home and devices through HomePages and Devices, calls
 * launch, and reads the outcome off the activity's shadow: either an intent started for result
 * 1005 carrying the iotId, or a toast and no start. setUp and tearDown reset static state on both
 * sides of every test, so launches in one test cannot change what the next one sees.
 */
package com.aliyun.iot.aep.sdk.shortcut.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.customize.Customize;
import com.aliyun.iot.sdk.shortcut.ShortcutActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cloud.Devices;
import testsupport.HomePages;
import testsupport.StandIns;

/** A pinned device shortcut: sign-in, binding and duplicate checks, then the device page for result 1005. */
@RunWith(RobolectricTestRunner.class)
public class BoneShortcutTest {

    /**
     * BoneShortcutHelper.instance and ActivityRegistry.activityRefs are static and survive from
     * test to test in one process; resetting them gives each test the state of a freshly started
     * app.
     */
    @Before
    public void freshProcess() {
        BoneShortcutHelper.instance = null;
        ActivityRegistry.activityRefs.clear();
    }

    @After
    public void tearDown() {
        // Undoes the setCustomized(false) of the signed-out test so later tests see the default
        // again, then resets the shared StandIns state.
        Customize.getInstance().setCustomized(true);
        StandIns.reset();
    }

    /**
     * Returns only after HomePages.settle, so a caller can read the started intent or the latest
     * toast straight away without waiting itself.
     */
    private static ShortcutActivity launch(Application app, String iotId, String identity) throws Exception {
        Intent shortcut = new Intent(app, ShortcutActivity.class).putExtra("productKey", "a1LightBulb")
                .putExtra("iotId", iotId).putExtra("identity", identity);
        // setup() runs create, start and resume, so whatever the shortcut activity decides happens
        // inside this call.
        ShortcutActivity page = Robolectric.buildActivity(ShortcutActivity.class, shortcut).setup().get();
        HomePages.settle();
        return page;
    }

    @Test
    public void theShortcutOfABoundDeviceOpensItsPageForResult1005() throws Exception {
        Application app = HomePages.signedIn("u1");
        String lamp = Devices.add("u1", HomePages.addHome("Flat"), "a1LightBulb", "lamp1");

        ShortcutActivity page = launch(app, lamp, "u1");
        // Pops the oldest start made for result; null here would mean the activity started
        // nothing.
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        // link://router/a1LightBulb, which the router hands to the product's panel page
        assertTrue(started.intent.getDataString().contains("lightbulbpanel"));
        assertEquals(1005, started.requestCode);
        assertEquals(lamp, started.intent.getStringExtra("iotId"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void forAnotherAccountsDeviceItStops() throws Exception {
        Application app = HomePages.signedIn("u1");
        String lamp = Devices.add("u1", HomePages.addHome("Flat"), "a1LightBulb", "lamp1");
        // u2 signs in and launches with its own identity, but the lamp was added under u1, so the
        // launch must stop with a toast.
        HomePages.signIn("u2");
        ShortcutActivity page = launch(app, lamp, "u2");
        assertTrue(page.isFinishing());
        assertEquals("The device page can't be opened", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(page).getNextStartedActivityForResult());
    }

    @Test
    public void signedOutItAsksToSignInFirstThenOpensThePage() throws Exception {
        Customize.getInstance().setCustomized(false); // the public app names the reason
        Application app = HomePages.signedIn("u1");
        String lamp = Devices.add("u1", HomePages.addHome("Flat"), "a1LightBulb", "lamp1");
        // Signs out with no callback, leaving the lamp bound to u1.
        LoginBusiness.logout(null);
        ShortcutActivity page = launch(app, lamp, "u1");
        assertTrue(page.isFinishing());
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(page).getNextStartedActivityForResult());

        // Signing back in makes the same shortcut open the page, so a refused launch leaves
        // nothing behind that blocks the next one.
        HomePages.signIn("u1");
        assertEquals(1005, shadowOf(launch(app, lamp, "u1")).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void aSecondLaunchOfAnOpenDeviceKeepsItsPageAnotherDeviceClosesIt() throws Exception {
        Application app = HomePages.signedIn("u1");
        String home = HomePages.addHome("Flat");
        String lamp = Devices.add("u1", home, "a1LightBulb", "lamp1");
        // The panel intent is actually started here, so it is an open activity when the next
        // launch for the same device arrives.
        Activity panel = HomePages.start(shadowOf(launch(app, lamp, "u1")).getNextStartedActivityForResult().intent);

        // A second launch for the same iotId finishes without starting anything and leaves the
        // open panel running.
        ShortcutActivity again = launch(app, lamp, "u1");
        assertTrue(again.isFinishing());
        assertEquals(null, shadowOf(again).getNextStartedActivityForResult());
        assertFalse(panel.isFinishing());

        // A different device in the same home closes the running panel and starts a new page for
        // lamp2 instead.
        String lamp2 = Devices.add("u1", home, "a1LightBulb", "lamp2");
        ShortcutActivity other = launch(app, lamp2, "u1");
        assertTrue(panel.isFinishing());
        assertEquals(lamp2, shadowOf(other).getNextStartedActivityForResult().intent.getStringExtra("iotId"));
    }
}
