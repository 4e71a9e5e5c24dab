/*
 * Opens the product search page for one Bluetooth product while a door lock and a ceiling light
 * are nearby, and checks that only the lock is listed. It then binds the lock and expects the page
 * to finish and the lock's panel plugin to open with the lock's iotId. The page starts from a view
 * intent that carries productKey and netType and is limited to the app's package.
 */
package com.aliyun.iot.ilop.module.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Finds.shows;
import static testsupport.Finds.until;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;

import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.iot.utils.UserHomeCachHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import devices.Nearby;
import testsupport.Finds;
import testsupport.HomePages;
import testsupport.Panels;

/** Product search (route page/deviceSearch with productKey and netType, as a product row opens it). */
@RunWith(RobolectricTestRunner.class)
public class DeviceSearchTest {

    @Before
    public void setUp() {
        Finds.pauseFrames();
    }

    @After
    public void tearDown() {
        Finds.reset();
        UserHomeCachHelper.homeID = "";
    }

    @Test
    public void nearbyDevicesOfTheBluetoothProductAreListedAndOneIsBound() throws Exception {
        // Bluetooth is turned on first, because the lock is placed only as a Bluetooth enrollee.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Nearby.Device lock = Nearby.place("a1BleLock", "lock-1", DiscoveryType.BLE_ENROLLEE_DEVICE);
        // A light of another product is placed to check that the search filters by product key.
        Nearby.place("a1LightBulb", "light-1", DiscoveryType.LOCAL_ONLINE_DEVICE);
        HomePages.signedIn("u1");
        UserHomeCachHelper.homeID = HomePages.addHome("Home");
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("https://com.aliyun.iot.ilop/page/deviceSearch"))
                .putExtra("productKey", "a1BleLock").putExtra("netType", 5)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // netType 5 matches what the manual-add product list sends for this lock.
        DeviceSearchActivity page = (DeviceSearchActivity) HomePages.start(open);

        until(() -> shows(page, "Door lock"));
        assertTrue(!shows(page, "Ceiling light"));
        Panels.tap(page, "Add");

        until(() -> lock.iotId != null && page.isFinishing());
        // The panel may open only after the page finishes, so its intent is polled into a one-slot
        // array.
        Intent[] opened = new Intent[1];
        until(() -> (opened[0] = Finds.next()) != null);
        Intent panel = opened[0];
        assertTrue(panel.getDataString(), panel.getDataString().contains("/pluginid/blelockpanel/"));
        assertEquals(lock.iotId, panel.getStringExtra("iotId"));
    }
}
