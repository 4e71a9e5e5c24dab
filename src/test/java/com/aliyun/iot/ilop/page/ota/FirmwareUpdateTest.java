/*
 * Walks one device firmware update from the settings page through the download, the Wi-Fi guide
 * and the update on the device, and checks a download that fails its checksum. The device is a
 * Nearby entry whose firmwareVersion the update rewrites, and Firmware.release publishes a newer
 * version for its product. Each page is built from the intent the previous one started via next().
 * Background work is awaited with waitFor, which polls a condition while pumping the main looper.
 * joinDeviceWifi puts the phone on the device's network with a loopback address.
 */
package com.aliyun.iot.ilop.page.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.framework.config.AConfigure;
import com.aliyun.iot.ilop.page.mine.R;
import com.aliyun.iot.ilop.page.ota.activity.OTADownloadActivity;
import com.aliyun.iot.ilop.page.ota.activity.OTAGuideActivity;
import com.aliyun.iot.ilop.page.ota.activity.OTAUpdateActivity;
import com.aliyun.iot.link.ota.offline.utils.AlcsCoAPHelper;

import java.net.InetAddress;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import cloud.Devices;
import cloud.Firmware;
import devices.Nearby;
import testsupport.HomePages;
import testsupport.StandIns;

import static com.aliyun.iot.ilop.page.mine.appwidget.AppWidgetTest.cloud;
import static com.aliyun.iot.ilop.page.mine.appwidget.AppWidgetTest.click;
import static com.aliyun.iot.ilop.page.mine.appwidget.AppWidgetTest.map;
import static com.aliyun.iot.ilop.page.mine.home.MineHomePageFragmentTest.openMeTab;

/** A device's firmware update from the settings page: download, guide, update over the device's own Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    private Application app;

    @After
    public void tearDown() {
        StandIns.reset();
    }

    /** Builds the page the last started intent names (routes resolve through the manifest). */
    private Activity next() throws Exception {
        // Takes the next started intent off the queue, so each intent is consumed once and the
        // calls must follow the order the pages start.
        return HomePages.start(shadowOf(app).getNextStartedActivity());
    }

    /** Runs the main looper while background work (download, update timer, device) goes on. */
    private void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        // Polls at most 100 times with 100 ms sleeps (about 10 s), settling each round; if the
        // condition is still false, the test fails with "timed out".
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            HomePages.settle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The phone joins the device's own Wi-Fi (as the guide asks) and gets an address there (this machine). */
    private void joinDeviceWifi(String ssid) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID must equal the device's ssid field ("plug1-setup") for the guide's confirm step
        // to lead to the update.
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The network change is sent sticky so that receivers registered after this call still get
        // the CONNECTED state.
        app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
    }

    @Test
    public void aDeviceWithNewerFirmwareIsUpdatedOverItsOwnWifi() throws Exception {
        app = HomePages.signedIn("u1");
        // The CoAP address setting points at the loopback address before any page starts, matching
        // the address joinDeviceWifi gives the phone.
        AConfigure.getInstance().updateSpConfig(AlcsCoAPHelper.KEY_COAP_ADDRESS, "127.0.0.1");
        String iotId = Devices.add("u1", HomePages.addHome("Home"), "a1PowerPlug", "plug1");
        Nearby.Device plug = Nearby.byIotId(iotId);
        plug.firmwareVersion = "1.0.0";
        plug.ssid = "plug1-setup";
        // Releasing 1.1.0 over the plug's 1.0.0 makes the settings page list "plug1  1.0.0 ->
        // 1.1.0", with two spaces after the name.
        Firmware.release("a1PowerPlug", "1.1.0", "new firmware".getBytes("UTF-8"));

        openMeTab(app).findViewById(R.id.mine_home_setting_minenotifyitem).performClick();
        Activity settings = next();
        assertTrue(HomePages.texts(settings).contains("plug1  1.0.0 -> 1.1.0"));
        click(settings, "plug1  1.0.0 -> 1.1.0");
        OTADownloadActivity download = (OTADownloadActivity) next();
        final TextView button = download.findViewById(com.aliyun.iot.ilop.page.ota.R.id.tv_ota_down);
        button.performClick();
        // mState 1 is the completed download, shown as "Download completed"; clicking the same
        // button again then moves on to the guide.
        waitFor(() -> download.mState == 1);
        assertEquals("Download completed", ((TextView) download.findViewById(com.aliyun.iot.ilop.page.ota.R.id.tv_ota_context)).getText());

        button.performClick();
        OTAGuideActivity guide = (OTAGuideActivity) next();
        assertTrue(HomePages.texts(guide).contains("I have joined the device's Wi-Fi"));
        // The wrong-state link starts a help page, and that next() consumes its intent so the
        // later next() gets the update page.
        guide.findViewById(com.aliyun.iot.ilop.page.ota.R.id.device_state_wrong).performClick();
        assertTrue(HomePages.texts(next()).contains("Unplug the device, plug it in again and hold its button for 5 seconds."));
        joinDeviceWifi("plug1-setup");
        guide.findViewById(com.aliyun.iot.ilop.page.ota.R.id.i_confirm).performClick();
        final OTAUpdateActivity update = (OTAUpdateActivity) next();
        // The update page finishes itself when the update is done; its result code 200 is checked
        // below.
        waitFor(update::isFinishing);

        assertEquals(200, shadowOf(update).getResultCode());
        assertEquals("1.1.0", plug.firmwareVersion);
        assertTrue(guide.isFinishing() && download.isFinishing());
        // After the update, the cloud lists no pending firmware for the user.
        assertEquals(0, ((JSONArray) cloud("/thing/ota/info/queryByUser", map()).getData()).length());
    }

    @Test
    public void aDownloadWhoseMd5DoesNotMatchFailsAndOffersARetry() throws Exception {
        app = HomePages.signedIn("u1");
        String iotId = Devices.add("u1", HomePages.addHome("Home"), "a1PowerPlug", "plug1");
        Nearby.byIotId(iotId).firmwareVersion = "1.0.0";
        Firmware.release("a1PowerPlug", "1.1.0", "new firmware".getBytes("UTF-8"));
        // The firmware URL is a file URI, and overwriting that file with other bytes makes the
        // downloaded content's MD5 differ from the released one.
        String url = ((org.json.JSONObject) cloud("/living/ota/firmware/get",
                map("productKey", "a1PowerPlug", "deviceName", "plug1")).getData()).getString("url");
        java.nio.file.Files.write(java.nio.file.Paths.get(java.net.URI.create(url)), "damaged".getBytes("UTF-8"));

        openMeTab(app).findViewById(R.id.mine_home_setting_minenotifyitem).performClick();
        click(next(), "plug1  1.0.0 -> 1.1.0");
        OTADownloadActivity download = (OTADownloadActivity) next();
        download.findViewById(com.aliyun.iot.ilop.page.ota.R.id.tv_ota_down).performClick();
        // mState 2 is the failed download, which shows the retry text.
        waitFor(() -> download.mState == 2);
        assertEquals("Download failed. Please try again.",
                ((TextView) download.findViewById(com.aliyun.iot.ilop.page.ota.R.id.tv_ota_context)).getText().toString());
    }
}
