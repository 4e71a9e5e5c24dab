/*
 * Checks the limits kept by the pages that follow binding. It reuses DeployGuideTest's static
 * helpers to open routes, pick chooser rows and read stored records, and DeployGroupGuideTest to
 * open the guide for several bound devices. Each test builds its account and home through
 * HomePages and Devices, then acts on the page's views and calls HomePages.settle. After that it
 * reads the latest toast, the page's fields, the next started intent or the stored records. The
 * reset in tearDown keeps one test's data out of the next.
 */
package com.aliyun.iot.ilop.page.deviceadd.deployguide.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.aliyun.iot.ilop.page.device.home.tab.room.RoomsTabTest;
import com.aliyun.iot.modules.api.IControlGroupModule;
import com.aliyun.iot.modules.base.ModuleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cloud.Devices;
import cloud.Groups;
import testsupport.HomePages;
import testsupport.Rows;
import testsupport.StandIns;

/** The limits the pages after adding keep: full rooms, twenty groups, two devices a group, empty names, unknown devices. */
@RunWith(RobolectricTestRunner.class)
public class DeployRulesTest {
    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so the homes and devices created here never
        // reach the next test.
        StandIns.reset();
    }

    @Test
    public void aFullRoomIsRefusedAndWithoutARoomThePanelOpensAtOnce() throws Exception {
        HomePages.signedIn("u1");
        String homeId = HomePages.addHome("Home A");
        List<String> full = new ArrayList<>();
        // Puts 101 plugs into RoomsTabTest.room(1), more than the 99 the refusal toast names. The
        // test relies on that room being the one listed as Bedroom, since Bedroom is the row
        // picked below.
        for (int i = 0; i < 101; i++) {
            full.add(Devices.add("u1", homeId, "a1PowerPlug", "plug" + i));
        }
        RoomsTabTest.putInRoom(homeId, RoomsTabTest.room(1), full.toArray(new String[0]));
        String light = Devices.add("u1", homeId, "a1LightBulb", "light1");
        Bundle extras = new Bundle();
        extras.putString("IOTID", light);
        DeployDeviceGuideSuccessActivity page = (DeployDeviceGuideSuccessActivity) DeployGuideTest.open("page/device/deploy/guide", extras);

        page.mDeviceAddRoom.performClick();
        DeployGuideTest.pick("Bedroom");
        assertEquals("A group holds at most 99 devices", ShadowToast.getTextOfLatestToast());
        // The refusal leaves mCurrentRoom null, so OK below has no room to move the light into.
        assertNull(page.mCurrentRoom);
        page.mDeviceOk.performClick();
        HomePages.settle();
        // With no room chosen, OK still starts the panel, carrying the light's id as iotId.
        assertEquals(light, shadowOf(page).getNextStartedActivity().getStringExtra("iotId"));
        // Kitchen stays empty, showing the light went into no room on OK.
        assertEquals(Arrays.asList(), DeployGuideTest.room(homeId, "Kitchen").get("devices"));
    }

    @Test
    public void aDeviceOfNoHomeOfTheAccountShowsNoNameAndOpensNothing() throws Exception {
        HomePages.signedIn("u1");
        HomePages.addHome("Home A");
        Bundle extras = new Bundle();
        // An id that is not among any of u1's devices.
        extras.putString("IOTID", "iotElsewhere");
        DeployDeviceGuideSuccessActivity page = (DeployDeviceGuideSuccessActivity) DeployGuideTest.open("page/device/deploy/guide", extras);
        // The label is fully empty, without even the pencil suffix a known device gets.
        assertEquals("", page.mDeviceNameText.getText().toString());
        page.mDeviceOk.performClick();
        HomePages.settle();
        // With an unknown device, OK starts nothing but still finishes the page.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(page.isFinishing());
    }

    @Test
    public void noGroupPageAtTwentyGroupsAndAGroupNeedsTwoDevices() throws Exception {
        DeployGroupGuideTest test = new DeployGroupGuideTest();
        // open(2) gives the group guide with two bound devices, whose ids are in test.lights, in
        // test.homeId.
        DeployDeviceGroupGuideSuccessActivity guide = test.open(2);
        guide.mDeviceGroup.performClick();
        HomePages.settle();
        DeployDeviceAddGroupActivity page = (DeployDeviceAddGroupActivity) HomePages.start(shadowOf(guide).getNextStartedActivity());
        // Deleting the first of the two rows leaves one device, below the minimum of two, so OK is
        // refused with a toast and the page stays open.
        Rows.holder(page.mRefreshLayout, 0).itemView.findViewById(com.aliyun.iot.ilop.page.device.add.qrcode.R.id.iv_delete_device).performClick();
        page.mOkImg.performClick();
        assertEquals("Add at least 2 devices", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        // Creates 20 groups of two plugs each straight through the control-group module; settle
        // lets all 20 finish before they are counted.
        for (int i = 0; i < 20; i++) {
            List<String> pair = Arrays.asList(Devices.add("u1", test.homeId, "a1PowerPlug", "a" + i),
                    Devices.add("u1", test.homeId, "a1PowerPlug", "b" + i));
            ModuleManager.getInstance().getModule(IControlGroupModule.class)
                    .createControlGroup(test.homeId, "Group " + i, "a1PowerPlug", pair, new RoomsTabTest.Done());
        }
        HomePages.settle();
        assertEquals(20, Groups.groupsForTests("u1", test.homeId).size());
        guide.mDeviceGroup.performClick();
        HomePages.settle();
        // At 20 groups the button shows the toast and starts no page, so the limit is checked
        // before navigating.
        assertEquals("At most 20 groups per home", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void anEmptyBatchNameIsRefused() throws Exception {
        DeployGroupGuideTest test = new DeployGroupGuideTest();
        DeployDeviceGroupGuideSuccessActivity guide = test.open(2);
        guide.mDeviceNameLl.performClick();
        // The name row of the group guide opens a dialog whose batch option starts the batch
        // rename page.
        testsupport.HomeScreen.tapInDialog("Rename in batch");
        DeviceBatchResetNameActivity batch = (DeviceBatchResetNameActivity) HomePages.start(shadowOf(guide).getNextStartedActivity());
        // An empty name is refused with a toast, the page stays open, and the first device's
        // nickName stays null, showing nothing was saved.
        batch.mDeviceNameEdit.setText("");
        batch.mOKImg.performClick();
        HomePages.settle();
        assertEquals("The input cannot be empty", ShadowToast.getTextOfLatestToast());
        assertFalse(batch.isFinishing());
        assertNull(DeployGuideTest.device(test.homeId, test.lights.get(0)).get("nickName"));
    }
}
