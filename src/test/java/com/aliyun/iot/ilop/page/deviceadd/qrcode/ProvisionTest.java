/*
 * These Robolectric tests drive the provisioning wizard, reached by routing "page/provision" with
 * a productKey extra, through Wi-Fi entry, the product's reset guide and the bind result. The open
 * helper builds the extras, routes them and starts the ProvisionActivity from the intent the
 * router emits. enterWifi and confirmGuide advance the pages, and dialogText reads the latest
 * alert. boundAndGuided checks that the page finished and handed the new iotId to the deploy
 * guide. A test that expects a bind places its Nearby device before the step that searches for it;
 * tests that place none end on a failure page. setUp and tearDown rebuild the signed-in user,
 * home, Wi-Fi and location state around every test.
 */
package com.aliyun.iot.ilop.page.deviceadd.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Finds.shows;
import static testsupport.Finds.until;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.EditText;

import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.data.find.DeviceData;
import com.aliyun.iot.ilop.module.utils.DeviceFindUtil;
import com.aliyun.iot.ilop.module.zigbee.data.ZigbeeData;
import com.aliyun.iot.ilop.page.device.add.qrcode.R;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.utils.UserHomeCachHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import devices.Nearby;
import testsupport.Finds;
import testsupport.HomePages;
import testsupport.Panels;

/** The provisioning wizard (route page/provision with a product key, as the product pages open it). */
@RunWith(RobolectricTestRunner.class)
public class ProvisionTest {

    @Before
    public void setUp() throws Exception {
        // Finds.reset runs first, so the user, home and network set up afterwards are not wiped by
        // it.
        Finds.reset(); // app singletons (scan, popups, Wi-Fi helper) that earlier test classes left behind
        HomePages.signedIn("u1");
        // The wizard binds into UserHomeCachHelper.homeID, so that field is pointed at the new
        // home before any page opens, and tearDown clears it again.
        UserHomeCachHelper.homeID = HomePages.addHome("Home");
        // The baseline is a strong signal (-50) at 2437 MHz in the 2.4 GHz band. Tests call onWifi
        // again with -80 to trigger the weak-signal warning or with 5180 (5 GHz) to trigger the
        // band warning.
        onWifi("HomeNet", -50, 2437);
        // Android ties access to the connected SSID to location permission and an enabled location
        // provider, and the first test asserts that the SSID field comes prefilled with "HomeNet".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        // The offline-log helper is a singleton that a diagnosis test leaves serving, so its log
        // server is closed before the shared state is reset.
        com.aliyun.iot.ilop.page.deviceadd.offlinelog.DeviceOffLogHelper.getInstance().closeLogServer();
        Finds.reset();
        UserHomeCachHelper.homeID = "";
    }

