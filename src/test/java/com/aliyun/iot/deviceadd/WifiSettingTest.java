/*
 * Checks the two ways a bound combo device that has no Wi-Fi yet reaches the Wi-Fi popup: a panel
 * calling BoneDeviceAddManager's BoneWIFISetting through BoneServiceFactoryRegistry, and the alert
 * from DeviceFindUISDKHelper. boundLamp signs in u1, places the lamp nearby and adds it under u1
 * in the cloud. Both paths must end with the app starting a popup, which giveWifi fills in and
 * confirms until the lamp reports its Wi-Fi set with the typed SSID.
 */
package com.aliyun.iot.deviceadd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.Finds.until;

import android.app.Activity;
import android.widget.EditText;

import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.iot.aep.sdk.bridge.core.BoneServiceFactoryRegistry;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.component.find.ui.DeviceFindUISDKHelper;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import devices.Nearby;
import testsupport.Finds;
import testsupport.HomePages;

/** Giving a bound BLE+Wi-Fi combo device its Wi-Fi from other pages: a panel's script, or the app's alert. */
@RunWith(RobolectricTestRunner.class)
public class WifiSettingTest {

    @Before
    public void setUp() {
        Finds.pauseFrames();
    }

    @After
    public void tearDown() {
        Finds.reset();
    }

    /** A bound combo device that has no Wi-Fi yet, and a page showing its panel. */
    static Nearby.Device boundLamp() throws Exception {
        HomePages.signedIn("u1");
        String homeId = HomePages.addHome("Home");
        // The nearby lamp and the cloud binding use the same product key and name, so the returned
        // device is the one bound under u1.
        Nearby.Device lamp = Nearby.place("a1ComboLamp", "lamp-1", DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE);
        cloud.Devices.add("u1", homeId, "a1ComboLamp", "lamp-1");
        return lamp;
    }

    /** Types the Wi-Fi into the popup the app opened and connects. */
    static void giveWifi(Nearby.Device lamp) throws Exception {
        // Takes the next recorded start, which must be the popup the caller's previous step asked
        // for.
        Activity popup = HomePages.start(Finds.next());
        ((EditText) popup.findViewById(R.id.ed_wifi)).setText("HomeNet");
        ((EditText) popup.findViewById(R.id.edit_wifi_password)).setText("secret12");
        popup.findViewById(R.id.tv_device_connect).performClick();
        // The lamp's status changes only after the connect flow has run, so the test waits instead
        // of checking at once.
        until(() -> lamp.wifiStatus == TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Set);
        assertEquals("HomeNet", lamp.ssid);
    }

    @Test
    public void aPanelScriptCallsBoneWifiSettingAndTheDeviceGetsItsWifi() throws Exception {
        Nearby.Device lamp = boundLamp();
        // A plain activity stands for the panel's page; the call reaches it through the supplier
        // passed below.
        Activity panel = Robolectric.setupActivity(Activity.class);
        List<String> answers = new ArrayList<>();
        // Records every answer in arrival order, so one list assertion checks both the order and
        // the content.
        BoneCallback callback = new BoneCallback() {
            @Override
            public void success(Object result) {
                answers.add("ok " + result);
            }

            @Override
            public void failed(String code, String message, String detail) {
                answers.add("failed " + code);
            }
        };

        // A true return alone does not tell the outcome: the empty iotId is answered with failed
        // 10001 and the bound lamp's iotId with success and an empty object.
        assertTrue(BoneServiceFactoryRegistry.call(() -> panel, "BoneDeviceAddManager", "BoneWIFISetting",
                new JSONArray().put(new JSONObject().put("iotId", "")), callback));
        assertTrue(BoneServiceFactoryRegistry.call(() -> panel, "BoneDeviceAddManager", "BoneWIFISetting",
                new JSONArray().put(new JSONObject().put("iotId", lamp.iotId)), callback));
        assertEquals("[failed 10001, ok {}]", answers.toString());
        giveWifi(lamp);
    }

    @Test
    public void theAlertOffersTheWifiSettingForABoundComboDevice() throws Exception {
        Nearby.Device lamp = boundLamp();
        Activity page = Robolectric.setupActivity(Activity.class);
        // Checked before the alert, the bound combo lamp is not reported as a BLE device.
        assertFalse(DeviceFindUISDKHelper.getInstance().querIsBleDevice(lamp.iotId));

        DeviceFindUISDKHelper.getInstance().showWiFiSettingAlert(page, lamp.iotId);
        ((LinkAlertDialog) ShadowDialog.getLatestDialog()).getButton(LinkAlertDialog.BUTTON_POSITIVE).performClick();
        giveWifi(lamp);
    }
}
