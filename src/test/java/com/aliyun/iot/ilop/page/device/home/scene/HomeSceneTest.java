/*
 * Checks the scene strip on the home screen. homeScreen signs u1 in, makes one home with a lamp
 * and two scenes setting its LightSwitch to 1 and to 0, then opens the home activity by its view
 * intent. card lays the strip out at a fixed size so its view holders exist. The tests tap a card,
 * then read the lamp's property through Nearby or the runs recorded by SceneSetup.
 */
package com.aliyun.iot.ilop.page.device.home.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aliyun.iot.ilop.page.device.home.UserHomeFragment;
import com.aliyun.iot.ilop.page.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cloud.Devices;
import devices.Nearby;
import testsupport.HomePages;
import testsupport.SceneSetup;
import testsupport.StandIns;

/** The current home's scene strip on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeSceneTest {
    /**
     * Set by homeScreen, so a test must call homeScreen before it uses lamp.
     */
    private String lamp;

    @After
    public void tearDown() {
        // Resets whatever StandIns holds after every test, so the home, lamp and scenes do not
        // carry over.
        StandIns.reset();
    }

    private HomeActivity homeScreen() throws Exception {
        HomePages.signedIn("u1");
        String home = HomePages.addHome("Home");
        lamp = Devices.add("u1", home, "a1LightBulb", "lamp");
        SceneSetup.scene(home, "Lights on", null, SceneSetup.set(lamp, "LightSwitch", 1));
        SceneSetup.scene(home, "Lights off", null, SceneSetup.set(lamp, "LightSwitch", 0));
        return (HomeActivity) HomePages.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://com.aliyun.iot.ilop/page/home")));
    }

    private static View card(HomeActivity page, int position) {
        // The strip is mRecycle of the first fragment, cast to UserHomeFragment.
        RecyclerView strip = ((UserHomeFragment) page.fragments[0]).mRecycle;
        // Measuring and laying out at 480 by 200 pixels creates the view holders. Without it
        // findViewHolderForAdapterPosition returns null and itemView throws.
        strip.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 480, 200);
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theStripShowsTheHomesScenesAndATapRunsOneInTheCloud() throws Exception {
        HomeActivity page = homeScreen();
        assertTrue(HomePages.texts(page).containsAll(java.util.Arrays.asList("Lights on", "Lights off")));

        // Position 0 is Lights on, the first scene made, so after settling the lamp's LightSwitch
        // is expected to be 1.
        card(page, 0).performClick();
        HomePages.settle();
        assertEquals(1, Nearby.byIotId(lamp).properties.get("LightSwitch"));
    }

    @Test
    public void aSceneWithAnOfflineDeviceAsksBeforeItRuns() throws Exception {
        HomeActivity page = homeScreen();
        // The lamp gets status 3 before the tap; in this case the test expects a confirmation
        // dialog rather than a run.
        Devices.setStatus(lamp, 3);

        card(page, 1).performClick();
        HomePages.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // No run is recorded while the dialog is open. The positive button runs Lights off, and
        // its recorded result is 0.
        assertEquals(0, SceneSetup.runs().size());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HomePages.settle();
        assertEquals("Lights off", SceneSetup.runs().get(0).sceneName);
        assertEquals(Integer.valueOf(0), SceneSetup.runs().get(0).result);
    }
}
