/*
 * Covers the page shown after several devices are bound, which receives their iotIds under
 * DEVICE_BIND_SUCCESS. It renames the devices one by one or in a batch, builds a control group
 * from a chosen and dragged selection, and puts them in a room before opening the home. Tests
 * start a sub-page with peekNextStartedActivity, so finish can still take the same intent and
 * deliver that page's result to the guide. drag sends real touch events so the list's own
 * long-press drag handling reorders rows.
 */
package com.aliyun.iot.ilop.page.deviceadd.deployguide.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.aliyun.iot.ilop.page.deviceadd.deployguide.api.DeviceInfoQueryApi;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloud.Devices;
import cloud.Groups;
import testsupport.HomePages;
import testsupport.HomeScreen;
import testsupport.Rows;
import testsupport.StandIns;

/** The page after adding several devices, its batch rename and its control-group pages. */
@RunWith(RobolectricTestRunner.class)
public class DeployGroupGuideTest {
    /**
     * Set by open and used by the assertions that read devices, rooms and groups for this home.
     */
    String homeId;
    /**
     * Filled by open in binding order, passed to the guide as DEVICE_BIND_SUCCESS, and used as the
     * expected order in the assertions.
     */
    ArrayList<String> lights = new ArrayList<>();

    @After
    public void tearDown() {
        StandIns.reset();
    }

    DeployDeviceGroupGuideSuccessActivity open(int count) throws Exception {
        HomePages.signedIn("u1");
        homeId = HomePages.addHome("Home A");
        for (int i = 0; i < count; i++) {
            lights.add(Devices.add("u1", homeId, "a1LightBulb", "light" + i));
        }
        Bundle extras = new Bundle();
        extras.putStringArrayList("DEVICE_BIND_SUCCESS", lights);
        // DeployGuideTest.open starts the given route with these extras.
        return (DeployDeviceGroupGuideSuccessActivity) DeployGuideTest.open("page/device/group/deploy/guide", extras);
    }

