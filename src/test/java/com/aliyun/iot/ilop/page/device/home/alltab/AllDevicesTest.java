/*
 * Robolectric tests of the house tab's all-devices list, driven through the HomeActivity opened on
 * the "page/home" route. Each test first seeds accounts, homes and devices through HomePages and
 * Devices, then signs in again to get the Application and opens the route, so the seeding always
 * comes before the list is built. Rows are read back through HomeScreen, and the rowTexts,
 * openWith and iotId helpers turn adapter positions into texts, device ids and views. Checks cover
 * row texts, view state, the DeviceDataCenter copy, EventBus messages and the intents that were
 * started.
 */
package com.aliyun.iot.ilop.page.device.home.alltab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.device.DeviceDataCenter;
import com.aliyun.iot.ilop.page.device.home.device.UserHomeDeviceSectionAdapter;
import com.aliyun.iot.ilop.page.home.HomeActivity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.data.model.SceneEventMessage;
import com.aliyun.iot.event.DeviceStatusMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloud.Devices;
import devices.Nearby;
import testsupport.HomePages;
import testsupport.HomeScreen;
import testsupport.StandIns;

/** The house tab's all-devices list: sections, quick on/off and live state. */
@RunWith(RobolectricTestRunner.class)
public class AllDevicesTest {

    @After
    public void tearDown() {
        StandIns.reset();
    }

