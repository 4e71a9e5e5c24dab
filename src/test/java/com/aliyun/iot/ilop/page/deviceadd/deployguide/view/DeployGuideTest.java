/*
 * Drives the page shown after one device is bound, reached through the app router under
 * Robolectric. newLightsGuide signs in u1, creates a home and a light, and opens the route with
 * the light's id under IOTID. The tests then click the page's views and call HomePages.settle so
 * pending work finishes. They check both the visible text and the records Devices and Homes
 * return, through the helpers device and room. open, pick, device and room are package-level
 * statics that DeployRulesTest reuses, while homeId and light are only set once newLightsGuide has
 * run.
 */
package com.aliyun.iot.ilop.page.deviceadd.deployguide.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.ListView;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.ilop.page.device.add.qrcode.R;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cloud.Devices;
import cloud.Homes;
import testsupport.HomePages;
import testsupport.Rows;
import testsupport.StandIns;

/** The page after adding one device: its name from the cloud, renamed, put in a room, then its panel. */
@RunWith(RobolectricTestRunner.class)
public class DeployGuideTest {
    @After
    public void tearDown() {
        StandIns.reset();
    }

    @Test
    public void theNewDeviceIsRenamedPutInARoomAndItsPanelOpens() throws Exception {
        // The name label ends in two spaces and a pencil mark, so the assertions compare that
        // whole string, not just the device name.
        DeployDeviceGuideSuccessActivity page = newLightsGuide();
        assertEquals("Ceiling light  ✎", page.mDeviceNameText.getText().toString());
        assertEquals("Home A", page.mHomeNameText.getText().toString());

        // Clicking the name row opens the rename dialog; HomePages.save fills and confirms it, and
        // settle lets the save and the label refresh finish before the checks.
        page.mDeviceNameLl.performClick();
        HomePages.save("Desk lamp");
        HomePages.settle();
        assertEquals("Desk lamp  ✎", page.mDeviceNameText.getText().toString());
        // Reads the stored record as well as the label, so a page that only changes its text
        // without saving fails here.
        assertEquals("Desk lamp", device(homeId, light).get("nickName"));

        // The room row opens a bottom chooser; picking Bedroom only sets the label here, and the
        // device is moved only after OK.
        page.mDeviceAddRoom.performClick();
        pick("Bedroom");
        assertEquals("Bedroom", page.mRoomNameText.getText().toString());
        // OK moves the device into the chosen room, starts the product's panel and finishes the
        // page; settle must run before the room and the started intent are read.
        page.mDeviceOk.performClick();
        HomePages.settle();
        // The room's device list must equal exactly the light, so a second copy of it would fail
        // the check.
        assertEquals(java.util.Arrays.asList(light), room(homeId, "Bedroom").get("devices"));
        Intent panel = shadowOf(page).getNextStartedActivity();
        assertEquals("https://plugin.vapp.cloudhost.link/pluginid/lightbulbpanel/1.0.0", panel.getDataString());
        assertEquals(light, panel.getStringExtra("iotId"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aRefusedCharacterInANameTypedWithTheKeyboardIsLeftOut() throws Exception {
        DeployDeviceGuideSuccessActivity page = newLightsGuide();

        page.mDeviceNameLl.performClick();
        SpannableString typed = new SpannableString("Desk! lamp");
        // A composing span over the whole text is what a keyboard leaves while a word is still
        // being typed. The saved name must still drop the '!': "Desk! lamp" becomes "Desk lamp".
        typed.setSpan(new UnderlineSpan(), 0, typed.length(), Spanned.SPAN_COMPOSING);
        LinkAlertDialog dialog = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        // The field is filled directly, not through HomePages.save, so the spanned text reaches
        // the dialog's input as typed.
        dialog.getInputEt().setText(typed);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HomePages.settle();
        assertEquals("Desk lamp", device(homeId, light).get("nickName"));
    }

    /**
     * homeId and light stay null until newLightsGuide runs, so every test calls it first.
     */
    private String homeId;
    private String light;

    /** The guide page as it opens after a ceiling light is added to a new home. */
    private DeployDeviceGuideSuccessActivity newLightsGuide() throws Exception {
        HomePages.signedIn("u1");
        homeId = HomePages.addHome("Home A");
        // Devices.add returns the new device's id, which the page receives under the IOTID key.
        light = Devices.add("u1", homeId, "a1LightBulb", "light1");
        Bundle extras = new Bundle();
        extras.putString("IOTID", light);
        return (DeployDeviceGuideSuccessActivity) open("page/device/deploy/guide", extras);
    }

    /**
     * The router only asks the application to start an activity. The shadow's next started intent
     * is then launched with HomePages.start, so the returned page is the one the route resolved
     * to.
     */
    static Activity open(String route, Bundle extras) throws Exception {
        Router.getInstance().toUrl(RuntimeEnvironment.getApplication(), route, extras);
        return HomePages.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Taps the row with this name in the bottom chooser that shows. */
    static void pick(String name) throws Exception {
        // Needs the chooser to be the latest dialog, and finds its list by the lv_home id.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_home);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row's view is built through the adapter and its texts are searched for the
            // name; the first match is clicked with its index as both position and id.
            if (Rows.texts(list.getAdapter().getView(i, null, list)).contains(name)) {
                list.performItemClick(null, i, i);
                HomePages.settle();
                return;
            }
        }
        // Fails the test when no row has the name, so a missing room cannot pass silently.
        throw new AssertionError("no row " + name);
    }

    static Map<String, Object> device(String homeId, String iotId) {
        // Searches only u1's devices in this home, so a device of another home or account counts
        // as missing.
        for (Map<String, Object> device : Devices.devicesForTests("u1", homeId)) {
            if (iotId.equals(device.get("iotId"))) {
                return device;
            }
        }
        throw new AssertionError("no device " + iotId);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> room(String homeId, String name) {
        // Walks u1's homes to the one with this id, then its rooms by name; the cast relies on
        // rooms being a list of maps.
        for (Map<String, Object> home : Homes.homesForTests("u1")) {
            if (homeId.equals(home.get("homeId"))) {
                for (Map<String, Object> room : (List<Map<String, Object>>) home.get("rooms")) {
                    if (name.equals(room.get("name"))) {
                        return room;
                    }
                }
            }
        }
        throw new AssertionError("no room " + name);
    }
}
