/*
 * Drives a three-light batch bind from start to end. The add-device page groups the lights into
 * one row, and tapping that row yields the batch intent. One light is then removed so its bind
 * fails, placed again and retried. The test expects Done to finish with RESULT_OK and open the
 * group setup guide with all three iotIds, and the add-device page to finish on that result.
 */
package com.aliyun.iot.ilop.module.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Finds.shows;
import static testsupport.Finds.until;

import android.app.Activity;
import android.content.Intent;

import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.iot.ilop.module.find.DeviceNearActivity;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.utils.UserHomeCachHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import devices.Nearby;
import testsupport.Finds;
import testsupport.HomePages;
import testsupport.Panels;

/** Batch bind of same-product devices, opened from the grouped row of the add-device page. */
@RunWith(RobolectricTestRunner.class)
public class BatchBindTest {

    @Before
    public void setUp() {
        Finds.pauseFrames();
    }

    @After
    public void tearDown() {
        Finds.reset();
        // The home id is static, so it is cleared here; otherwise the next test would inherit this
        // home.
        UserHomeCachHelper.homeID = "";
    }

    @Test
    public void theGroupIsBoundAFailedDeviceIsRetriedAndTheGroupSetupOpens() throws Exception {
        List<Nearby.Device> lights = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            lights.add(Nearby.place("a1LightBulb", "light-" + i, DiscoveryType.LOCAL_ONLINE_DEVICE));
        }
        HomePages.signedIn("u1");
        UserHomeCachHelper.homeID = HomePages.addHome("Home");
        DeviceNearActivity add = (DeviceNearActivity) Finds.route("page/deviceAdd");
        until(() -> shows(add, "3 devices"));
        Panels.tap(add, "Ceiling light");
        Intent batchIntent = Finds.next();
        // light-3 is removed after the intent is taken but before the batch page starts, so its
        // bind fails with the 404 error that the retry later clears.
        Nearby.remove(lights.get(2));
        Activity batch;
        // The cloud answers no bind until the block ends, so the page is still binding when Back is pressed.
        synchronized (cloud.Cloud.class) {
            batch = Robolectric.buildActivity(BatchBindingActivity.class, batchIntent).setup().get();
            batch.onBackPressed();
            LinkAlertDialog exit = (LinkAlertDialog) ShadowDialog.getLatestDialog();
            assertTrue("asks before leaving while binding", exit.isShowing());
            // Clicking the positive button leaves the page running, as the next assert shows, so
            // that button is the choice to keep binding.
            exit.getButton(LinkAlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(!batch.isFinishing());
        }

        // Once the block ends the cloud answers: the first two lights get iotIds and the missing
        // one leaves a Retry button.
        until(() -> lights.get(0).iotId != null && lights.get(1).iotId != null && shows(batch, "Retry"));
        assertTrue(HomePages.texts(batch).toString(), HomePages.texts(batch).stream().anyMatch(t -> t.endsWith("Error code:404")));

        // light-3 is placed again as a new Nearby.Device, so the retried bind is checked through
        // this object's iotId.
        Nearby.Device back = Nearby.place("a1LightBulb", "light-3", DiscoveryType.LOCAL_ONLINE_DEVICE);
        Panels.tap(batch, "Retry");
        until(() -> back.iotId != null && shows(batch, "Done"));
        Panels.tap(batch, "Done");

        assertTrue(batch.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(batch).getResultCode());
        Intent guide = Finds.next();
        assertEquals("https://com.aliyun.iot.ilop/page/device/group/deploy/guide", guide.getDataString());
        assertTrue(guide.getStringArrayListExtra("DEVICE_BIND_SUCCESS").containsAll(
                Arrays.asList(lights.get(0).iotId, lights.get(1).iotId, back.iotId)));
        // The batch page was built directly rather than started by the add-device page, so its OK
        // result is handed to that page by hand.
        shadowOf(add).receiveResult(batchIntent, Activity.RESULT_OK, null);
        assertTrue(add.isFinishing());
    }
}
