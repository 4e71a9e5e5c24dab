/*
 * Opens the rooms tab for a signed-in user, fills the first room with 21 lights and opens that
 * room's detail page. It then checks that the detail page loads its devices in pages of 20 and
 * that a row's action button switches only its own device. It also checks that tapping a row
 * starts a panel activity that resolves, and that a rename made in the room editor comes back to
 * the detail page and the rooms tab.
 */
package com.aliyun.iot.ilop.page.device.home.tab.room.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.home.tab.room.RoomListFragment;
import com.aliyun.iot.ilop.page.device.home.tab.room.RoomsTabTest;
import com.aliyun.iot.ilop.page.device.room.detail.view.RoomDetailActivity;
import com.aliyun.iot.ilop.page.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.Devices;
import devices.Nearby;
import testsupport.HomePages;
import testsupport.HomeScreen;
import testsupport.Rows;
import testsupport.StandIns;

/** A room's detail page opened from the rooms tab: its devices in a grid, a switch, a panel, the editor's result. */
@RunWith(RobolectricTestRunner.class)
public class RoomDetailInfoTest {
    /**
     * Runs after every test so that whatever StandIns.reset restores is back in place before the
     * next test starts.
     */
    @After
    public void tearDown() {
        StandIns.reset();
    }

    @Test
    public void theRoomShowsItsDevicesPageByPageSwitchesOneOpensItsPanelAndTakesTheEditorsName() throws Exception {
        HomeActivity home = HomeScreen.open("u1", "Home A").get();
        String homeId = RoomsTabTest.homeId();
        List<String> lights = new ArrayList<>();
        // Twenty-one devices are one more than the first page of the detail list holds, so a
        // second page must be loaded to see them all.
        for (int i = 0; i < 21; i++) {
            lights.add(Devices.add("u1", homeId, "a1LightBulb", "light" + i));
        }
        RoomsTabTest.putInRoom(homeId, RoomsTabTest.room(0), lights.toArray(new String[0]));
        RoomListFragment tab = RoomsTabTest.roomsTab(home);
        // Row 1 of the tab opens the room that putInRoom filled, whose title is checked below as
        // "Living room".
        RoomsTabTest.row(tab, 1).performClick();
        RoomDetailInfoActivity detail = (RoomDetailInfoActivity) HomePages.start(shadowOf(home).getNextStartedActivity());
        // Only the first page has arrived when the page opens: 20 of the 21 devices.
        assertEquals(20, detail.adapter.getData().size());
        // Laying out the list and settling lets the list ask for the next page, which brings in
        // the 21st device.
        Rows.layOut(detail.mRefreshLayout.getRecyclerView());
        HomeScreen.settle();
        assertEquals(21, detail.adapter.getData().size());
        assertEquals("Living room", detail.titleTv.getText().toString());
        assertEquals("21 devices", detail.onlineTv.getText().toString());

        // Adapter position 1 holds lights.get(0) and position 2 holds lights.get(1), as the
        // property checks and the panel's iotId below show.
        Rows.holder(detail.mRefreshLayout.getRecyclerView(), 1).itemView.findViewById(R.id.deviceActionBtn).performClick();
        // The switch reaches the device asynchronously, so the test polls until LightSwitch turns
        // 1 before it asserts.
        Rows.settleUntil(() -> Integer.valueOf(1).equals(Nearby.byIotId(lights.get(0)).properties.get("LightSwitch")));
        assertEquals(1, Nearby.byIotId(lights.get(0)).properties.get("LightSwitch"));
        // The neighbouring light still reads 0, which shows that the tap switched only the tapped
        // row's device.
        assertEquals(0, Nearby.byIotId(lights.get(1)).properties.get("LightSwitch"));

        Rows.holder(detail.mRefreshLayout.getRecyclerView(), 2).itemView.performClick();
        HomeScreen.settle();
        Intent panel = shadowOf(detail).getNextStartedActivity();
        // A non-null resolveActivity means some activity is registered for the panel intent.
        assertNotNull("the panel opens in the plugin container", RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(panel, 0));
        assertEquals(lights.get(1), panel.getStringExtra("iotId"));

        detail.moreBtn.performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals("ilop://get_room_details", edit.getDataString());
        // The editor is started from the intent the detail page sent, so its result can be handed
        // back with that same intent at the receiveResult call below.
        RoomDetailActivity editor = (RoomDetailActivity) HomePages.start(edit);
        Rows.holder(editor.mDeviceAdd, 0).itemView.findViewById(R.id.ll_room_nane).performClick();
        HomePages.save("Lounge");
        HomeScreen.settle();
        editor.onBackPressed();
        // Hands the editor's result code and data to the detail page, as onActivityResult would;
        // without this the title keeps the old name.
        shadowOf(detail).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("Lounge", detail.titleTv.getText().toString());
        // The new name also reaches the home's room list, not just this page's title.
        assertEquals("Lounge", RoomsTabTest.roomNames().get(0));
    }
}