    /**
     * Walks every adapter entry by position and reads the section label for header entries and the
     * device name for the rest, giving one flat list of labels and names in display order. The
     * same index i addresses both the adapter data and the row view that HomeScreen.row returns.
     */
    private static List<String> rowTexts(HomeActivity home) throws Exception {
        UserHomeDeviceSectionAdapter adapter = HomeScreen.allDevices(home).adapter;
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getData().size(); i++) {
            View row = HomeScreen.row(home, i);
            // Header rows carry setion_lable_tv and device rows tv_device_name; with the wrong id
            // findViewById gives null and getText throws.
            TextView name = row.findViewById(adapter.getData().get(i).isHeader ? R.id.setion_lable_tv : R.id.tv_device_name);
            texts.add(name.getText().toString());
        }
        return texts;
    }

    @Test
    public void theHomesDevicesAndTheSharedOnesAreListedInSections() throws Exception {
        // u2 owns a home and a lamp first, so that sharing the lamp later gives u1 a second,
        // shared section.
        HomePages.signedIn("u2");
        String theirs = HomePages.addHome("Their flat");
        String lamp = Devices.add("u2", theirs, "a1LightBulb", "lamp1");
        HomePages.signedIn("u1");
        String flat = HomePages.addHome("Flat");
        Devices.add("u1", flat, "a1PowerPlug", "plug1");
        Devices.add("u1", flat, "a1Sensor", "sensor1");
        Devices.share("u2", lamp, "u1");

        // signedIn is called again to get the Application the route opens in, with u1 as the
        // signed-in user.
        HomeActivity home = HomeScreen.openRoute(HomePages.signedIn("u1"), "page/home").get();
        // The shared section comes first, then the owner's section with its count of 2; the labels
        // use a full-width colon, which must match exactly.
        assertEquals(java.util.Arrays.asList("Shared with me：1", "Ceiling light", "My devices：2", "Power plug",
                "Temperature sensor"), rowTexts(home));
    }

    @Test
    public void quickOnOffSetsTheSwitchOfTheDeviceAndTheCardShowsIt() throws Exception {
        HomePages.signedIn("u1");
        String flat = HomePages.addHome("Flat");
        String plug = Devices.add("u1", flat, "a1PowerPlug", "plug1");
        HomeActivity home = HomeScreen.openRoute(HomePages.signedIn("u1"), "page/home").get();

        // Row 0 is the section header, so row 1 is the plug's card.
        View card = HomeScreen.row(home, 1);
        assertTrue(card.findViewById(R.id.deviceActionBtn).isShown());
        card.findViewById(R.id.deviceActionBtn).performClick();
        // The switch write completes asynchronously, so Finds.until polls the nearby device until
        // its PowerSwitch property holds Integer 1 before the app side is checked.
        testsupport.Finds.until(() -> Integer.valueOf(1).equals(Nearby.byIotId(plug).properties.get("PowerSwitch")));
        HomeScreen.settle();
        // The data center stores the value as the string "1" while the nearby device holds the
        // Integer 1; the plug's first property is the one checked.
        assertEquals("1", DeviceDataCenter.getDeviceDataCenter().getDeviceForIotId(plug).getPropertyList().get(0).getValue());
        // The row is looked up again after settle rather than reusing card, so the check reads the
        // view as it is now shown.
        assertTrue(HomeScreen.row(home, 1).findViewById(R.id.deviceActionBtn).isSelected());
    }

    /**
     * Signs in u1, adds the home "Flat" and adds one device per product key in order, named dev0,
     * dev1 and so on; with no keys the home stays empty.
     */
    private HomeActivity openWith(String... productKeys) throws Exception {
        HomePages.signedIn("u1");
        String flat = HomePages.addHome("Flat");
        for (int i = 0; i < productKeys.length; i++) {
            Devices.add("u1", flat, productKeys[i], "dev" + i);
        }
        return HomeScreen.openRoute(HomePages.signedIn("u1"), "page/home").get();
    }

    /**
     * Field t holds the device only on non-header entries, so row must point at a device; row 0 is
     * always a header here.
     */
    private static String iotId(HomeActivity home, int row) {
        return HomeScreen.allDevices(home).adapter.getData().get(row).t.getIotId();
    }

    @Test
    public void theListPagesSwitchesToAListAndItsAddButtonsOpenDeviceAdd() throws Exception {
        // 25 plugs are more than the first page holds.
        String[] plugs = new String[25];
        Arrays.fill(plugs, "a1PowerPlug");
        HomeActivity home = openWith(plugs);
        AllDevcieTabFragment tab = HomeScreen.allDevices(home);
        // 21 entries are one header plus the first 20 devices.
        assertEquals(21, tab.adapter.getData().size());
        // Scrolling to the last item asks for the next page; idling the main looper for 3 seconds
        // lets the smooth scroll run to its end.
        tab.rvDeviceDevice.smoothScrollToPosition(tab.adapter.getItemCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        HomeScreen.settle();
        // 26 is one header plus all 25 plugs, so the second page added the remaining 5.
        assertEquals(26, tab.adapter.getData().size());

        // The list button sits on the header row and switches the layout manager and the adapter's
        // uiType.
        HomeScreen.row(home, 0).findViewById(R.id.section_list_btn).performClick();
        assertTrue(tab.rvDeviceDevice.getLayoutManager() instanceof LinearLayoutManager);
        assertEquals(UserHomeDeviceSectionAdapter.UI_TYPE_LIST, tab.adapter.uiType);

        HomeScreen.house(home).mAddDevice.performClick();
        Intent add = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals("https://com.aliyun.iot.ilop/page/deviceAdd", add.getDataString());
    }

    @Test
    public void aNextPageThatFailsIsAskedForAgain() throws Exception {
        String[] plugs = new String[25];
        Arrays.fill(plugs, "a1PowerPlug");
        AllDevcieTabFragment tab = HomeScreen.allDevices(openWith(plugs));
        // The session ends just before the next page is asked for.
        LoginBusiness.logout(null);
        tab.presenter.onLoadMore();
        HomeScreen.settle();
        HomePages.signIn("u1");
        tab.presenter.onLoadMore();
        HomeScreen.settle();
        assertEquals(26, tab.adapter.getData().size());
    }

    @Test
    public void anEmptyHomeOffersToAddADevice() throws Exception {
        // With no devices, row 0 is the empty-state view rather than a section header.
        HomeActivity home = openWith();
        assertEquals("No devices yet, add one", ((TextView) HomeScreen.row(home, 0).findViewById(R.id.empty_des_tv)).getText().toString());
        HomeScreen.row(home, 0).findViewById(R.id.empty_add_btn).performClick();
        assertEquals("https://com.aliyun.iot.ilop/page/deviceAdd",
                shadowOf(home.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void tappingACardOpensItsPanelAndACameraItsOwnPage() throws Exception {
        HomeActivity home = openWith("a1PowerPlug", "a1Camera");

        // Row 1 is the plug and row 2 the camera, following the order of openWith's keys.
        HomeScreen.row(home, 1).performClick();
        HomeScreen.settle();
        Intent panel = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(iotId(home, 1), panel.getStringExtra("iotId"));
        String shown = HomePages.texts(HomePages.start(panel)).toString();
        // The started panel page's texts name the plugin path and the iotId, and must not report
        // the device as not bound.
        assertTrue(shown, shown.contains("pluginid/powerplugpanel") && shown.contains("iotId=" + iotId(home, 1)));
        assertFalse(shown, shown.contains("not bound"));

        // The panel's intent also sits on the plain started-activities queue; popping it here
        // makes the next read return the camera's intent.
        shadowOf(home).getNextStartedActivity();
        HomeScreen.row(home, 2).performClick();
        HomeScreen.settle();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals("https://com.aliyun.iot.ilop/page/ipcview", started.getDataString());
        assertEquals(iotId(home, 2), started.getStringExtra("iotId"));
        assertTrue(HomePages.texts(HomePages.start(started)).contains("Camera " + iotId(home, 2)
                + ": its live view is not available here"));
    }

    @Test
    public void anOfflineDeviceShowsAsOffline() throws Exception {
        HomePages.signedIn("u1");
        String flat = HomePages.addHome("Flat");
        // The status is set to 0 before the page opens, and the card then shows the device dimmed
        // to 0.4 alpha with no quick switch.
        Devices.setStatus(Devices.add("u1", flat, "a1PowerPlug", "plug1"), 0);
        HomeActivity home = HomeScreen.openRoute(HomePages.signedIn("u1"), "page/home").get();
        View card = HomeScreen.row(home, 1);
        assertEquals(0.4f, card.findViewById(R.id.iv_device_logo).getAlpha(), 0.01f);
        assertFalse(card.findViewById(R.id.deviceActionBtn).isShown());
    }

    /**
     * Keeps the bus events it gets. EventBus takes every public method whose name starts with the one
     * registered, so only one of them starts with onEvent.
     */
    public static class Events {
        public final List<Object> got = new ArrayList<>();

        public void onEvent(DeviceStatusMessage message) {
            got.add(message);
        }

        public void onSceneEvent(SceneEventMessage message) {
            got.add(message);
        }
    }

    @Test
    public void eventsOfTheDevicesUpdateTheCards() throws Exception {
        HomeActivity home = openWith("a1PowerPlug");
        String plug = iotId(home, 1);
        // A status of 3 reported while the page is open dims the card in the same way.
        Devices.setStatus(plug, 3);
        HomeScreen.settle();
        assertEquals(0.4f, HomeScreen.row(home, 1).findViewById(R.id.iv_device_logo).getAlpha(), 0.01f);

        // Going back to status 1 and reporting PowerSwitch 1 restores full alpha and selects the
        // switch.
        Devices.setStatus(plug, 1);
        Devices.report(plug, "PowerSwitch", 1);
        HomeScreen.settle();
        assertEquals(1f, HomeScreen.row(home, 1).findViewById(R.id.iv_device_logo).getAlpha(), 0.01f);
        assertTrue(HomeScreen.row(home, 1).findViewById(R.id.deviceActionBtn).isSelected());

        // Dropping the local connection must reach both the data center and the adapter's own copy
        // of the device.
        Devices.setLocalConnection(plug, false);
        HomeScreen.settle();
        assertFalse(DeviceDataCenter.getDeviceDataCenter().getDeviceForIotId(plug).isLocalOnline());
        assertFalse(HomeScreen.allDevices(home).adapter.getData().get(1).t.isLocalOnline());

        // A local broadcast with the iotId and nickName extras renames the card without a reload.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("BoneUpdateNickNameNotify")
                .putExtra("iotId", plug).putExtra("nickName", "Kettle"));
        HomeScreen.settle();
        assertEquals("Kettle", ((TextView) HomeScreen.row(home, 1).findViewById(R.id.tv_device_name)).getText().toString());
    }

    @Test
    public void anUnbindPushRemovesTheDeviceAndTellsThePages() throws Exception {
        HomeActivity home = openWith("a1PowerPlug", "a1Sensor");
        Events events = new Events();
        // Registration happens after the page opens, so got collects only the events posted from
        // here on.
        EventBus.getDefault().register(events, "onEvent", DeviceStatusMessage.class);
        EventBus.getDefault().register(events, "onSceneEvent", SceneEventMessage.class);
        String plug = iotId(home, 1);
        Devices.unbindElsewhere(plug);
        HomeScreen.settle();

        // The plug's row is gone and the section count has dropped to 1.
        assertEquals(Arrays.asList("My devices：1", "Temperature sensor"), rowTexts(home));
        boolean told = false;
        boolean scenesTold = false;
        // The flags are ORed over every event, so the order of events and any extra events do not
        // matter.
        for (Object event : events.got) {
            told |= event instanceof DeviceStatusMessage && plug.equals(((DeviceStatusMessage) event).iotId)
                    && "Unbind".equals(((DeviceStatusMessage) event).bindType);
            scenesTold |= event instanceof SceneEventMessage && "update".equals(((SceneEventMessage) event).type);
        }
        assertTrue(told);
        assertTrue(scenesTold);
    }
}
