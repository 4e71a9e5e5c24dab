package com.aliyun.iot.ilop.page.deviceadd.qrcode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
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

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.ilop.page.device.add.qrcode.R;
import com.aliyun.iot.ilop.page.deviceadd.offlinelog.DeviceOffLogHelper;
import com.aliyun.iot.ilop.page.deviceadd.offlinelog.LogConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import devices.Nearby;
import testsupport.Finds;
import testsupport.HomePages;
import testsupport.Panels;

/** Error diagnosis of a device that failed to join the Wi-Fi collects its log on the phone's log server. */
@RunWith(RobolectricTestRunner.class)
public class ProvisionDiagnoseTest {

    @After
    public void tearDown() {
        DeviceOffLogHelper.getInstance().closeLogServer();
        Finds.reset();
    }

    private static void confirmGuide(ProvisionActivity page) throws Exception {
        until(() -> page.findViewById(R.id.gui_check_btn) != null);
        page.findViewById(R.id.gui_check_btn).performClick();
        page.findViewById(R.id.i_confirm).performClick();
    }

    @Test
    public void errorDiagnosisFetchesTheDevicesLogAndKeepsItEncrypted() throws Exception {
        HomePages.signedIn("u1");
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setRssi(-50);
        shadowOf(info).setFrequency(2437);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Nearby.Device light = Nearby.place("a1LightBulb", "light-1", DiscoveryType.CLOUD_ENROLLEE_DEVICE);
        AddDeviceBiz.router("HomeNet", "right-pw");
        Bundle extras = new Bundle();
        extras.putString("productKey", "a1LightBulb");
        Router.getInstance().toUrl(app, "page/provision", extras);
        ProvisionActivity page = (ProvisionActivity) HomePages.start(Finds.next());

        until(() -> Finds.shows(page, "Choose Wi-Fi"));
        ((EditText) page.findViewById(R.id.wifi_input_password)).setText("wrong-pw");
        Panels.tap(page, "Next");
        confirmGuide(page);
        until(() -> Finds.shows(page, "Error diagnosis"));
        Panels.tap(page, "Error diagnosis");
        confirmGuide(page);
        until(() -> HomePages.texts(page).toString().contains("WIFI_PASSWORD_WRONG"));

        File log = new File(LogConfig.DEVICE_LOG_FILEPath, "light-1.log");
        assertTrue(log.exists());
        String written = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertFalse(written.contains(light.mac));
        String plain = SecurityGuardManager.getInstance(app).getDynamicDataEncryptComp().dynamicDecryptDDp(written);
        assertTrue(plain, plain.contains("deviceName:light-1\n") && plain.contains("mac:" + light.mac + "\nwifi:not joined\n"));
    }
}
