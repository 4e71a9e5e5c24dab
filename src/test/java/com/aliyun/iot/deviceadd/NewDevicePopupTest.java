/*
 * Covers the popup that appears over the manual-add page when a nearby BLE combo device is found.
 * Each test places devices with Nearby.place, signs in, routes to page/deviceManual, polls
 * Finds.next until the popup intent is recorded, then starts it through HomePages and drives its
 * buttons. Adding one device ends at its panel, two of one product go together to provisioning,
 * search more goes to the add page, and a failed add offers retry. Results arrive later than the
 * clicks, so checks wait with until instead of asserting once.
 */
package com.aliyun.iot.deviceadd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static testsupport.Finds.shows;
import static org.junit.Assert.assertTrue;
import static testsupport.Finds.until;

import android.app.Activity;
import android.content.Intent;

import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.utils.UserHomeCachHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import devices.Nearby;
import testsupport.Finds;
import testsupport.HomePages;

/** The "new device found" popup over the manual-add page, for a BLE combo device found while the user browses. */
@RunWith(RobolectricTestRunner.class)
public class NewDevicePopupTest {

    @Before
    public void setUp() {
        Finds.reset(); // app singletons (scan, popup, event bus) that earlier test classes left behind
        Finds.pauseFrames();
    }

    @After
    public void tearDown() {
        Finds.reset();
        // homeID is static and some tests set it; clearing it keeps one test's home from being
        // used by the next.
        UserHomeCachHelper.homeID = "";
    }

    @Test
    public void aComboFoundOnTheManualPagePopsUpAndIsAddedFromThePopup() throws Exception {
        Nearby.Device lamp = Nearby.place("a1ComboLamp", "lamp-1", DiscoveryType.COMBO_SUBTYPE_0X04_DEVICE);
        HomePages.signedIn("u1");
        // Tests that bind a device set a home id first; the search-more and batch tests leave it
        // unset.
        UserHomeCachHelper.homeID = HomePages.addHome("Home");
        Finds.route("page/deviceManual");

        // Finds.next consumes the start it returns, so the one-element array keeps the first
        // non-null intent for use after the wait.
        Intent[] popupIntent = new Intent[1];
        until(() -> (popupIntent[0] = Finds.next()) != null);
        assertEquals(TransparentDeviceAddActivity.class.getName(), popupIntent[0].getComponent().getClassName());
        Activity popup = HomePages.start(popupIntent[0]);
        until(() -> shows(popup, "Desk lamp"));
        popup.findViewById(R.id.tv_device_add).performClick();

        // Adding is done once the lamp has an iotId and its Wi-Fi status is Set; only then does
        // the tick become visible and, once clicked, lead to the device panel.
        until(() -> lamp.iotId != null && lamp.wifiStatus == TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Set);
        until(() -> popup.findViewById(R.id.iv_ok).isShown());
        popup.findViewById(R.id.iv_ok).performClick();
        Intent[] panel = new Intent[1];
        until(() -> (panel[0] = Finds.next()) != null);
        // The data string doubles as the failure message, so a wrong route shows the URL actually
        // opened.
        assertTrue(panel[0].getDataString(), panel[0].getDataString().contains("/pluginid/combolamppanel/"));
    }

    @Test
    public void searchMoreFromThePopupOpensTheAddPage() throws Exception {
        Nearby.place("a1ComboLamp", "lamp-1", DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE);
        HomePages.signedIn("u1");
        Finds.route("page/deviceManual");
        Intent[] popupIntent = new Intent[1];
        until(() -> (popupIntent[0] = Finds.next()) != null);
        Activity popup = HomePages.start(popupIntent[0]);
        until(() -> shows(popup, "Desk lamp"));

        popup.findViewById(R.id.btn_search_more).performClick();
        // The click records its start at once, so next is read here without waiting.
        assertEquals("https://com.aliyun.iot.ilop/page/deviceAdd", Finds.next().getDataString());
    }

    @Test
    public void severalCombosOfOneProductAreAddedTogetherThroughProvisioning() throws Exception {
        Nearby.place("a1ComboLamp", "lamp-1", DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE);
        Nearby.place("a1ComboLamp", "lamp-2", DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE);
        HomePages.signedIn("u1");
        Activity popup = popUpOverManualAdd();
        // Both lamps show up under one product name with a count of 2.
        until(() -> shows(popup, "Desk lamp") && shows(popup, "2"));

        popup.findViewById(R.id.tv_device_add).performClick();
        Intent[] provision = new Intent[1];
        until(() -> (provision[0] = Finds.next()) != null);
        assertEquals("com.aliyun.iot.ilop.page.deviceadd.qrcode.ProvisionActivity", provision[0].getComponent().getClassName());
        // The batch flag and the list of both discovered devices reach ProvisionActivity as
        // extras.
        assertTrue(provision[0].getBooleanExtra("BEATCH_COMBO_BIND_KEY", false));
        assertEquals(2, provision[0].getParcelableArrayListExtra("BEATCH_COMBO_BIND__DATA_KEY").size());
        // The popup closes itself after handing the devices over.
        until(popup::isFinishing);
    }

    @Test
    public void aFailedAddShowsTheErrorAndRetryAddsTheDevice() throws Exception {
        Nearby.Device lamp = Nearby.place("a1ComboLamp", "lamp-1", DiscoveryType.COMBO_SUBTYPE_0X04_DEVICE);
        HomePages.signedIn("u1");
        UserHomeCachHelper.homeID = HomePages.addHome("Home");
        Activity popup = popUpOverManualAdd();
        until(() -> shows(popup, "Desk lamp"));
        // Giving the lamp an iotId as if bound to another account makes the first add fail;
        // clearing it before retry lets the second attempt succeed.
        lamp.iotId = "iot-of-another-account";

        popup.findViewById(R.id.tv_device_add).performClick();
        until(() -> shows(popup, "Failed to add the device") && popup.findViewById(R.id.tv_device_retry).isShown());
        lamp.iotId = null;
        popup.findViewById(R.id.tv_device_retry).performClick();
        until(() -> popup.findViewById(R.id.iv_ok) != null);
        // Checked as soon as the tick exists, which is before the retried add has finished.
        assertFalse("no tick while the device is being added", popup.findViewById(R.id.iv_ok).isShown());
        until(() -> lamp.iotId != null && popup.findViewById(R.id.iv_ok).isShown());
    }

    /**
     * Shared opening steps: route to the manual page, wait for the popup start, and start it.
     */
    private static Activity popUpOverManualAdd() throws Exception {
        Finds.route("page/deviceManual");
        Intent[] popupIntent = new Intent[1];
        until(() -> (popupIntent[0] = Finds.next()) != null);
        return HomePages.start(popupIntent[0]);
    }
}
