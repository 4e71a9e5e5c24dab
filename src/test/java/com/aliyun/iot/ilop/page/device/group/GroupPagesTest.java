/*
 * Walks the home screen's groups tab through making and editing control groups, starting from
 * GroupsTabTest's signed-in home that already holds a group named Lights. Making a group goes from
 * the tab to the product picker and then to the create page. There, clicking a row's
 * iv_delete_device button puts that device into the selection counted by getAddDeviceCount, and
 * mOk sends the group. Editing goes from a group row's menu to the add_group route. Outcomes are
 * checked in the cloud's group list, in the Nearby devices' group sets and in the tab's row texts
 * after HomeScreen.settle.
 */
package com.aliyun.iot.ilop.page.device.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.home.tab.group.GroupListFragment;
import com.aliyun.iot.ilop.page.device.home.tab.group.GroupsTabTest;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cloud.Devices;
import devices.Nearby;
import testsupport.HomePages;
import testsupport.HomeScreen;
import testsupport.Rows;
import testsupport.StandIns;

/** Making a control group (product picker, create sheet) and editing one (add_group page), from the groups tab. */
@RunWith(RobolectricTestRunner.class)
public class GroupPagesTest {
    @After
    public void tearDown() {
        StandIns.reset();
    }

    @Test
    public void aGroupIsMadeOfTwoDevicesOfAPickedProductAndThePickerCloses() throws Exception {
        GroupsTabTest tabs = new GroupsTabTest();
        GroupListFragment tab = tabs.openWithGroup();
        String plug1 = Devices.add("u1", tabs.homeId, "a1PowerPlug", "plug2");
        // combo1 is placed nearby as a COMBO_SUBTYPE_0X03_DEVICE before it is bound, so its row
        // later answers with a dialog instead of joining the group.
        Nearby.place("a1PowerPlug", "combo1", DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE);
        Devices.add("u1", tabs.homeId, "a1PowerPlug", "combo1");
        Devices.add("u1", tabs.homeId, "a1BleLamp", "lamp1");
        Devices.add("u1", tabs.homeId, "a1BleLamp", "lamp2");
        Rows.click(tab.rootView, "Add group");
        GroupProductListAct products = (GroupProductListAct) HomePages.start(shadowOf(tabs.home).getNextStartedActivity());
        // The picker lists one row for each product the new devices bring, so position 0 is the
        // power plug and position 1 the Bluetooth lamp.
        assertEquals(Arrays.asList("Add group", "Back", "Power plug", "Bluetooth lamp"), HomePages.texts(products));

        Rows.holder(products.recyclerView, 1).itemView.performClick();
        GroupCreateActivity lamps = (GroupCreateActivity) HomePages.start(shadowOf(products).getNextStartedActivity());
        // Rows.settleUntil waits for the presenter to load the lamp product's two devices before a
        // row is clicked.
        Rows.settleUntil(() -> lamps.presenter.getData().size() == 2);
        Rows.holder(lamps.recyclerView, 1).itemView.findViewById(R.id.iv_delete_device).performClick();
        // A Bluetooth device is refused with a toast, and the page is finished so that the picker
        // is on top again for the next choice.
        assertEquals("Bluetooth devices cannot be used here", ShadowToast.getTextOfLatestToast());
        lamps.finish();

        Rows.holder(products.recyclerView, 0).itemView.performClick();
        GroupCreateActivity create = (GroupCreateActivity) HomePages.start(shadowOf(products).getNextStartedActivity());
        assertEquals("Power plug group", create.groupNameTv.getText().toString());
        Rows.settleUntil(() -> create.presenter.getData().size() == 3);
        // Row 3 is the combo device, which opens a LinkAlertDialog and leaves the selection count
        // at 0.
        Rows.holder(create.recyclerView, 3).itemView.findViewById(R.id.iv_delete_device).performClick();
        Rows.settleUntil(() -> ShadowDialog.getLatestDialog() instanceof LinkAlertDialog);
        assertTrue(Rows.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("This function can be used"));
        assertEquals(0, create.presenter.getAddDeviceCount());
        Rows.holder(create.recyclerView, 1).itemView.findViewById(R.id.iv_delete_device).performClick();
        Rows.settleUntil(() -> create.presenter.getAddDeviceCount() == 1);
        create.mOk.performClick();
        // One selected device is not enough, so saving is refused with a toast and the page stays
        // open.
        assertEquals("Add at least 2 devices", ShadowToast.getTextOfLatestToast());
        Rows.holder(create.recyclerView, 2).itemView.findViewById(R.id.iv_delete_device).performClick();
        Rows.settleUntil(() -> create.presenter.getAddDeviceCount() == 2);
        create.mOk.performClick();
        // Settling lets the cloud call complete and both pages finish before they are checked.
        HomeScreen.settle();

        assertTrue(create.isFinishing());
        assertTrue(products.isFinishing());
        // The new group comes second in the cloud's list, after Lights, and has exactly the two
        // chosen members.
        Map<String, Object> group = GroupsTabTest.groups().get(1);
        assertEquals("Power plug group", group.get("name"));
        assertEquals(2, ((List<?>) group.get("members")).size());
        assertTrue(Nearby.byIotId(plug1).groups.contains(group.get("elementId")));
        // The tab reloads with both groups and their online counts, followed by the Add group row.
        assertEquals(Arrays.asList("Lights", "2/2 online", "Power plug group", "2/2 online", "Add group"), Rows.texts(tab.rootView));
    }

