package com.aliyun.iot.ilop.page.device.home.tab.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.room.data.RoomUpdateMessage;
import com.aliyun.iot.ilop.page.home.HomeActivity;
import com.aliyun.iot.modules.api.IRoomModule;
import com.aliyun.iot.modules.base.ModuleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloud.Devices;
import cloud.Homes;
import devices.Nearby;
import testsupport.HomeScreen;
import testsupport.StandIns;
import unnamed.ActionTracker;
import unnamed.ApiCallback;

/** The rooms tab of the home page: the home's rooms from the cloud, switching a room's devices. */
@RunWith(RobolectricTestRunner.class)
public class RoomsTabTest {
    @After
    public void tearDown() {
        StandIns.reset();
    }

    @Test
    public void theTabShowsTheRoomsWithTheirDeviceCountsAndReloadsOnARoomEvent() throws Exception {
        HomeActivity home = HomeScreen.open("u1", "Home A").get();
        String homeId = homeId();
        String light = Devices.add("u1", homeId, "a1LightBulb", "light1");
        String plug = Devices.add("u1", homeId, "a1PowerPlug", "plug1");
        putInRoom(homeId, room(0), light, plug);
        RoomListFragment tab = roomsTab(home);

        assertEquals(Arrays.asList("Living room", "2 devices", "On", "Off", "Bedroom", "0 devices", "Kitchen", "0 devices",
                "Bathroom", "0 devices", "Dining room", "0 devices", "Study", "0 devices", "Add room"), shown(tab));

        call().createRoom(homeId, "Garage", null, new Done());
        HomeScreen.settle();
        RoomUpdateMessage message = new RoomUpdateMessage();
        message.setType(RoomUpdateMessage.TYPE.ROOM_UPDATE);
        ActionTracker.getDefault().post(message);
        HomeScreen.settle();
        List<String> texts = shown(tab);
        assertEquals(Arrays.asList("Garage", "0 devices", "Add room"), texts.subList(texts.size() - 3, texts.size()));
    }

    @Test
    public void switchingARoomOffSetsEachDeviceSwitchOff() throws Exception {
        HomeActivity home = HomeScreen.open("u1", "Home A").get();
        String homeId = homeId();
        String light = Devices.add("u1", homeId, "a1LightBulb", "light1");
        String plug = Devices.add("u1", homeId, "a1PowerPlug", "plug1");
        Devices.add("u1", homeId, "a1PowerPlug", "plug2");
        putInRoom(homeId, room(0), light, plug);
        RoomListFragment tab = roomsTab(home);

        row(tab, 1).findViewById(R.id.room_switch_on_btn).performClick();
        HomeScreen.settle();
        assertEquals(1, Nearby.byIotId(light).properties.get("LightSwitch"));
        assertEquals(1, Nearby.byIotId(plug).properties.get("PowerSwitch"));
        assertEquals(0, Nearby.byName("a1PowerPlug", "plug2").properties.get("PowerSwitch"));

        row(tab, 1).findViewById(R.id.room_switch_off_btn).performClick();
        HomeScreen.settle();
        assertEquals(0, Nearby.byIotId(light).properties.get("LightSwitch"));
        assertEquals(0, Nearby.byIotId(plug).properties.get("PowerSwitch"));
        assertEquals(80, Nearby.byIotId(light).properties.get("Brightness"));
    }

    static String homeId() {
        return (String) Homes.homesForTests("u1").get(0).get("homeId");
    }

    @SuppressWarnings("unchecked")
    static String room(int index) {
        List<Map<String, Object>> rooms = (List<Map<String, Object>>) Homes.homesForTests("u1").get(0).get("rooms");
        return (String) rooms.get(index).get("roomId");
    }

    static IRoomModule call() {
        return ModuleManager.getInstance().getModule(IRoomModule.class);
    }

    /** Puts devices in a room through the room module, as another phone of the account would. */
    static void putInRoom(String homeId, String roomId, String... iotIds) throws Exception {
        call().updateRoomDevice(homeId, roomId, Arrays.asList(iotIds), new Done());
        HomeScreen.settle();
    }

    /** The rooms tab, shown and loaded. */
    static RoomListFragment roomsTab(HomeActivity home) throws Exception {
        HomeScreen.house(home).tabViewPager.setCurrentItem(1);
        HomeScreen.settle();
        RoomListFragment tab = (RoomListFragment) HomeScreen.house(home).tabFragmens.get(1);
        tab.onRefresh(tab.homeID);
        HomeScreen.settle();
        return tab;
    }

    /** The row at this adapter position, laid out. */
    static View row(RoomListFragment tab, int position) {
        RecyclerView list = tab.roomListRecView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The tab's texts with all its rows laid out. */
    static List<String> shown(RoomListFragment tab) {
        row(tab, 0);
        return texts(tab.rootView);
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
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
