/*
 * Covers the rooms tab of the home screen against the rooms that cloud.Homes keeps for u1's first
 * home. A new home comes with six rooms. Tests add devices with Devices.add, place them through
 * the room module with putInRoom, open the tab with roomsTab, then read it back with shown, or
 * read the cloud with rooms and roomNames. Row views come from holder, which lays the list out
 * first so the holder exists. Direct module calls use Done, so a failed setup call fails the test
 * at once.
 */
package com.aliyun.iot.ilop.page.device.home.tab.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.home.tab.room.create.RoomCreateActivity;
import com.aliyun.iot.ilop.page.device.room.data.RoomUpdateMessage;
import com.aliyun.iot.ilop.page.home.HomeActivity;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.modules.api.IRoomModule;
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
import org.robolectric.shadows.ShadowDialog;

import cloud.Devices;
import cloud.Homes;
import devices.Nearby;
import testsupport.HomePages;
import testsupport.HomeScreen;
import testsupport.Rows;
import testsupport.StandIns;
import de.greenrobot.event.EventBus;
import unnamed.ApiCallback;

/** The rooms tab of the home page: the home's rooms from the cloud, switching a room's devices. */
@RunWith(RobolectricTestRunner.class)
public class RoomsTabTest {
    @After
    public void tearDown() {
        // Resets whatever StandIns holds after every test, so homes, rooms and devices do not
        // carry over.
        StandIns.reset();
    }

    @Test
    public void theTabShowsTheRoomsWithTheirDeviceCountsAndReloadsOnARoomEvent() throws Exception {
        HomeActivity home = HomeScreen.open("u1", "Home A").get();
        String homeId = homeId();
        String light = Devices.add("u1", homeId, "a1LightBulb", "light1");
        String plug = Devices.add("u1", homeId, "a1PowerPlug", "plug1");
        // Both devices go into room 0, the Living room.
        putInRoom(homeId, room(0), light, plug);
        RoomListFragment tab = roomsTab(home);

        // Only the room holding devices shows On and Off buttons. The six rooms are followed by
        // Add room.
        assertEquals(Arrays.asList("Living room", "2 devices", "On", "Off", "Bedroom", "0 devices", "Kitchen", "0 devices",
                "Bathroom", "0 devices", "Dining room", "0 devices", "Study", "0 devices", "Add room"), shown(tab));

        // Garage is created through the module. The tab only shows it after a ROOM_UPDATE message
        // is posted on the default EventBus.
        call().createRoom(homeId, "Garage", null, new Done());
        HomeScreen.settle();
        RoomUpdateMessage message = new RoomUpdateMessage();
        message.setType(RoomUpdateMessage.TYPE.ROOM_UPDATE);
        EventBus.getDefault().post(message);
        HomeScreen.settle();
        List<String> texts = shown(tab);
        // Only the tail is compared: the new room must sit last, just before Add room.
        assertEquals(Arrays.asList("Garage", "0 devices", "Add room"), texts.subList(texts.size() - 3, texts.size()));
    }

    @Test
    public void switchingARoomOffSetsEachDeviceSwitchOff() throws Exception {
        HomeActivity home = HomeScreen.open("u1", "Home A").get();
        String homeId = homeId();
        String light = Devices.add("u1", homeId, "a1LightBulb", "light1");
        String plug = Devices.add("u1", homeId, "a1PowerPlug", "plug1");
        // plug2 stays outside the room, so its PowerSwitch must remain 0.
        Devices.add("u1", homeId, "a1PowerPlug", "plug2");
        putInRoom(homeId, room(0), light, plug);
        RoomListFragment tab = roomsTab(home);

        // The rooms occupy adapter positions 1 to 6, so Living room is at 1 and Add room at 7.
        row(tab, 1).findViewById(R.id.room_switch_on_btn).performClick();
        HomeScreen.settle();
        assertEquals(1, Nearby.byIotId(light).properties.get("LightSwitch"));
        // Each device gets its own switch property: LightSwitch for the light, PowerSwitch for the
        // plug.
        assertEquals(1, Nearby.byIotId(plug).properties.get("PowerSwitch"));
        assertEquals(0, Nearby.byName("a1PowerPlug", "plug2").properties.get("PowerSwitch"));

        row(tab, 1).findViewById(R.id.room_switch_off_btn).performClick();
        HomeScreen.settle();
        assertEquals(0, Nearby.byIotId(light).properties.get("LightSwitch"));
        assertEquals(0, Nearby.byIotId(plug).properties.get("PowerSwitch"));
        // The room switch is expected to leave Brightness at 80.
        assertEquals(80, Nearby.byIotId(light).properties.get("Brightness"));
    }

