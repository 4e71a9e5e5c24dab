/*
 * Starts the add-device page with Bluetooth, both location providers and location permission
 * missing, and expects a prompt for each but none for Wi-Fi. Each prompt is then tapped to check
 * what it opens. The matching system state is changed and broadcast, and the prompt must go. Wi-Fi
 * is disconnected last by broadcast, tapped and reconnected. When all prompts are gone the heading
 * above them must go too.
 */
package com.aliyun.iot.ilop.module.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Finds.shows;
import static testsupport.Finds.until;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import testsupport.Finds;
import testsupport.HomePages;
import testsupport.Panels;

/** The add-device page's prompts for what discovery needs: Bluetooth, Wi-Fi, location service and permission. */
@RunWith(RobolectricTestRunner.class)
public class DeviceNearPromptsTest {
    /**
     * These are the texts the test looks for on the page and taps.
     */
    static final String BT = "Bluetooth is off. Tap to turn it on";
    static final String WIFI = "Wi-Fi is off. Tap to open the Wi-Fi settings";
    static final String LOCATION = "Location service is off. Tap to open its settings";
    static final String PERMISSION = "Location permission is needed. Tap to allow it";

    @Before
    public void setUp() {
        Finds.pauseFrames();
    }

    @After
    public void tearDown() {
        Finds.reset();
    }

    /** The system tells the app's receivers that a state changed. */
    static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // The 100 ms idle lets the app's receivers run on the main looper before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void eachPromptOpensWhatItNeedsAndGoesWhenTheStateChanges() throws Exception {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setState(BluetoothAdapter.STATE_OFF);
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Both the GPS and network providers are off; later, turning GPS alone back on is enough
        // to clear the location prompt.
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        HomePages.signedIn("u1");
        DeviceNearActivity page = (DeviceNearActivity) Finds.route("page/deviceAdd");
        until(() -> shows(page, BT) && shows(page, LOCATION) && shows(page, PERMISSION) && !shows(page, WIFI));

        Panels.tap(page, BT);
        // Tapping the Bluetooth prompt turns the adapter on directly rather than opening settings,
        // but the prompt leaves only after the state-on broadcast.
        assertTrue(bluetooth.isEnabled());
        broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        assertFalse(shows(page, BT));

        Panels.tap(page, LOCATION);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Finds.next().getAction());
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        broadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        assertFalse(shows(page, LOCATION));

        Panels.tap(page, PERMISSION);
        // The first permission asked for must be fine location. The grant is recorded in the app
        // before the result callback so later permission checks agree with it, and two grant
        // results are passed.
        String[] asked = shadowOf(page).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        page.onRequestPermissionsResult(DeviceNearActivity.REQUEST_PERMISSION, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertFalse(shows(page, PERMISSION));

        // The Wi-Fi prompt was absent at the start; a disconnected network broadcast is what
        // brings it up.
        broadcast(wifi(NetworkInfo.State.DISCONNECTED));
        Panels.tap(page, WIFI);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, Finds.next().getAction());
        broadcast(wifi(NetworkInfo.State.CONNECTED));
        assertFalse(shows(page, WIFI));
        // With no prompts left, the heading line is gone as well.
        assertFalse(shows(page, "To find devices nearby:"));
    }

    static Intent wifi(NetworkInfo.State state) {
        // CONNECTED maps to the detailed state CONNECTED and every other state to DISCONNECTED;
        // the type is TYPE_WIFI, the subtype 0, and the network is marked available.
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                        ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        // The info travels in EXTRA_NETWORK_INFO of the Wi-Fi network-state action.
        return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info);
    }
}
