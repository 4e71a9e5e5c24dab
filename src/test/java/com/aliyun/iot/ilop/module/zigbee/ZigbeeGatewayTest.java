/*
 * Exercises the Zigbee gateway picker, reached in two ways: directly through the router with a
 * prepared gateway list, or from a category's product list when the cloud home holds gateways. The
 * page shows the gateways it was given and asks for more as the list scrolls to its end. Tapping a
 * gateway leaves the product's net type and that gateway's iotId in ProductInfoModel and starts
 * ProvisionActivity. Tests sign in u1 first, and tearDown clears the static home id.
 */
package com.aliyun.iot.ilop.module.zigbee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Finds.shows;
import static testsupport.Finds.until;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.data.find.DeviceData;
import com.aliyun.iot.data.find.DistributionData;
import com.aliyun.iot.data.find.ProductInfoModel;
import com.aliyun.iot.ilop.module.utils.DeviceFindUtil;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.ProvisionActivity;
import com.aliyun.iot.ilop.module.zigbee.data.ZigbeeData;
import com.aliyun.iot.utils.UserHomeCachHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cloud.Cloud;
import cloud.Devices;
import testsupport.Finds;
import testsupport.HomePages;
import testsupport.Panels;

/** The gateway choice for a Zigbee product (page/zigbee with the first page of the home's gateways). */
@RunWith(RobolectricTestRunner.class)
public class ZigbeeGatewayTest {

    @Before
    public void setUp() {
        Finds.pauseFrames();
    }

    @After
    public void tearDown() {
        Finds.reset();
        UserHomeCachHelper.homeID = "";
    }

    /** Opens the page as the product pages do once they have the home's gateways. */
    static Activity open(ArrayList<ZigbeeData> gateways) throws Exception {
        // Only productKey and name are filled in; the provisioning assertions read productKey back
        // through the started intent.
        DeviceData product = new DeviceData();
        product.productKey = "a1WallSwitch";
        product.name = "Wall switch";
        // Finds.next then picks up the intent that this route call starts, and HomePages.start
        // runs it as an activity.
        Router.getInstance().toUrl(RuntimeEnvironment.getApplication(), "page/zigbee",
                DeviceFindUtil.zigBeeObject(product, gateways, "2", gateways.size(), false, "", ""));
        return HomePages.start(Finds.next());
    }

    @Test
    public void aChosenGatewayStartsProvisioningTheSubDeviceThroughIt() throws Exception {
        HomePages.signedIn("u1");
        ArrayList<ZigbeeData> gateways = new ArrayList<>();
        for (String name : new String[]{"Hall gateway", "Garage gateway"}) {
            ZigbeeData gateway = new ZigbeeData();
            // The iotId uses the name's first letter, so "Garage gateway" becomes "iot-G", the id
            // the last assertion expects.
            gateway.setIotId("iot-" + name.charAt(0));
            gateway.setNickName(name);
            gateways.add(gateway);
        }
        Activity page = open(gateways);
        // The test waits for both the title and the last row, so the tap below finds a drawn row.
        until(() -> shows(page, "Choose a gateway") && shows(page, "Garage gateway"));

        Panels.tap(page, "Garage gateway");
        Intent[] provision = new Intent[1];
        until(() -> (provision[0] = Finds.next()) != null);
        assertEquals(ProvisionActivity.class.getName(), provision[0].getComponent().getClassName());
        assertEquals("a1WallSwitch", provision[0].getStringExtra("productKey"));
        DistributionData product = ProductInfoModel.getInstance().getProductInfo("a1WallSwitch");
        assertEquals("NET_ZIGBEE", product.netType);
        // The chosen gateway's id, not the first one listed, is recorded for the product.
        assertEquals("iot-G", product.iotId);
    }