    @Test
    public void inEditModeARoomIsDraggedRenamedWithinTwentyCharactersAndDeleted() throws Exception {
        HomeActivity home = HomeScreen.open("u1", "Home A").get();
        RoomListFragment tab = roomsTab(home);

        DraggableController drag = tab.adapter.getDraggableController();
        // Kitchen at position 3 is dragged over Living room at 1, so it becomes first in the cloud
        // order.
        drag.onItemDragStart(holder(tab, 3));
        RecyclerView.ViewHolder kitchen = holder(tab, 3);
        drag.onItemDragMoving(kitchen, holder(tab, 1));
        drag.onItemDragEnd(kitchen);
        HomeScreen.settle();
        assertEquals(Arrays.asList("Kitchen", "Living room", "Bedroom", "Bathroom", "Dining room", "Study"), roomNames());

        tab.homeListEditPopupWindow.getContentView().findViewById(R.id.home_edit_rename_btn).performClick();
        // The popup acts on Kitchen. The 33-character name is kept as its first 20 characters,
        // "The big family kitch", in the cloud and on the tab.
        HomePages.save("The big family kitchen downstairs");
        HomeScreen.settle();
        assertEquals("The big family kitch", roomNames().get(0));
        assertEquals("The big family kitch", shown(tab).get(0));

        // Delete removes the room with no confirmation dialog, and the tab's first row becomes
        // Living room again.
        tab.homeListEditPopupWindow.getContentView().findViewById(R.id.home_edit_del_btn).performClick();
        HomeScreen.settle();
        assertEquals(Arrays.asList("Living room", "Bedroom", "Bathroom", "Dining room", "Study"), roomNames());
        assertEquals("Living room", shown(tab).get(0));
    }

    @Test
    public void aNewRoomTakesItsNameAndThePickedDevicesAfterAskingToMoveOneFromAnotherRoom() throws Exception {
        HomeActivity home = HomeScreen.open("u1", "Home A").get();
        String homeId = homeId();
        String light = Devices.add("u1", homeId, "a1LightBulb", "light1");
        String plug = Devices.add("u1", homeId, "a1PowerPlug", "plug1");
        // The plug starts in room 1, the Bedroom; the light is in no room.
        putInRoom(homeId, room(1), plug);
        RoomListFragment tab = roomsTab(home);
        // Position 7 is Add room, which starts the create-room page.
        row(tab, 7).performClick();
        RoomCreateActivity create = (RoomCreateActivity) HomePages.start(shadowOf(home).getNextStartedActivity());
        // The list pairs the plug with its room, Bedroom.
        assertEquals(Arrays.asList("Devices you can add", "Ceiling light", "Power plug", "Bedroom"),
                Rows.texts(create.deviceListView).subList(0, 4));

        ((EditText) create.deviceListView.findViewById(R.id.create_room_name_et)).setText("Office");
        // The roomless light is added without a question. The plug triggers a move question, which
        // is answered yes.
        addButton(create, "Ceiling light").performClick();
        addButton(create, "Power plug").performClick();
        LinkAlertDialog ask = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The device is in room Bedroom. Move it to this room?", ask.getMessageView().getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // OK creates the room and finishes the page.
        create.createOkBtn.performClick();
        HomeScreen.settle();

        assertTrue(create.isFinishing());
        List<Map<String, Object>> rooms = rooms();
        // The new room is appended at index 6, after the six default rooms, holding both devices
        // in pick order; the Bedroom is left empty.
        assertEquals("Office", rooms.get(6).get("name"));
        assertEquals(Arrays.asList(light, plug), rooms.get(6).get("devices"));
        assertEquals(Arrays.asList(), rooms.get(1).get("devices"));
        assertEquals(Arrays.asList("Office", "2 devices", "On", "Off", "Add room"), last(shown(tab), 5));
    }