    /** Opens the page the guide started and hands its result back to the guide. */
    static void finish(Activity guide, Activity page) throws Exception {
        // Takes the started intent off the queue, so each sub-page must be started with
        // peekNextStartedActivity beforehand or this finds nothing.
        Intent started = shadowOf(guide).getNextStartedActivity();
        shadowOf(guide).receiveResult(started, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        HomePages.settle();
    }

    @Test
    public void severalNewDevicesAreRenamedOneByOneGroupedPutInARoomAndTheHomeOpens() throws Exception {
        DeployDeviceGroupGuideSuccessActivity guide = open(3);
        assertEquals("3 devices added", guide.mDeviceNumText.getText().toString());
        // The guide shows the first device's name followed by an edit mark.
        assertEquals("Ceiling light  ✎", guide.mDeviceNameText.getText().toString());

        guide.mDeviceNameLl.performClick();
        HomeScreen.tapInDialog("Rename one by one");
        // "Ceiling light - 02" is the second bound device, lights.get(1), whose nickname is
        // checked below.
        DeployGuideTest.pick("Ceiling light - 02");
        HomePages.save("Hall light");
        HomePages.settle();
        assertEquals("Hall light", DeployGuideTest.device(homeId, lights.get(1)).get("nickName"));

        guide.mDeviceGroup.performClick();
        HomePages.settle();
        Activity group = HomePages.start(shadowOf(guide).peekNextStartedActivity());
        // Confirms the group page's default choice, which the guide then shows as "Ceiling light
        // group".
        group.findViewById(com.aliyun.iot.ilop.page.device.add.qrcode.R.id.iv_ok).performClick();
        finish(guide, group);
        assertEquals("Ceiling light group", guide.mDeviceGroupNameText.getText().toString());

        guide.mDeviceRoom.performClick();
        DeployGuideTest.pick("Kitchen");
        guide.mDeviceOk.performClick();
        HomePages.settle();
        // Confirming puts every bound device in the chosen room and creates a group from all of
        // them, in binding order.
        assertEquals(lights, DeployGuideTest.room(homeId, "Kitchen").get("devices"));
        Map<String, Object> made = Groups.groupsForTests("u1", homeId).get(0);
        assertEquals("Ceiling light group", made.get("name"));
        assertEquals(lights, made.get("members"));
        assertEquals("https://com.aliyun.iot.ilop/page/home", shadowOf(guide).getNextStartedActivity().getDataString());
        // The guide opens the home page and finishes itself.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aBatchNameRenamesEveryNewDeviceWithItsNumber() throws Exception {
        DeployDeviceGroupGuideSuccessActivity guide = open(3);
        guide.mDeviceNameLl.performClick();
        HomeScreen.tapInDialog("Rename in batch");
        DeviceBatchResetNameActivity batch = (DeviceBatchResetNameActivity) HomePages.start(shadowOf(guide).peekNextStartedActivity());
        // The batch page lists the default names, numbered from the second device on.
        assertEquals(Arrays.asList("Name the devices", "Ceiling light", "Ceiling light - 02", "Ceiling light - 03"),
                HomePages.texts(batch).subList(0, 4));

        batch.mDeviceNameEdit.setText("Hall");
        // The preview numbers the third device with two digits: "Hall" becomes "Hall - 03".
        assertEquals("Hall - 03", batch.mDeviceName2.getText().toString());
        batch.mOKImg.performClick();
        HomePages.settle();
        assertEquals(200, shadowOf(batch).getResultCode());
        // The result carries only the base name, while each device's saved name gets its two-digit
        // number, "Hall - 01" to "Hall - 03".
        assertEquals("Hall", shadowOf(batch).getResultIntent().getStringExtra("NICKNAME"));
        for (int i = 0; i < 3; i++) {
            assertEquals("Hall - 0" + (i + 1), DeployGuideTest.device(homeId, lights.get(i)).get("nickName"));
        }
        finish(guide, batch);
        // The guide then shows the first device's new name with the edit mark.
        assertEquals("Hall - 01  ✎", guide.mDeviceNameText.getText().toString());
    }

    @Test
    public void aControlGroupTakesTheChosenDevicesInTheDraggedOrder() throws Exception {
        DeployDeviceGroupGuideSuccessActivity guide = open(3);
        guide.mDeviceGroup.performClick();
        HomePages.settle();
        DeployDeviceAddGroupActivity page = (DeployDeviceAddGroupActivity) HomePages.start(shadowOf(guide).peekNextStartedActivity());
        RecyclerView list = page.mRefreshLayout;
        // Dragging row 2 onto row 1 leaves the order light0, light2, light1.
        drag(list, 2, 1);
        // After the drag, position 2 holds lights.get(1), so this removes it from the group.
        Rows.holder(list, 2).itemView.findViewById(com.aliyun.iot.ilop.page.device.add.qrcode.R.id.iv_delete_device).performClick();
        page.mEditDeviceGroup.setText("Hall lights");
        page.mOkImg.performClick();

        assertEquals(200, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals("Hall lights", result.getStringExtra("GROUPNAME"));
        assertEquals(Arrays.asList(lights.get(0), lights.get(2)), iotIds(result.getParcelableArrayListExtra("ADDDEVICEDATALIST")));
        // The removed device comes back in its own list, apart from the devices that were added.
        assertEquals(Arrays.asList(lights.get(1)), iotIds(result.getParcelableArrayListExtra("NOTADDDEVICEDATALIST")));
        finish(guide, page);
        guide.mDeviceOk.performClick();
        HomePages.settle();
        // Confirming on the guide creates the group with the kept devices in their dragged order.
        assertEquals(Arrays.asList(lights.get(0), lights.get(2)), Groups.groupsForTests("u1", homeId).get(0).get("members"));
    }

    /**
     * Keeps the order of the given responses.
     */
    static List<String> iotIds(List<DeviceInfoQueryApi.Response> devices) {
        List<String> ids = new ArrayList<>();
        for (DeviceInfoQueryApi.Response device : devices) {
            ids.add(device.getIotId());
        }
        return ids;
    }

    /** Long-presses the row at from and drags it onto the row at to (both on screen, away from the list's edges). */
    static void drag(RecyclerView list, int from, int to) throws Exception {
        // Idles first, so pending layout and animations settle before row positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View source = list.findViewHolderForAdapterPosition(from).itemView;
        View target = list.findViewHolderForAdapterPosition(to).itemView;
        float x = source.getWidth() / 2f;
        float y = source.getTop() + source.getHeight() / 2f;
        // The target point goes 20 pixels past the target row's centre in the direction of travel,
        // so the drag clearly crosses it: with the source centre at 250 and the target at top 100
        // and height 100, toY is 150 - 20 = 130.
        float toY = target.getTop() + target.getHeight() / 2f + Math.signum(target.getTop() - source.getTop()) * 20;
        long down = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding past the long-press timeout lets the touch helper start the drag before any move
        // arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // Ten steps with 20 ms between them move the row gradually, so the helper can swap rows as
        // it passes them instead of seeing one jump.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x, y + (toY - y) * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, toY, 0));
        // A full second lets the drop animation and any adapter updates finish before the caller
        // reads rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }
}