    @Test
    public void aGroupTheCloudRefusesShowsWhyAndTheSpinnerGoes() throws Exception {
        GroupsTabTest tabs = new GroupsTabTest();
        GroupListFragment tab = tabs.openWithGroup();
        String plug2 = Devices.add("u1", tabs.homeId, "a1PowerPlug", "plug2");
        Rows.click(tab.rootView, "Add group");
        GroupProductListAct products = (GroupProductListAct) HomePages.start(shadowOf(tabs.home).getNextStartedActivity());
        Rows.holder(products.recyclerView, 0).itemView.performClick();
        GroupCreateActivity create = (GroupCreateActivity) HomePages.start(shadowOf(products).getNextStartedActivity());
        Rows.settleUntil(() -> create.presenter.getData().size() == 2);
        Rows.holder(create.recyclerView, 1).itemView.findViewById(R.id.iv_delete_device).performClick();
        Rows.settleUntil(() -> create.presenter.getAddDeviceCount() == 1);
        Rows.holder(create.recyclerView, 2).itemView.findViewById(R.id.iv_delete_device).performClick();
        Rows.settleUntil(() -> create.presenter.getAddDeviceCount() == 2);
        // The plug is unbound from the cloud after it was chosen, so the create call fails with
        // the cloud's "no device" message.
        Devices.unbindElsewhere(plug2);
        create.mOk.performClick();
        HomeScreen.settle();

        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("no device " + plug2));
        // On failure the progress dialog is dismissed and the create page stays open, so the user
        // can try again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(create.isFinishing());
    }

    @Test
    public void editingAGroupRenamesItAndReplacesItsMembers() throws Exception {
        GroupsTabTest tabs = new GroupsTabTest();
        GroupListFragment tab = tabs.openWithGroup();
        String light3 = Devices.add("u1", tabs.homeId, "a1LightBulb", "light3");
        // Opening the row shows the Edit group entry that is clicked next; that click starts the
        // add_group route.
        GroupsTabTest.row(tab, 1).findViewById(R.id.ll_open_group).performClick();
        Rows.click(tab.rootView, "Edit group");
        Intent toEdit = shadowOf(tabs.home).getNextStartedActivity();
        assertEquals("https://com.aliyun.iot.ilop/page/device/group/add_group", toEdit.getDataString());
        EditDeviceGroupActivity edit = (EditDeviceGroupActivity) HomePages.start(toEdit);
        RecyclerView list = edit.findViewById(R.id.rv_group_devices);
        // The header is followed by three Ceiling light rows: the group's two members and then
        // light3.
        assertEquals(Arrays.asList("Lights", "Ceiling light", "Ceiling light", "Ceiling light"), Rows.texts(list));

        Rows.holder(list, 1).itemView.findViewById(R.id.iv_delete_device).performClick();
        // Removing row 1 and adding row 3 leaves light2 and light3, the member list asserted after
        // saving.
        Rows.holder(list, 3).itemView.findViewById(R.id.iv_add_device).performClick();
        edit.nameEt.setText("Hall lights");
        Rows.click(edit.findViewById(R.id.top_bar), "Save");
        HomeScreen.settle();

        // Saving answers RESULT_OK to the caller, and the tab's rows show the new name.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        Map<String, Object> group = GroupsTabTest.groups().get(0);
        assertEquals("Hall lights", group.get("name"));
        assertEquals(Arrays.asList(tabs.light2, light3), group.get("members"));
        assertEquals(Arrays.asList("Hall lights", "2/2 online", "Add group"), Rows.texts(tab.rootView));
    }
}