    public static String homeId() {
        return (String) Homes.homesForTests("u1").get(0).get("homeId");
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> rooms() {
        // The cast is unchecked; the rooms entry is read as a list of room maps.
        return (List<Map<String, Object>>) Homes.homesForTests("u1").get(0).get("rooms");
    }

    public static String room(int index) {
        return (String) rooms().get(index).get("roomId");
    }

    public static List<String> roomNames() {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> room : rooms()) {
            names.add((String) room.get("name"));
        }
        return names;
    }

    public static List<String> last(List<String> list, int n) {
        // Returns a view of the last n items; n must not exceed the list size, or subList throws.
        return list.subList(list.size() - n, list.size());
    }

    /** The add/remove button of the create-room row showing this device name. */
    static View addButton(RoomCreateActivity create, String name) {
        // The list is laid out first so its rows exist. Only laid-out children are searched, and a
        // missing name throws AssertionError.
        RecyclerView list = create.deviceListView;
        Rows.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = row.findViewById(R.id.tv_device_name);
            // contentEquals compares against the label's CharSequence without turning it into a
            // String; rows without the label are skipped.
            if (label != null && name.contentEquals(label.getText())) {
                // iv_delete_device is the button the tests press to add a device.
                return row.findViewById(R.id.iv_delete_device);
            }
        }
        throw new AssertionError("no row " + name);
    }

    public static IRoomModule call() {
        return ModuleManager.getInstance().getModule(IRoomModule.class);
    }

    /** Puts devices in a room through the room module, as another phone of the account would. */
    public static void putInRoom(String homeId, String roomId, String... iotIds) throws Exception {
        // Settles after the call, so the room change is complete before the caller goes on.
        call().updateRoomDevice(homeId, roomId, Arrays.asList(iotIds), new Done());
        HomeScreen.settle();
    }

    /** The rooms tab, shown and loaded. */
    public static RoomListFragment roomsTab(HomeActivity home) throws Exception {
        // Selects pager item 1, then settles, before the fragment is taken from tabFragmens.
        HomeScreen.house(home).tabViewPager.setCurrentItem(1);
        HomeScreen.settle();
        RoomListFragment tab = (RoomListFragment) HomeScreen.house(home).tabFragmens.get(1);
        // Refreshes with the tab's own homeID, so devices placed before it opened are counted.
        tab.onRefresh(tab.homeID);
        HomeScreen.settle();
        return tab;
    }

    /** The row at this adapter position, laid out. */
    public static View row(RoomListFragment tab, int position) {
        return holder(tab, position).itemView;
    }

    static RecyclerView.ViewHolder holder(RoomListFragment tab, int position) {
        // Laying out first is needed; otherwise findViewHolderForAdapterPosition can return null.
        Rows.layOut(tab.roomListRecView);
        return tab.roomListRecView.findViewHolderForAdapterPosition(position);
    }


    /** The tab's texts with all its rows laid out. */
    public static List<String> shown(RoomListFragment tab) {
        // row is called only to lay the list out; its view is ignored.
        row(tab, 0);
        return Rows.texts(tab.rootView);
    }

    /** A module call that must succeed. */
    public static class Done extends ApiCallback<Object> {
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
