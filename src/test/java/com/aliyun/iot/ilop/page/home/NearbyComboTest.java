package com.aliyun.iot.ilop.page.home;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.iot.component.find.service.ILopScanHelper;
import com.aliyun.iot.component.find.ui.DeviceFindUISDKHelper;
import com.aliyun.iot.deviceadd.TransparentDeviceAddActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import devices.Nearby;
import testsupport.Finds;
import testsupport.HomeScreen;
import testsupport.StandIns;

/** The home screen's loop scan: a nearby combo (Wi-Fi and BLE) device not shown before brings up the new-device popup. */
@RunWith(RobolectricTestRunner.class)
public class NearbyComboTest {

    @After
    public void tearDown() {
        ILopScanHelper.getHelper().stopLoopScan();
        DeviceFindUISDKHelper.helper = null;
        StandIns.reset();
    }

    /**
     * The home screen, whose own timer starts the loop scan 5 s after it shows. An earlier test's home screen left
     * resumed may have started a scan already, before this one listened: that scan is stopped.
     */
    private static ActivityController<HomeActivity> openHome() throws Exception {
        ActivityController<HomeActivity> home = HomeScreen.open("u1", "Flat");
        ILopScanHelper.getHelper().stopLoopScan();
        return home;
    }

    @Test
    public void aComboDeviceFoundByTheLoopScanPopsUpOnce() throws Exception {
        Finds.reset(); // app singletons (scan, popup, event bus) that earlier test classes left behind
        Nearby.Device combo = Nearby.place("a1LightBulb", "combo1", DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE);
        openHome();

        for (int i = 0; i < 40 && !DeviceFindUISDKHelper.getInstance().macIsShow(combo.mac); i++) {
            Thread.sleep(250);
            HomeScreen.settle();
        }
        assertTrue(DeviceFindUISDKHelper.getInstance().macIsShow(combo.mac));
        assertTrue(DeviceFindUISDKHelper.getInstance().isViewOpen);
    }

    @Test
    public void aPopupClosedWithBackLetsTheNextComboDevicePopUp() throws Exception {
        Finds.reset();
        Nearby.place("a1ComboLamp", "combo1", DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE);
        ActivityController<HomeActivity> home = openHome();
        Intent popup = null;
        for (int i = 0; i < 40 && popup == null; i++) {
            Thread.sleep(250);
            HomeScreen.settle();
            popup = Finds.next();
        }
        home.pause(); // the popup covers the home screen
        ActivityController<TransparentDeviceAddActivity> shown = Robolectric.buildActivity(TransparentDeviceAddActivity.class, popup).setup();
        shown.get().onBackPressed(); // closed with the phone's Back key, not its close button
        HomeScreen.settle();
        shown.pause().stop().destroy();
        home.resume();

        Nearby.Device next = Nearby.place("a1ComboLamp", "combo2", DiscoveryType.COMBO_SUBTYPE_0X04_DEVICE);
        for (int i = 0; i < 40 && !DeviceFindUISDKHelper.getInstance().macIsShow(next.mac); i++) {
            Thread.sleep(250);
            HomeScreen.settle();
        }
        assertTrue(DeviceFindUISDKHelper.getInstance().macIsShow(next.mac));
    }
}
