/*
 * Covers the groups tab of the home screen, using the home that openWithGroup builds: two lights
 * in a group named Lights and a plug outside it, made through the control group module as another
 * phone would, with the tab at pager index 2 refreshed. Tests act on rows found by row, settle
 * pending work, then compare Rows.texts of the tab, the group records in cloud.Groups and the
 * device properties seen through Nearby. Done makes every direct module call fail the test on
 * error, so a setup problem shows at the call.
 */
package com.aliyun.iot.ilop.page.device.home.tab.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.home.HomeActivity;
import com.aliyun.iot.modules.api.IControlGroupModule;
import com.aliyun.iot.modules.base.ModuleManager;
import com.chad.library.adapter.base.DraggableController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cloud.Devices;
import cloud.Groups;
import cloud.Homes;
import devices.Nearby;
import testsupport.HomePages;
import testsupport.HomeScreen;
import testsupport.Rows;
import testsupport.StandIns;
import unnamed.ApiCallback;

/** The groups tab of the home page: the home's control groups, their members, switch and panel. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTabTest {
    /**
     * The next four fields are filled by openWithGroup and read by the tests; they are null until
     * it runs.
     */
    public HomeActivity home;
    public String homeId;
    public String light1;
    public String light2;

    @After
    public void tearDown() {
        // Resets whatever StandIns holds after every test, so devices and groups do not carry
        // over.
        StandIns.reset();
    }

    @Test
    public void theTabShowsTheGroupsAndOpensAndClosesAGroupsMembers() throws Exception {
        GroupListFragment tab = openWithGroup();
        // The Lights group row is at adapter position 1 in every test here.
        assertEquals(Arrays.asList("Lights", "2/2 online", "Add group"), Rows.texts(tab.rootView));

        // ll_open_group toggles the member list. Open, it shows each member's name (both lights
        // read Ceiling light) and Edit group; a second tap brings back the closed texts.
        row(tab, 1).findViewById(R.id.ll_open_group).performClick();
        HomeScreen.settle();
        assertEquals(Arrays.asList("Lights", "2/2 online", "Ceiling light", "Ceiling light", "Edit group", "Add group"),
                Rows.texts(tab.rootView));

        row(tab, 1).findViewById(R.id.ll_open_group).performClick();
        HomeScreen.settle();
        assertEquals(Arrays.asList("Lights", "2/2 online", "Add group"), Rows.texts(tab.rootView));
    }

    @Test
    public void switchingAGroupSetsTheSwitchOfEveryMember() throws Exception {
        GroupListFragment tab = openWithGroup();
        row(tab, 1).findViewById(R.id.ll_device_group_switch).performClick();
        // The switch reply arrives asynchronously, so settleUntil keeps settling until the group's
        // first property reads "1". Only then are both lights checked.
        Rows.settleUntil(() -> "1".equals(tab.mDeviceGroup.get(0).getGroupItemData().getPropertyList().get(0).getValue()));
        assertEquals(1, Nearby.byIotId(light1).properties.get("LightSwitch"));
        assertEquals(1, Nearby.byIotId(light2).properties.get("LightSwitch"));

        row(tab, 1).findViewById(R.id.ll_device_group_switch).performClick();
        Rows.settleUntil(() -> "0".equals(tab.mDeviceGroup.get(0).getGroupItemData().getPropertyList().get(0).getValue()));
        assertEquals(0, Nearby.byIotId(light1).properties.get("LightSwitch"));
        assertEquals(0, Nearby.byIotId(light2).properties.get("LightSwitch"));
    }

    @Test
    public void aGroupOpensItsPanelWithTheMasterAndTheListReloadsOnReturn() throws Exception {
        GroupListFragment tab = openWithGroup();
        // Tapping the row itself, not its switch, starts the panel.
        row(tab, 1).performClick();
        HomeScreen.settle();
        Intent panel = shadowOf(home).getNextStartedActivity();
        // resolveActivity is non-null only if some activity in the manifest accepts the intent.
        assertNotNull("the panel opens in the plugin container", RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(panel, 0));
        String groupId = (String) groups().get(0).get("elementId");
        // The panel receives light1 as iotId, the first member, together with the group and home
        // ids.
        assertEquals(Arrays.asList(light1, groupId, homeId), Arrays.asList(panel.getStringExtra("iotId"),
                panel.getStringExtra("controlGroupId"), panel.getStringExtra("homeId")));

        // The rename goes through the module directly. pause and resume then show that the tab
        // reloads on resume, since nothing else refreshes it here.
        call().controlGroupRename(homeId, groupId, "Hall lights", new Done());
        HomeScreen.settle();
        tab.onPause();
        tab.onResume();
        HomeScreen.settle();
        assertEquals("Hall lights", Rows.texts(tab.rootView).get(0));
    }

    @Test
    public void inEditModeAGroupIsDraggedRenamedWithinTheCloudsRuleAndDeleted() throws Exception {
        GroupListFragment tab = openWithGroup();
        String plug2 = Devices.add("u1", homeId, "a1PowerPlug", "plug2");
        // plug1's id was not kept by openWithGroup. It is read at index 2 of the device list,
        // after light1 and light2.
        String plug1 = (String) Devices.devicesForTests("u1", homeId).get(2).get("iotId");
        call().createControlGroup(homeId, "Plugs", "a1PowerPlug", Arrays.asList(plug1, plug2), new Done());
        // Refreshing makes the new Plugs group appear at position 2.
        tab.onRefresh(homeId);
        HomeScreen.settle();

        // A long click on Plugs enters edit mode and makes it the group the popup acts on.
        row(tab, 2).performLongClick();
        DraggableController drag = tab.mDeviceGroupAdapter.getDraggableController();
        // The drag is driven through DraggableController: start at 2, move over 1, end. The holder
        // at 2 is fetched again after the start.
        drag.onItemDragStart(Rows.holder(tab.mDeviceGroupRV, 2));
        RecyclerView.ViewHolder plugs = Rows.holder(tab.mDeviceGroupRV, 2);
        drag.onItemDragMoving(plugs, Rows.holder(tab.mDeviceGroupRV, 1));
        drag.onItemDragEnd(plugs);
        HomeScreen.settle();
        // names reads the cloud, so the new order must have been saved, not only shown.
        assertEquals(Arrays.asList("Plugs", "Lights"), names());

        View popup = tab.mEditPopupWindow.getContentView();
        popup.findViewById(R.id.home_edit_rename_btn).performClick();
        // This name is longer than 60 characters, so it is refused with a toast; the second
        // attempt with Sockets succeeds.
        HomePages.save("Plugs of the living room, the kitchen, the hall and the garage");
        HomeScreen.settle();
        assertEquals("a group name has 1 to 60 characters", ShadowToast.getTextOfLatestToast());
        popup.findViewById(R.id.home_edit_rename_btn).performClick();
        HomePages.save("Sockets");
        HomeScreen.settle();
        assertEquals(Arrays.asList("Sockets", "Lights"), names());

        popup.findViewById(R.id.home_edit_del_btn).performClick();
        // Delete asks for confirmation, and OK is clicked in the latest dialog.
        Rows.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        HomeScreen.settle();
        assertEquals(Arrays.asList("Lights"), names());
        // After deletion plug1 belongs to no group and Sockets is gone from the tab.
        assertTrue(Nearby.byIotId(plug1).groups.isEmpty());
        assertFalse(Rows.texts(tab.rootView).contains("Sockets"));
    }

    @Test
    public void aGroupDeletedOnAnotherPhoneLeavesTheTabOnRefresh() throws Exception {
        GroupListFragment tab = openWithGroup();
        // The group is deleted through the module; the tab is expected to drop it only once
        // onRefresh runs.
        call().batchDeleteControlGroup(homeId, Arrays.asList((String) groups().get(0).get("elementId")), new Done());
        HomeScreen.settle();
        tab.onRefresh(homeId);
        HomeScreen.settle();
        assertFalse(Rows.texts(tab.rootView).contains("Lights"));
    }

    static List<String> names() {
        List<String> names = new ArrayList<>();
        // The names follow the cloud's group order for u1's first home.
        for (Map<String, Object> group : groups()) {
            names.add((String) group.get("name"));
        }
        return names;
    }

    /** The home with two lights and a plug, the lights in group "Lights" (made as another phone would), the tab shown. */
    public GroupListFragment openWithGroup() throws Exception {
        home = HomeScreen.open("u1", "Home A").get();
        homeId = (String) Homes.homesForTests("u1").get(0).get("homeId");
        light1 = Devices.add("u1", homeId, "a1LightBulb", "light1");
        light2 = Devices.add("u1", homeId, "a1LightBulb", "light2");
        Devices.add("u1", homeId, "a1PowerPlug", "plug1");
        call().createControlGroup(homeId, "Lights", "a1LightBulb", Arrays.asList(light1, light2), new Done());
        HomeScreen.settle();
        // The pager must be on item 2 before its fragment is taken from tabFragmens.
        HomeScreen.house(home).tabViewPager.setCurrentItem(2);
        GroupListFragment tab = (GroupListFragment) HomeScreen.house(home).tabFragmens.get(2);
        // The group was made after the home screen opened, so the tab is refreshed for it to
        // appear.
        tab.onRefresh(homeId);
        HomeScreen.settle();
        return tab;
    }

    public static List<Map<String, Object>> groups() {
        return Groups.groupsForTests("u1", (String) Homes.homesForTests("u1").get(0).get("homeId"));
    }

    public static View row(GroupListFragment tab, int position) {
        // The row is the item view of the holder at this adapter position.
        return Rows.holder(tab.mDeviceGroupRV, position).itemView;
    }

    static IControlGroupModule call() {
        return ModuleManager.getInstance().getModule(IControlGroupModule.class);
    }

    /** A module call that must succeed. */
    static class Done extends ApiCallback<Object> {
        @Override
        public void onSuccess(Object o) {
        }

        @Override
        public void onFail(int code, String msg) {
            // Turns any failed module call into an AssertionError carrying its code and message.
            throw new AssertionError(code + " " + msg);
        }
    }
}
