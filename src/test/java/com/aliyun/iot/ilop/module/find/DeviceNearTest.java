/*
 * Exercises the add-device page against devices placed nearby and the cloud's catalogue and homes.
 * It covers catalogue names and grouping of same-product Wi-Fi devices, and hides devices that are
 * already bound or not in the catalogue. It also covers the dialog after a search times out and
 * binding over local Wi-Fi, over Bluetooth-only combos and over Wi-Fi combos. open signs in,
 * creates and caches a home and routes to the page. addOverBluetooth and connect split the Wi-Fi
 * combo flow so it can be finished from the popup or from the row.
 */
package com.aliyun.iot.ilop.module.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.Finds.shows;
import static testsupport.Finds.until;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.iot.component.find.service.ILopScanHelper;
import com.aliyun.iot.event.RefreshMyDeviceEvent;
import com.aliyun.iot.ilop.page.device.add.R;
import com.aliyun.iot.utils.UserHomeCachHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

import cloud.Cloud;
import cloud.Devices;
import devices.Nearby;
import testsupport.Finds;
import testsupport.HomePages;
import testsupport.Panels;

/** The add-device page (route page/deviceAdd, as the home page's "+" opens it) and what it finds nearby. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class DeviceNearTest {

    @Before
    public void setUp() {
        Finds.pauseFrames();
    }

    @After
    public void tearDown() {
        Finds.reset();
        // The cached home id is static and is cleared so later tests do not inherit this home.
        UserHomeCachHelper.homeID = "";
    }

    /** Signs in with a home, as the home page would leave it, and opens the add-device page. */
    static DeviceNearActivity open() throws Exception {
        HomePages.signedIn("u1");
        // The created home's id is cached here; the bind test later queries the cloud with this
        // same id.
        UserHomeCachHelper.homeID = HomePages.addHome("Home");
        return (DeviceNearActivity) Finds.route("page/deviceAdd");
    }

    @Test
    public void devicesNearbyAreFoundNamedByTheCloudAndSameProductWifiDevicesGrouped() throws Exception {
        Nearby.place("a1LightBulb", "light-1", DiscoveryType.LOCAL_ONLINE_DEVICE);
        Nearby.place("a1LightBulb", "light-2", DiscoveryType.LOCAL_ONLINE_DEVICE);
        Nearby.place("a1ComboLamp", "lamp-1", DiscoveryType.COMBO_SUBTYPE_0X04_DEVICE);
        Nearby.place("a1PowerPlug", "plug-1", DiscoveryType.CLOUD_ENROLLEE_DEVICE);
        // This product key is missing from the catalogue, so its device must not appear anywhere;
        // the check below looks for its name x-1.
        Nearby.place("a1NotInCatalogue", "x-1", DiscoveryType.CLOUD_ENROLLEE_DEVICE);
        DeviceNearActivity page = open();

        until(() -> shows(page, "Ceiling light") && shows(page, "Desk lamp") && shows(page, "Power plug"));
        List<String> texts = HomePages.texts(page);
        assertTrue(texts.toString(), texts.contains("2 devices"));
        // Five devices give three rows: the two lights collapse into one row showing 2 devices,
        // the lamp and the plug keep their own rows, and the unknown device is dropped.
        assertEquals(3, page.mDeviceFindAdapter.getData().size());
        assertFalse(texts.toString(), String.join(",", texts).contains("x-1"));
    }

    @Test
    public void aLanDeviceAlreadyBoundToTheHomeIsNotOfferedAgain() throws Exception {
        HomePages.signedIn("u1");
        UserHomeCachHelper.homeID = HomePages.addHome("Home");
        // light-1 is already in the home's devices, and only light-2 is placed nearby; the list
        // must hold that one light alone, with no group row.
        Devices.add("u1", UserHomeCachHelper.homeID, "a1LightBulb", "light-1");
        Nearby.place("a1LightBulb", "light-2", DiscoveryType.LOCAL_ONLINE_DEVICE);
        DeviceNearActivity page = (DeviceNearActivity) Finds.route("page/deviceAdd");

        until(() -> shows(page, "Ceiling light"));
        assertEquals(1, page.mDeviceFindAdapter.getData().size());
        assertEquals("light-2", page.mDeviceFindAdapter.getData().get(0).first().getDeviceName());
        assertFalse(HomePages.texts(page).contains("2 devices"));
    }

    @Test
    public void nothingFoundInTimeOffersManualAddAndSearchAgain() throws Exception {
        // The search window is 2 minutes of real time in the app; the test shortens it.
        ILopScanHelper.getHelper().loopTime = 1500;
        DeviceNearActivity page = open();

        // With loopTime at 1500 the search ends quickly and the page shows its dialog, whose
        // negative button offers manual add.
        until(() -> page.dialog != null && page.dialog.isShowing());
        View dialog = page.dialog.getWindow().getDecorView();
        assertEquals("Add manually", ((TextView) dialog.findViewById(R.id.mine_dialog_negative_button)).getText().toString());
        // loopTime is raised again before searching anew, so the second search cannot time out
        // before the plug is found.
        ILopScanHelper.getHelper().loopTime = 100000;
        dialog.findViewById(R.id.mine_dialog_positive_button).performClick();
        // The plug is placed only after the new search starts, so seeing it shows the second
        // search ran; by then the dialog must be closed.
        Nearby.place("a1PowerPlug", "plug-1", DiscoveryType.LOCAL_ONLINE_DEVICE);

        until(() -> shows(page, "Power plug"));
        assertFalse(page.dialog.isShowing());
    }

    /** Keeps the refresh events it gets (EventBus calls only a public class's methods). */
    public static class Refreshes {
        /**
         * Events are kept in the order they arrive; the bind test reads the first.
         */
        public final List<RefreshMyDeviceEvent> events = new ArrayList<>();

        /**
         * EventBus of this generation finds subscriber methods by the name onEvent and the
         * parameter type, so this name must stay.
         */
        public void onEvent(RefreshMyDeviceEvent event) {
            events.add(event);
        }
    }

    @Test
    public void aFoundDeviceWithATokenIsBoundToTheHomeAndItsSetupPageOpens() throws Exception {
        Nearby.Device light = Nearby.place("a1LightBulb", "light-1", DiscoveryType.LOCAL_ONLINE_DEVICE);
        Refreshes listener = new Refreshes();
        // The listener is registered before the page opens so the refresh event fired by binding
        // is caught. It is unregistered once binding is done so it does not outlive the test.
        EventBus.getDefault().register(listener);
        DeviceNearActivity page = open();
        until(() -> shows(page, "Ceiling light"));

        Panels.tap(page, "Add");
        // Binding is complete when the device has an iotId and the page has finished.
        until(() -> light.iotId != null && page.isFinishing());

        EventBus.getDefault().unregister(listener);
        assertEquals(light.iotId, listener.events.get(0).iotID);
        Intent guide = Finds.next();
        assertEquals("https://com.aliyun.iot.ilop/page/device/deploy/guide", guide.getDataString());
        assertEquals(light.iotId, guide.getStringExtra("IOTID"));
        // The cloud is queried directly for the first page of 20 home elements to confirm that the
        // device now belongs to the home.
        JSONObject home = (JSONObject) Cloud.call("/living/home/element/query", "1.0.4", "iotAuth",
                params("homeId", UserHomeCachHelper.homeID, "pageNo", 1, "pageSize", 20)).getData();
        assertTrue(home.toString(), home.toString().contains(light.iotId));
    }

    @Test
    public void bleOnlyCombosAreBoundOneAfterTheOtherAndTheirPanelsOpen() throws Exception {
        Nearby.Device lamp = Nearby.place("a1ComboLamp", "lamp-1", DiscoveryType.COMBO_SUBTYPE_0X04_DEVICE);
        DeviceNearActivity page = open();
        until(() -> shows(page, "Desk lamp"));

        Panels.tap(page, "Add");
        // A one-slot array lets the lambda keep the intent it polled; until calls Finds.next again
        // while it returns null.
        Intent[] panel = new Intent[1];
        until(() -> (panel[0] = Finds.next()) != null);

        assertTrue(panel[0].getDataString(), panel[0].getDataString().contains("/pluginid/combolamppanel/"));
        assertEquals(lamp.iotId, panel[0].getStringExtra("iotId"));
        // Unlike the Wi-Fi bind, the page stays open and the row shows Added.
        assertTrue(shows(page, "Added"));

        // A second lamp, found once the user comes back from the first one's panel.
        Nearby.Device second = Nearby.place("a1ComboLamp", "lamp-2", DiscoveryType.COMBO_SUBTYPE_0X04_DEVICE);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
        // Pausing and resuming the page by hand is how the test comes back from the panel; the
        // lamp placed just before must then show as a new Add row.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
        until(() -> shows(page, "Add"));
        Panels.tap(page, "Add");
        until(() -> (panel[0] = Finds.next()) != null);
        assertEquals(second.iotId, panel[0].getStringExtra("iotId"));
    }

    @Test
    public void aWifiComboIsBoundThenGetsItsWifiFromThePopup() throws Exception {
        Nearby.Device lamp = Nearby.place("a1ComboLamp", "lamp-2", DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE);
        addOverBluetooth(lamp);
        // The intent the bind left behind is the Wi-Fi popup, which HomePages.start launches.
        Activity popup = HomePages.start(Finds.next());
        connect(popup, lamp);
    }

    @Test
    public void aWifiComboWhosePopupWasClosedGetsItsWifiFromItsRow() throws Exception {
        Nearby.Device lamp = Nearby.place("a1ComboLamp", "lamp-2", DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE);
        DeviceNearActivity page = addOverBluetooth(lamp);
        Activity closed = HomePages.start(Finds.next());
        // The popup is closed with its exit button, which leaves the lamp bound without Wi-Fi so
        // its row still offers Set Wi-Fi.
        closed.findViewById(com.aliyun.iot.ilop.component.R.id.iv_exit).performClick();
        until(closed::isFinishing);

        Panels.tap(page, "Set Wi-Fi");
        Activity popup = HomePages.start(Finds.next());
        connect(popup, lamp);
        // After the lamp joins, its row shows Added instead of Set Wi-Fi.
        assertTrue(shows(page, "Added"));
    }

    /** Adds the Wi-Fi combo lamp from the nearby list: it is bound over Bluetooth and its row asks for the Wi-Fi. */
    private static DeviceNearActivity addOverBluetooth(Nearby.Device lamp) throws Exception {
        DeviceNearActivity page = open();
        until(() -> shows(page, "Desk lamp"));
        Panels.tap(page, "Add");
        // The Bluetooth bind is done when the lamp has an iotId and its row offers Set Wi-Fi.
        until(() -> lamp.iotId != null && shows(page, "Set Wi-Fi"));
        return page;
    }

    /** Gives the lamp the Wi-Fi on the Wi-Fi popup and waits until it has joined. */
    private static void connect(Activity popup, Nearby.Device lamp) throws Exception {
        ((EditText) popup.findViewById(com.aliyun.iot.ilop.component.R.id.ed_wifi)).setText("HomeNet");
        ((EditText) popup.findViewById(com.aliyun.iot.ilop.component.R.id.edit_wifi_password)).setText("secret12");
        // Pressing connect sends the typed network name and password to the lamp.
        popup.findViewById(com.aliyun.iot.ilop.component.R.id.tv_device_connect).performClick();

        // The lamp has joined once its Wi-Fi status is Set, and the name it stored must be the one
        // typed.
        until(() -> lamp.wifiStatus == TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Set);
        assertEquals("HomeNet", lamp.ssid);
    }

    /**
     * Builds a map from alternating key and value arguments: ("pageNo", 1, "pageSize", 20) gives
     * {pageNo=1, pageSize=20}. Keys must be Strings, and an odd count throws
     * ArrayIndexOutOfBoundsException when the value for the last key is read.
     */
    static Map<String, Object> params(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
