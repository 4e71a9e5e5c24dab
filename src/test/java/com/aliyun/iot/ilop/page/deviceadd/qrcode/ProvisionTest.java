package com.aliyun.iot.ilop.page.deviceadd.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Finds.shows;
import static testsupport.Finds.until;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.EditText;

import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.utils.UserHomeCachHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import devices.Nearby;
import testsupport.Finds;
import testsupport.HomePages;
import testsupport.Panels;

/** The provisioning wizard (route page/provision with a product key, as the product pages open it). */
@RunWith(RobolectricTestRunner.class)
public class ProvisionTest {

    @After
    public void tearDown() {
        Finds.reset();
        UserHomeCachHelper.homeID = "";
    }

    private static void onWifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setRssi(-50);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void smartConfigJoinsTheDeviceToTheWifiAndBindsItToTheHome() throws Exception {
        Nearby.Device light = Nearby.place("a1LightBulb", "light-1", DiscoveryType.CLOUD_ENROLLEE_DEVICE);
        HomePages.signedIn("u1");
        UserHomeCachHelper.homeID = HomePages.addHome("Home");
        onWifi("HomeNet");
        Bundle extras = new Bundle();
        extras.putString("productKey", "a1LightBulb");
        Router.getInstance().toUrl(RuntimeEnvironment.getApplication(), "page/provision", extras);
        ProvisionActivity page = (ProvisionActivity) HomePages.start(Finds.next());

        until(() -> shows(page, "Choose Wi-Fi"));
        EditText ssid = page.findViewById(com.aliyun.iot.ilop.page.device.add.qrcode.R.id.wifi_input_ssid);
        assertEquals("HomeNet", ssid.getText().toString());
        ((EditText) page.findViewById(com.aliyun.iot.ilop.page.device.add.qrcode.R.id.wifi_input_password)).setText("secret1");
        Panels.tap(page, "Next");
        until(() -> page.findViewById(com.aliyun.iot.ilop.page.device.add.qrcode.R.id.gui_check_btn) != null);
        page.findViewById(com.aliyun.iot.ilop.page.device.add.qrcode.R.id.gui_check_btn).performClick();
        page.findViewById(com.aliyun.iot.ilop.page.device.add.qrcode.R.id.i_confirm).performClick();

        until(() -> light.iotId != null && page.isFinishing());
        assertEquals("HomeNet", light.ssid);
        android.content.Intent guide = Finds.next();
        assertNotNull(guide);
        assertEquals(light.iotId, guide.getStringExtra("IOTID"));
    }
}