    /**
     * onWifi replaces the connection info and the active network in one call, so the wizard's
     * checks (SSID, RSSI, band, connected type) all see the same network. The soft-AP test also
     * uses it to move the phone onto the device hotspot and back.
     */
    private static void onWifi(String ssid, int rssi, int frequency) {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setRssi(rssi);
        shadowOf(info).setFrequency(frequency);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setConnectionInfo(info);
        // The active network info is marked CONNECTED with type TYPE_WIFI, so connectivity checks
        // agree with the WifiInfo set just above.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    /**
     * Extra arguments are key/value pairs. For example, open("a1LightBulb", "deviceName",
     * "light-1", "token", t) puts three strings into the bundle. An odd count makes more[i + 1] go
     * out of range.
     */
    private static ProvisionActivity open(String productKey, String... more) throws Exception {
        Bundle extras = new Bundle();
        extras.putString("productKey", productKey);
        // The index steps by 2, so more[i] is a key and more[i + 1] is its value.
        for (int i = 0; i < more.length; i += 2) {
            extras.putString(more[i], more[i + 1]);
        }
        Router.getInstance().toUrl(RuntimeEnvironment.getApplication(), "page/provision", extras);
        // The router emits an intent rather than starting the page itself. Finds.next takes that
        // intent and HomePages.start launches it. The cast fails if the route resolves to another
        // activity.
        return (ProvisionActivity) HomePages.start(Finds.next());
    }

    /** Types the password and goes on from the Wi-Fi page. */
    private static void enterWifi(ProvisionActivity page, String password) throws Exception {
        // The wait ends once the Wi-Fi page's title shows. On a later pass through this page
        // (after Retry or Try another method), the password is typed again.
        until(() -> shows(page, "Choose Wi-Fi"));
        ((EditText) page.findViewById(R.id.wifi_input_password)).setText(password);
        Panels.tap(page, "Next");
    }

    /** Ticks the reset confirmation of the guide and goes on. */
    private static void confirmGuide(ProvisionActivity page) throws Exception {
        // The guide page appears only after the Wi-Fi step completes, so the check button is
        // awaited before the tick and confirm clicks, which run in that order.
        until(() -> page.findViewById(R.id.gui_check_btn) != null);
        page.findViewById(R.id.gui_check_btn).performClick();
        page.findViewById(R.id.i_confirm).performClick();
    }

    /**
     * dialogText returns "" unless the latest dialog is a LinkAlertDialog that is still showing.
     * Because of that, until(...) checks against a message keep polling instead of failing on null
     * or on a dismissed dialog.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof LinkAlertDialog && dialog.isShowing() ? ((LinkAlertDialog) dialog).getMessageView().getText().toString() : "";
    }

    private static void boundAndGuided(ProvisionActivity page, Nearby.Device device) throws Exception {
        // Both conditions matter: iotId is set on the Nearby device once it is bound, and the page
        // finishing shows the wizard has moved on.
        until(() -> device.iotId != null && page.isFinishing());
        Intent guide = Finds.next();
        assertEquals("https://com.aliyun.iot.ilop/page/device/deploy/guide", guide.getDataString());
        assertEquals(device.iotId, guide.getStringExtra("IOTID"));
    }

    @Test
    public void smartConfigJoinsTheDeviceToTheWifiAndBindsItToTheHome() throws Exception {
        // The bulb is placed before opening the wizard, so the cloud-enrollee search can find it
        // after the guide is confirmed.
        Nearby.Device light = Nearby.place("a1LightBulb", "light-1", DiscoveryType.CLOUD_ENROLLEE_DEVICE);
        ProvisionActivity page = open("a1LightBulb");
        until(() -> shows(page, "Choose Wi-Fi"));
        assertEquals("HomeNet", ((EditText) page.findViewById(R.id.wifi_input_ssid)).getText().toString());
        enterWifi(page, "secret1");
        until(() -> shows(page, "Reset the light"));
        assertTrue(shows(page, "Switch the light off and on three times until it blinks"));
        confirmGuide(page);
        boundAndGuided(page, light);
        // light.ssid records the network the device actually joined, here the one the phone was
        // on.
        assertEquals("HomeNet", light.ssid);
    }

    @Test
    public void wifiInputWarnsAndKeepsThePasswordPerNetwork() throws Exception {
        ProvisionActivity page = open("a1LightBulb");
        // An empty password raises the no-password alert. It is dismissed before the next attempt,
        // or getLatestDialog would keep returning it.
        enterWifi(page, "");
        assertEquals("The current Wi-Fi has no password", dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        // The same network at -80 dBm raises the weak-signal alert, and its positive button lets
        // the wizard proceed anyway.
        onWifi("HomeNet", -80, 2437);
        enterWifi(page, "weak-pw");
        assertTrue(dialogText().startsWith("The Wi-Fi signal is weak"));
        ((LinkAlertDialog) ShadowDialog.getLatestDialog()).getButton(LinkAlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> shows(page, "Reset the light"));
        page.finish();

        // Switching to 5180 MHz keeps the SSID "HomeNet". The reopened page restoring "weak-pw"
        // shows the password is kept per network, and pressing Next then raises the 5 GHz alert.
        onWifi("HomeNet", -50, 5180);
        ProvisionActivity again = open("a1LightBulb");
        until(() -> shows(again, "Choose Wi-Fi"));
        assertEquals("weak-pw", ((EditText) again.findViewById(R.id.wifi_input_password)).getText().toString());
        Panels.tap(again, "Next");
        assertTrue(dialogText().startsWith("The phone is on a 5 GHz Wi-Fi"));
    }

    @Test
    public void theGuideOffersHelpAndAProductWithoutMethodsLeftSaysSo() throws Exception {
        // The bulb's guide answers "does not blink" inline, while the plug's opens a
        // HelpGuiDialog. "a1Nothing" reports no setup method without asking for Wi-Fi, and
        // "a1Gateway" reports it only after the Wi-Fi step.
        ProvisionActivity page = open("a1LightBulb");
        enterWifi(page, "pw");
        until(() -> shows(page, "The light does not blink?"));
        Panels.tap(page, "The light does not blink?");
        until(() -> shows(page, "Switch it off for ten seconds, then try again"));

        ProvisionActivity plug = open("a1PowerPlug");
        enterWifi(plug, "pw");
        until(() -> shows(plug, "The light does not blink?"));
        Panels.tap(plug, "The light does not blink?");
        assertTrue(ShadowDialog.getLatestDialog() instanceof HelpGuiDialog);

        ProvisionActivity unknown = open("a1Nothing");
        until(() -> shows(unknown, "No setup method"));

        ProvisionActivity none = open("a1Gateway");
        enterWifi(none, "pw");
        until(() -> shows(none, "No setup method"));
        // The fragment back stack is counted after settling, so the assertion catches the
        // no-method page being pushed more than once.
        HomePages.settle();
        int noMethodPages = 0;
        for (int i = 0; i < none.getSupportFragmentManager().getBackStackEntryCount(); i++) {
            noMethodPages += NoAwssFragment.class.getSimpleName().equals(none.getSupportFragmentManager().getBackStackEntryAt(i).getName()) ? 1 : 0;
        }
        assertEquals(1, noMethodPages);
    }

    @Test
    public void eachMethodOfTheProductsGuideProvisionsAndBinds() throws Exception {
        // Each block pairs a product with its method. The camera scans a code, the sensor uses the
        // phone hotspot, the plug uses its own soft-AP hotspot, and the combo lamp uses BLE.
        Nearby.Device camera = Nearby.place("a1Camera", "cam-1", DiscoveryType.CLOUD_ENROLLEE_DEVICE);
        ProvisionActivity page = open("a1Camera");
        enterWifi(page, "pw");
        confirmGuide(page);
        until(() -> shows(page, "Let the device scan the code"));
        boundAndGuided(page, camera);

        Nearby.Device sensor = Nearby.place("a1Sensor", "sensor-1", DiscoveryType.CLOUD_ENROLLEE_DEVICE);
        ProvisionActivity hotspot = open("a1Sensor");
        enterWifi(hotspot, "pw");
        confirmGuide(hotspot);
        until(() -> shows(hotspot, "Turn on the phone hotspot"));
        // The hotspot method needs the "hotspot is on" tap and then a separate confirm before the
        // device is searched for.
        Panels.tap(hotspot, "The phone hotspot is on");
        hotspot.findViewById(R.id.i_confirm).performClick();
        boundAndGuided(hotspot, sensor);

        Nearby.Device plug = Nearby.place("a1PowerPlug", "plug-1", DiscoveryType.SOFT_AP_DEVICE);
        ProvisionActivity ap = open("a1PowerPlug");
        enterWifi(ap, "pw");
        confirmGuide(ap);
        until(() -> dialogText().startsWith("Connect the phone to the device hotspot"));
        // Joining the "adh_" network stands for the phone reaching the plug's hotspot. The wizard
        // then asks to rejoin home Wi-Fi, and binding completes only after the phone is back on
        // HomeNet.
        onWifi("adh_a1PowerPlug_1", -50, 2437);
        until(() -> dialogText().equals("Rejoin your Wi-Fi in the settings to finish adding the device."));
        onWifi("HomeNet", -50, 2437);
        boundAndGuided(ap, plug);

        // Bluetooth is switched on for the combo lamp, whose COMBO_SUBTYPE_0X03 discovery type
        // goes through the BLE method.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Nearby.Device lamp = Nearby.place("a1ComboLamp", "lamp-1", DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE);
        ProvisionActivity ble = open("a1ComboLamp");
        enterWifi(ble, "pw");
        confirmGuide(ble);
        boundAndGuided(ble, lamp);
    }

    @Test
    public void aFailureShowsItsCodeOffersFeedbackAndARetryThatBinds() throws Exception {
        // No device is placed, so the search fails with DEVICE_NOT_FOUND. The device is placed
        // only before Retry, which restarts from the Wi-Fi page.
        ProvisionActivity page = open("a1LightBulb");
        enterWifi(page, "pw");
        confirmGuide(page);
        until(() -> shows(page, "Failed to add the device"));
        assertTrue(HomePages.texts(page).toString().contains("DEVICE_NOT_FOUND"));
        Panels.tap(page, "Feedback");
        assertEquals("link://router/feedback?#/fill", Finds.next().getDataString());

        Nearby.Device light = Nearby.place("a1LightBulb", "light-1", DiscoveryType.CLOUD_ENROLLEE_DEVICE);
        Panels.tap(page, "Retry");
        enterWifi(page, "pw");
        confirmGuide(page);
        boundAndGuided(page, light);
    }

    @Test
    public void aRetryAfterARefusedBindBindsTheJoinedDeviceAgain() throws Exception {
        // The same bulb is first bound to another user's home, so u1's bind is refused. After
        // unbindElsewhere, Retry binds it without a new Wi-Fi step, since the device has already
        // joined.
        HomePages.signIn("u2");
        String other = HomePages.addHome("Other");
        HomePages.signIn("u1");
        Nearby.Device light = Nearby.place("a1LightBulb", "light-1", DiscoveryType.CLOUD_ENROLLEE_DEVICE);
        String before = cloud.Devices.add("u2", other, "a1LightBulb", "light-1");
        ProvisionActivity page = open("a1LightBulb");
        enterWifi(page, "pw");
        confirmGuide(page);
        until(() -> shows(page, "Failed to add the device"));
        cloud.Devices.unbindElsewhere(before);
        Panels.tap(page, "Retry");
        boundAndGuided(page, light);
    }

    @Test
    public void anotherMethodIsTriedAfterAFailureAndABluetoothDeviceNotSeenIsSaid() throws Exception {
        // The plug's first method finds nothing and offers another. A device is placed only then,
        // and the second method shows its own guide text.
        ProvisionActivity plug = open("a1PowerPlug");
        enterWifi(plug, "pw");
        confirmGuide(plug);
        until(() -> shows(plug, "Try another method"));
        Nearby.Device device = Nearby.place("a1PowerPlug", "plug-1", DiscoveryType.CLOUD_ENROLLEE_DEVICE);
        Panels.tap(plug, "Try another method");
        enterWifi(plug, "pw");
        until(() -> shows(plug, "Hold the button until the light blinks fast"));
        confirmGuide(plug);
        boundAndGuided(plug, device);

        // With Bluetooth on but no lamp placed, the BLE method ends in BlueDeviceNotFindDialog
        // rather than the generic failure page.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ProvisionActivity ble = open("a1ComboLamp");
        enterWifi(ble, "pw");
        confirmGuide(ble);
        until(() -> ShadowDialog.getLatestDialog() instanceof com.aliyun.iot.ilop.page.deviceadd.qrcode.view.BlueDeviceNotFindDialog);
    }

    @Test
    public void aZigbeeSubDeviceJoinsThroughTheGatewayChosenOnTheGatewayPageAndIsBound() throws Exception {
        // The hub is placed as locally online and is already bound in u1's home. A second bound
        // gateway makes the page offer a choice between "Garage gateway" and "Hall gateway".
        Nearby.Device hub = Nearby.place("a1Gateway", "gw-1", DiscoveryType.LOCAL_ONLINE_DEVICE);
        hub.iotId = cloud.Devices.add("u1", UserHomeCachHelper.homeID, "a1Gateway", "gw-1");
        java.util.ArrayList<ZigbeeData> gateways = new java.util.ArrayList<>();
        for (String iotId : new String[]{cloud.Devices.add("u1", UserHomeCachHelper.homeID, "a1Gateway", "gw-2"), hub.iotId}) {
            ZigbeeData gateway = new ZigbeeData();
            gateway.setIotId(iotId);
            gateway.setNickName(iotId.equals(hub.iotId) ? "Hall gateway" : "Garage gateway");
            gateways.add(gateway);
        }
        Nearby.Device wallSwitch = Nearby.place("a1WallSwitch", "switch-1", DiscoveryType.CLOUD_ENROLLEE_DEVICE);
        DeviceData product = new DeviceData();
        product.productKey = "a1WallSwitch";
        // zigBeeObject builds the extras for the gateway page from the product, the gateway list
        // and its size.
        Router.getInstance().toUrl(RuntimeEnvironment.getApplication(), "page/zigbee",
                DeviceFindUtil.zigBeeObject(product, gateways, "2", gateways.size(), false, "", ""));
        android.app.Activity choice = HomePages.start(Finds.next());
        until(() -> shows(choice, "Hall gateway"));
        Panels.tap(choice, "Hall gateway");
        // A one-slot array lets the lambda store the intent that until(...) polls for, since a
        // local captured by a lambda must be effectively final.
        Intent[] provision = new Intent[1];
        until(() -> (provision[0] = Finds.next()) != null);
        ProvisionActivity page = (ProvisionActivity) HomePages.start(provision[0]);
        until(() -> shows(page, "Reset the switch"));
        confirmGuide(page);
        boundAndGuided(page, wallSwitch);
    }

    @Test
    public void aDeviceThatCanTellItsErrorIsDiagnosedAndItsLogKeptEncrypted() throws Exception {
        Nearby.Device light = Nearby.place("a1LightBulb", "light-1", DiscoveryType.CLOUD_ENROLLEE_DEVICE);
        // AddDeviceBiz.router sets "right-pw" as HomeNet's password. Entering "wrong-pw" then
        // leaves the bulb unjoined, and the diagnosis must name WIFI_PASSWORD_WRONG.
        com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz.router("HomeNet", "right-pw");
        ProvisionActivity page = open("a1LightBulb");
        enterWifi(page, "wrong-pw");
        confirmGuide(page);
        until(() -> shows(page, "Error diagnosis"));
        Panels.tap(page, "Error diagnosis");
        confirmGuide(page);
        until(() -> HomePages.texts(page).toString().contains("WIFI_PASSWORD_WRONG"));

        // The log file is named after the device. Its raw text must not contain the MAC, yet after
        // dynamicDecryptDDp it must hold the device name, MAC and Wi-Fi state lines.
        java.io.File log = new java.io.File(com.aliyun.iot.ilop.page.deviceadd.offlinelog.LogConfig.DEVICE_LOG_FILEPath, "light-1.log");
        String written = new String(java.nio.file.Files.readAllBytes(log.toPath()), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(!written.contains(light.mac));
        String plain = com.alibaba.wireless.security.open.SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .getDynamicDataEncryptComp().dynamicDecryptDDp(written);
        assertTrue(plain, plain.contains("deviceName:light-1\n") && plain.contains("mac:" + light.mac + "\nwifi:not joined\n"));
    }

    @Test
    public void aDeviceWithAKnownTokenIsBoundDirectly() throws Exception {
        Nearby.Device light = Nearby.place("a1LightBulb", "light-1", DiscoveryType.LOCAL_ONLINE_DEVICE);
        // The deviceName and token extras let the wizard bind a locally online device without the
        // Wi-Fi and guide pages.
        ProvisionActivity page = open("a1LightBulb", "deviceName", "light-1", "token", light.token);
        boundAndGuided(page, light);
    }

    /** Three lights of one product wait; the first is provisioned and the other two are offered as a batch. */
    private static Nearby.Device[] batchOffered(ProvisionActivity[] page) throws Exception {
        // All three bulbs are placed first. After the first one binds, the offer counts the
        // remaining two.
        Nearby.Device[] lights = new Nearby.Device[3];
        for (int i = 0; i < 3; i++) {
            lights[i] = Nearby.place("a1LightBulb", "light-" + (i + 1), DiscoveryType.CLOUD_ENROLLEE_DEVICE);
        }
        page[0] = open("a1LightBulb");
        enterWifi(page[0], "pw");
        confirmGuide(page[0]);
        until(() -> dialogText().equals("2 more devices of this product were found. Add them too?"));
        // light-3 is removed before the offer is accepted, so the batch ends at 2/3 with light-3
        // listed as failed.
        Nearby.remove(lights[2]);
        ((LinkAlertDialog) ShadowDialog.getLatestDialog()).getButton(LinkAlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> shows(page[0], "1 devices could not be added"));
        assertTrue(shows(page[0], "2/3") && shows(page[0], "light-3"));
        return lights;
    }

    @Test
    public void moreDevicesFoundAfterTheFirstAreAddedAsABatchAndAFailedOneRetried() throws Exception {
        ProvisionActivity[] page = new ProvisionActivity[1];
        batchOffered(page);
        // light-3 is placed again before Retry. The wait covers both the page's "3 devices added"
        // and light-3 actually getting its iotId, and Done then routes to home.
        Nearby.Device back = Nearby.place("a1LightBulb", "light-3", DiscoveryType.CLOUD_ENROLLEE_DEVICE);
        Panels.tap(page[0], "Retry");
        until(() -> shows(page[0], "3 devices added") && back.iotId != null);
        Panels.tap(page[0], "Done");
        assertEquals("https://com.aliyun.iot.ilop/page/home", Finds.next().getDataString());
    }

    @Test
    public void leavingABatchWithFailuresOpensTheSetupOfTheBoundDevices() throws Exception {
        ProvisionActivity[] page = new ProvisionActivity[1];
        Nearby.Device[] lights = batchOffered(page);
        // Exiting with a failure routes to the group deploy guide. Its "DEVICE_BIND_SUCCESS" list
        // holds only the two bound iotIds, in bind order.
        Panels.tap(page[0], "Exit");
        Intent guide = Finds.next();
        assertEquals("https://com.aliyun.iot.ilop/page/device/group/deploy/guide", guide.getDataString());
        assertEquals(java.util.Arrays.asList(lights[0].iotId, lights[1].iotId), guide.getStringArrayListExtra("DEVICE_BIND_SUCCESS"));
    }

    /**
     * These fields carry the add page, the provisioning page, the batch page and the intents
     * between them from combosGiven into the two combo tests.
     */
    private Nearby.Device one, two;
    private android.app.Activity add, batch;
    private ProvisionActivity provisionPage;
    private Intent provision, batchIntent;

    /** Two Wi-Fi combo lamps from the add page get the Wi-Fi asked here with this password and go to the batch page. */
    private void combosGiven(String password) throws Exception {
        Finds.pauseFrames();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        one = Nearby.place("a1ComboLamp", "lamp-1", DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE);
        two = Nearby.place("a1ComboLamp", "lamp-2", DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE);
        // The add page must list both lamps before "Desk lamp" is tapped. The intent after the
        // Wi-Fi step targets BatchBindingActivity, which is built directly with that intent.
        add = Finds.route("page/deviceAdd");
        until(() -> shows(add, "2 devices"));
        Panels.tap(add, "Desk lamp");
        provision = Finds.next();
        provisionPage = (ProvisionActivity) HomePages.start(provision);
        enterWifi(provisionPage, password);
        batchIntent = Finds.next();
        batch = org.robolectric.Robolectric.buildActivity(
                com.aliyun.iot.ilop.module.batch.BatchBindingActivity.class, batchIntent).setup().get();
    }

    @Test
    public void severalWifiCombosFromTheAddPageJoinTheWifiAskedHere() throws Exception {
        combosGiven("pw");
        // lamp-2 goes out of reach once it is bound over BLE, before it gets the Wi-Fi.
        while (two.iotId == null) {
            // The cloud answers no bind while the main thread runs, so lamp-2 can't get the Wi-Fi before it leaves.
            synchronized (cloud.Cloud.class) {
                // Idling runs in 50 ms steps and waits for the API client between them, so the
                // loop checks lamp-2's iotId as soon as its BLE bind lands.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            }
            com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient.awaitIdleForTests();
        }
        // lamp-2 leaves, and 61 s of looper time are then idled, so timed steps still waiting on
        // it can run out. Only lamp-1 joins HomeNet.
        Nearby.remove(two);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        until(() -> "HomeNet".equals(one.ssid) && shows(batch, "Exit"));
        assertTrue(HomePages.texts(batch).toString(), HomePages.texts(batch).stream().anyMatch(t -> t.endsWith("Error code:0")));
        Panels.tap(batch, "Exit");
        // Only lamp-1's iotId is reported as bound when the batch page is left.
        assertEquals(java.util.Collections.singletonList(one.iotId), Finds.next().getStringArrayListExtra("DEVICE_BIND_SUCCESS"));
        // Results are passed back by hand from the batch page to the provisioning page and then to
        // the add page. The add page finishing shows the chain of results ends there.
        shadowOf(provisionPage).receiveResult(batchIntent, shadowOf(batch).getResultCode(), null);
        shadowOf(add).receiveResult(provision, shadowOf(provisionPage).getResultCode(), null);
        assertTrue(add.isFinishing());
    }

    @Test
    public void combosGivenAWrongWifiPasswordDoNotJoinIt() throws Exception {
        // The router's password is "right-pw", so lamps given "wrong-pw" get a Wi-Fi status but no
        // joined SSID.
        com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz.router("HomeNet", "right-pw");
        combosGiven("wrong-pw");
        until(() -> one.wifiStatus != null && two.wifiStatus != null);
        assertTrue(one.ssid == null && two.ssid == null);
    }
}
