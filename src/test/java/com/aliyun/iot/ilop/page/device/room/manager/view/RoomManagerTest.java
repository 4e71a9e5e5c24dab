/*
 * Drives the room manager that is reached from the homes list and a home's detail page. It checks
 * adding, confirmed deleting and dragged reordering, the twenty-room cap, and the room editor's
 * device picking, renaming and saving. open() walks the real navigation and keeps the detail page
 * and its intent in fields, so a test can return the manager's result to it at the end.
 * dragCallback gets hold of the list's ItemTouchHelper callback, so a reorder can be driven by
 * calling onMove directly.
 */
package com.aliyun.iot.ilop.page.device.room.manager.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.home.detail.view.HomeDetailActivity;
import com.aliyun.iot.ilop.page.device.home.manager.view.HomeManagerActivity;
import com.aliyun.iot.ilop.page.device.home.tab.room.RoomsTabTest;
import com.aliyun.iot.ilop.page.device.room.detail.view.RoomDetailActivity;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cloud.Devices;
import testsupport.HomePages;
import testsupport.Rows;
import testsupport.StandIns;

/** Manage rooms (ilop://manage_rome) opened from a home's detail: list, add, delete, reorder; the count goes back. */
@RunWith(RobolectricTestRunner.class)
public class RoomManagerTest {
    /**
     * Set by open(); used as the receiver when the manager's result is delivered back.
     */
    private HomeDetailActivity detail;
    /**
     * The intent the detail page started for the manager; receiveResult must be given this same
     * intent.
     */
    private Intent toManager;

    @After
    public void tearDown() {
        // Runs after every test so that whatever StandIns.reset restores is back in place before
        // the next test.
        StandIns.reset();
    }

