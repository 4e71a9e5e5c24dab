/*
 * Exercises the cloud's control-group rules through the IControlGroupModule that ModuleManager
 * returns. RoomRulesTest.answer turns each callback into a result string: "ok" or an error code.
 * One home gets two lights and a plug. The test checks which groups may be created and then
 * removes a member elsewhere to see the group turn invalid, reading groups back through
 * GroupsTabTest.groups().
 */
package com.aliyun.iot.modules.controlgroup;

import static org.junit.Assert.assertEquals;

import com.aliyun.iot.ilop.page.device.home.tab.group.GroupsTabTest;
import com.aliyun.iot.modules.api.IControlGroupModule;
import com.aliyun.iot.modules.base.ModuleManager;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloud.Devices;
import testsupport.HomePages;
import testsupport.StandIns;

import static com.aliyun.iot.modules.room.RoomRulesTest.answer;

/** The cloud's control-group rules through the app's module: members, product, one group a device, invalid groups. */
@RunWith(RobolectricTestRunner.class)
public class ControlGroupRulesTest {
    @After
    public void tearDown() {
        StandIns.reset();
    }

    @Test
    public void aGroupHasTwoOrMoreFreeDevicesOfItsProductAndTurnsInvalidWhenMembersGo() throws Exception {
        HomePages.signedIn("u1");
        String homeId = HomePages.addHome("Home A");
        String light1 = Devices.add("u1", homeId, "a1LightBulb", "light1");
        String light2 = Devices.add("u1", homeId, "a1LightBulb", "light2");
        String plug = Devices.add("u1", homeId, "a1PowerPlug", "plug1");
        // One light alone gets "400", a light mixed with the plug gets "400", and two lights get
        // "ok". The same two lights in a second group get "400", since a device may belong to only
        // one group.
        assertEquals("400", answer(cb -> module().createControlGroup(homeId, "One", "a1LightBulb", Arrays.asList(light1), cb)));
        assertEquals("400", answer(cb -> module().createControlGroup(homeId, "Mixed", "a1LightBulb", Arrays.asList(light1, plug), cb)));
        assertEquals("ok", answer(cb -> module().createControlGroup(homeId, "Lights", "a1LightBulb", Arrays.asList(light1, light2), cb)));
        assertEquals("400", answer(cb -> module().createControlGroup(homeId, "Again", "a1LightBulb", Arrays.asList(light2, light1), cb)));
        // The single group created above. Shrinking it to one member is refused with "400", and
        // renaming an unknown id gives "404".
        String groupId = (String) GroupsTabTest.groups().get(0).get("elementId");
        assertEquals("400", answer(cb -> module().controlGroupDeviceListUpdata(homeId, groupId, Arrays.asList(light1), cb)));
        assertEquals("404", answer(cb -> module().controlGroupRename(homeId, "group9", "Name", cb)));

        // After light2 is unbound outside the app, the group reports INVALID with one device, and
        // light1 is its master device.
        Devices.unbindElsewhere(light2);
        Map<String, Object> group = GroupsTabTest.groups().get(0);
        assertEquals(Arrays.asList("INVALID", 1, light1), Arrays.asList(group.get("controlGroupStatus"), group.get("deviceCnt"),
                group.get("masterDeviceIotId")));
    }

    /**
     * Looks the module up on every call instead of holding it in a field.
     */
    static IControlGroupModule module() {
        return ModuleManager.getInstance().getModule(IControlGroupModule.class);
    }
}