    @Test
    public void aZigbeeProductListsTheHomesGatewaysTwentyAPageAndProvisionsThroughThePickedOne() throws Exception {
        HomePages.signedIn("u1");
        // The chained assignment makes the new home current and also keeps its id for the
        // Devices.add calls.
        String home = UserHomeCachHelper.homeID = HomePages.addHome("Home");
        String last = null;
        // Twenty-one gateways is one more than a page of twenty, so the last one only arrives with
        // the second page; last holds its iotId.
        for (int i = 0; i < 21; i++) {
            last = Devices.add("u1", home, "a1Gateway", "gw-" + i);
        }
        // The light bulb is not a gateway, and the total of 21 asserted later shows that it is
        // left out.
        Devices.add("u1", home, "a1LightBulb", "light-1");
        Map<String, Object> rename = new HashMap<>();
        rename.put("iotId", last);
        rename.put("nickName", "Garage gateway");
        // Renaming the last gateway gives it a label that can only be tapped once the second page
        // has loaded.
        Cloud.call("/uc/setDeviceNickName", "1.0.2", "iotAuth", rename);
        Intent switches = new Intent(Intent.ACTION_VIEW, Uri.parse("https://com.aliyun.iot.ilop/page/deviceList"))
                .putExtra("categoryName", "Wall switches").putExtra("categoryKey", "WallSwitch")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity products = HomePages.start(switches);
        until(() -> shows(products, "Wall switch"));

        Panels.tap(products, "Wall switch");
        Intent[] zigbee = new Intent[1];
        until(() -> (zigbee[0] = Finds.next()) != null);
        ZigbeeActivity page = (ZigbeeActivity) HomePages.start(zigbee[0]);
        assertEquals(20, page.zigbeeDataList.size());
        RecyclerView rows = page.mZigbeeList.getRecyclerView();
        // Scrolling to the last row of the first page makes the page ask for the next one, which
        // brings the list from 20 to 21.
        rows.scrollToPosition(19);
        until(() -> page.zigbeeDataList.size() == 21);
        // The new row is scrolled into view so that it is drawn before the tap looks for its text.
        rows.scrollToPosition(20);
        until(() -> shows(page, "Garage gateway"));

        Panels.tap(page, "Garage gateway");
        Intent[] provision = new Intent[1];
        until(() -> (provision[0] = Finds.next()) != null);
        assertEquals(ProvisionActivity.class.getName(), provision[0].getComponent().getClassName());
        assertEquals(last, ProductInfoModel.getInstance().getProductInfo("a1WallSwitch").iotId);
    }

    @Test
    public void aGatewayPageThatFailedToLoadIsAskedForAgain() throws Exception {
        HomePages.signedIn("u1");
        String home = UserHomeCachHelper.homeID = HomePages.addHome("Home");
        ArrayList<ZigbeeData> gateways = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            ZigbeeData gateway = new ZigbeeData();
            gateway.setIotId(Devices.add("u1", home, "a1Gateway", "gw-" + i));
            gateways.add(gateway);
        }
        // Only the first 20 gateways are handed over while the cloud holds 21, so the 21st can
        // only come from a page load.
        ZigbeeActivity page = (ZigbeeActivity) open(new ArrayList<>(gateways.subList(0, 20)));
        RecyclerView rows = page.mZigbeeList.getRecyclerView();
        // The session lapses while the second page loads, so that page fails; it comes once signed in again.
        LoginBusiness.logout(null);
        rows.scrollToPosition(19);
        until(() -> rows.findViewHolderForAdapterPosition(19) != null);
        // A second of main-looper time lets the delayed work of the failed load run before signing
        // in again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        HomePages.settle();
        HomePages.signIn("u1");
        // Scrolling back to the top and then to row 19 reaches the end of the list again, and that
        // is when the page asks for the second page once more.
        for (int position : new int[]{0, 9, 19}) {
            rows.scrollToPosition(position);
            until(() -> rows.findViewHolderForAdapterPosition(position) != null);
        }
        until(() -> page.zigbeeDataList.size() == 21);
    }

    @Test
    public void aHomeWithoutGatewaysSaysSo() throws Exception {
        HomePages.signedIn("u1");
        // An empty list with a count of zero must show the no-gateway message instead of rows.
        Activity page = open(new ArrayList<ZigbeeData>());
        until(() -> shows(page, "No gateway in this home. Add a gateway first."));
    }
}