    @Test
    public void roomsAreAddedDeletedAfterConfirmingAndReorderedAndTheCountReturnsToTheHome() throws Exception {
        HomePages.signedIn("u1");
        HomePages.addHome("Home A");
        RoomManagerActivity manager = open();
        // A new home comes with six rooms, each without devices, and the list ends with the "Add
        // room" row.
        assertEquals(Arrays.asList("Manage rooms", "Back", "Edit", "Living room", "No devices", "Bedroom", "No devices",
                "Kitchen", "No devices", "Bathroom", "No devices", "Dining room", "No devices", "Study", "No devices", "Add room"),
                Rows.texts(manager.getWindow().getDecorView()));

        Rows.click(manager.mRoomRecycle, "Add room");
        HomePages.save("A garage for two cars and bikes");
        HomePages.settle();
        // The 31-character name is cut to its first 20 characters, "A garage for two car", and it
        // becomes the seventh room at index 6, after the six default rooms.
        assertEquals("A garage for two car", RoomsTabTest.roomNames().get(6));

        Rows.click(manager.mTopBar, "Edit");
        // Delete icons show only in edit mode; position 1 is Bedroom, the room missing from the
        // list checked after the dialog is confirmed.
        Rows.holder(manager.mRoomRecycle, 1).itemView.findViewById(R.id.iv_room_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HomePages.settle();
        assertEquals(Arrays.asList("Living room", "Kitchen", "Bathroom", "Dining room", "Study", "A garage for two car"),
                RoomsTabTest.roomNames());

        // After the delete there are six rooms, and the garage sits at position 5.
        ItemTouchHelper.Callback drag = dragCallback(manager.mRoomRecycle);
        // Calling onMove directly moves the row at 5 to position 0 without simulating touches; the
        // new order is checked once Done has been tapped and the work has settled.
        drag.onMove(manager.mRoomRecycle, Rows.holder(manager.mRoomRecycle, 5), Rows.holder(manager.mRoomRecycle, 0));
        Rows.click(manager.mTopBar, "Done");
        HomePages.settle();
        assertEquals(Arrays.asList("A garage for two car", "Living room", "Kitchen", "Bathroom", "Dining room", "Study"),
                RoomsTabTest.roomNames());

        manager.onBackPressed();
        // Delivers the manager's result to the home detail page, which then shows the six-room
        // count.
        shadowOf(detail).receiveResult(toManager, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        assertTrue(HomePages.texts(detail).contains("6 rooms"));
    }

    @Test
    public void aHomeTakesAtMostTwentyRooms() throws Exception {
        HomePages.signedIn("u1");
        String homeId = HomePages.addHome("Home A");
        // Fourteen rooms on top of the six defaults make twenty, so the next add goes over the
        // cap.
        for (int i = 0; i < 14; i++) {
            RoomsTabTest.call().createRoom(homeId, "Room " + i, null, new RoomsTabTest.Done());
        }
        HomePages.settle();
        RoomManagerActivity manager = open();
        Rows.click(manager.mRoomRecycle, "Add room");
        // Adding a twenty-first room is refused with a toast, and the count below stays at 20.
        assertEquals("A home has at most 20 rooms", ShadowToast.getTextOfLatestToast());
        assertEquals(20, RoomsTabTest.rooms().size());
    }

    @Test
    public void theRoomEditorTakesAndDropsDevicesInTheirOrderRenamesTheRoomAndSaves() throws Exception {
        HomePages.signedIn("u1");
        String homeId = HomePages.addHome("Home A");
        String light = Devices.add("u1", homeId, "a1LightBulb", "light1");
        String sensor = Devices.add("u1", homeId, "a1Sensor", "sensor1");
        String plug = Devices.add("u1", homeId, "a1PowerPlug", "plug1");
        String wall = Devices.add("u1", homeId, "a1WallSwitch", "wall1");
        // Living room gets the light and the sensor, and Bedroom gets the plug; the wall switch is
        // left in no room.
        RoomsTabTest.putInRoom(homeId, RoomsTabTest.room(0), light, sensor);
        RoomsTabTest.putInRoom(homeId, RoomsTabTest.room(1), plug);
        RoomManagerActivity manager = open();
        Rows.holder(manager.mRoomRecycle, 0).itemView.performClick();
        Intent toEditor = shadowOf(manager).getNextStartedActivity();
        RoomDetailActivity editor = (RoomDetailActivity) HomePages.start(toEditor);
        // The editor lists this room's devices under its name, then a section of devices that can
        // be added, where the plug row also shows its current room, Bedroom.
        assertEquals(Arrays.asList("Living room", "Ceiling light", "Temperature sensor", "Devices you can add", "Power plug",
                "Bedroom", "Wall switch"), Rows.texts(editor.mDeviceAdd));

        // Removes the sensor from the room.
        Rows.holder(editor.mDeviceAdd, 2).itemView.findViewById(R.id.iv_delete_device).performClick();
        Rows.holder(editor.mDeviceAdd, 4).itemView.findViewById(R.id.iv_add_device).performClick();
        // The second add picks a device that already belongs to Bedroom, so a confirmation dialog
        // opens and the move waits on it.
        Rows.holder(editor.mDeviceAdd, 4).itemView.findViewById(R.id.iv_add_device).performClick();
        LinkAlertDialog ask = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The device is in room Bedroom. Move it to this room?", ask.getMessageView().getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ItemTouchHelper.Callback drag = dragCallback(editor.mDeviceAdd);
        // The drag puts the moved row ahead of the light, which is why the saved order starts with
        // the plug.
        drag.onMove(editor.mDeviceAdd, Rows.holder(editor.mDeviceAdd, 3), Rows.holder(editor.mDeviceAdd, 1));
        Rows.holder(editor.mDeviceAdd, 0).itemView.findViewById(R.id.ll_room_nane).performClick();
        HomePages.save("Lounge");
        HomePages.settle();
        Rows.click(editor.mTopBar, "Save");
        HomePages.settle();

        // The saved room holds plug, light, wall in that order, and the sensor is gone from it.
        assertEquals(Arrays.asList(plug, light, wall), RoomsTabTest.rooms().get(0).get("devices"));
        assertEquals("Lounge", RoomsTabTest.rooms().get(0).get("name"));
        // Moving the plug out of Bedroom leaves that room empty.
        assertEquals(Arrays.asList(), RoomsTabTest.rooms().get(1).get("devices"));
        // The editor finishes with result code 8196, and the manager is given that code when it
        // refreshes its row below.
        assertEquals(8196, shadowOf(editor).getResultCode());
        shadowOf(manager).receiveResult(toEditor, 8196, shadowOf(editor).getResultIntent());
        HomePages.settle();
        // The manager's first row now shows the new name and the three devices.
        assertEquals(Arrays.asList("Lounge", "3 devices"), Rows.texts(manager.mRoomRecycle).subList(0, 2));
    }

    /** The homes list, the first home's detail, then its rooms. */
    private RoomManagerActivity open() throws Exception {
        // Routing starts from the application context, so the homes list's intent is read from the
        // application's shadow, not from an activity's.
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().toUrl(app, "ilop://hourselist");
        HomeManagerActivity list = (HomeManagerActivity) HomePages.start(shadowOf(app).getNextStartedActivity());
        ((RecyclerView) list.findViewById(R.id.device_home_manager_rv)).getChildAt(0).performClick();
        detail = (HomeDetailActivity) HomePages.start(shadowOf(app).getNextStartedActivity());
        detail.findViewById(R.id.ll_home_room).performClick();
        // Kept in the field so that a test can hand the manager's result back to the detail page
        // later.
        toManager = shadowOf(detail).getNextStartedActivity();
        assertEquals("ilop://manage_rome", toManager.getDataString());
        return (RoomManagerActivity) HomePages.start(toManager);
    }

    /** The callback the list's touch helper drives when the user drags a row. */
    private static ItemTouchHelper.Callback dragCallback(RecyclerView list) throws Exception {
        // Assumes the touch helper is the list's first item decoration; any other decoration there
        // makes this cast fail.
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        // The callback sits in a private field, so reflection is used to reach it and call onMove
        // without real touch events.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        return (ItemTouchHelper.Callback) callback.get(helper);
    }
}
