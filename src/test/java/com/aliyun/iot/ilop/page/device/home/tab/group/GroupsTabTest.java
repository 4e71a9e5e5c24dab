package com.aliyun.iot.ilop.page.device.home.tab.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.home.HomeActivity;
import com.aliyun.iot.modules.api.IControlGroupModule;
import com.aliyun.iot.modules.base.ModuleManager;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloud.Devices;
import cloud.Groups;
import cloud.Homes;
import devices.Nearby;
import testsupport.HomeScreen;
import testsupport.Rows;
import testsupport.StandIns;
import unnamed.ApiCallback;

/** The groups tab of the home page: the home's control groups, their members, switch and panel. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTabTest {
    private HomeActivity home;
    private String homeId;
    private String light1;
    private String light2;

    @After
    public void tearDown() {
        StandIns.reset();
    }

    @Test
    public void theTabShowsTheGroupsAndOpensAndClosesAGroupsMembers() throws Exception {
        GroupListFragment tab = openWithGroup();
        assertEquals(Arrays.asList("Lights", "2/2 online", "Add group"), Rows.texts(tab.rootView));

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
        row(tab, 1).performClick();
        HomeScreen.settle();
        Intent panel = shadowOf(home).getNextStartedActivity();
        assertEquals("link://router/a1LightBulb", panel.getDataString());
        String groupId = (String) groups().get(0).get("elementId");
        assertEquals(Arrays.asList(light1, groupId, homeId), Arrays.asList(panel.getStringExtra("iotId"),
                panel.getStringExtra("controlGroupId"), panel.getStringExtra("homeId")));

        call().controlGroupRename(homeId, groupId, "Hall lights", new Done());
        HomeScreen.settle();
        tab.onPause();
        tab.onResume();
        HomeScreen.settle();
        assertEquals("Hall lights", Rows.texts(tab.rootView).get(0));
    }

    /** The home with two lights and a plug, the lights in group "Lights" (made as another phone would), the tab shown. */
    private GroupListFragment openWithGroup() throws Exception {
        home = HomeScreen.open("u1", "Home A").get();
        homeId = (String) Homes.homesForTests("u1").get(0).get("homeId");
        light1 = Devices.add("u1", homeId, "a1LightBulb", "light1");
        light2 = Devices.add("u1", homeId, "a1LightBulb", "light2");
        Devices.add("u1", homeId, "a1PowerPlug", "plug1");
        call().createControlGroup(homeId, "Lights", "a1LightBulb", Arrays.asList(light1, light2), new Done());
        HomeScreen.settle();
        HomeScreen.house(home).tabViewPager.setCurrentItem(2);
        GroupListFragment tab = (GroupListFragment) HomeScreen.house(home).tabFragmens.get(2);
        tab.onRefresh(homeId);
        HomeScreen.settle();
        return tab;
    }

    static List<Map<String, Object>> groups() {
        return Groups.groupsForTests("u1", (String) Homes.homesForTests("u1").get(0).get("homeId"));
    }

    static View row(GroupListFragment tab, int position) {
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
            throw new AssertionError(code + " " + msg);
        }
    }
}
