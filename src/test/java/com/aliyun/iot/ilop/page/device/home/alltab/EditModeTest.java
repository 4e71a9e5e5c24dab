/*
 * Robolectric tests of edit mode in the all-devices list: reordering for owned and shared devices,
 * rename, share, add to desktop and delete, including a gateway that takes its sub-devices along
 * through the delete page. Tests enter edit mode by dragging a row onto itself, act through the
 * edit bar's buttons and confirm dialogs, then check the cloud's device list through cloudNames as
 * well as the cards. The app and flat fields are set while seeding and read by cloudNames
 * afterwards, so a test must seed before it calls that helper.
 */
package com.aliyun.iot.ilop.page.device.home.alltab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.home.delete.view.HomeDeleteActivity;
import com.aliyun.iot.ilop.page.home.HomeActivity;
import com.aliyun.iot.ilop.page.mine.appwidget.provider.SceneAppWidgetProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cloud.Devices;
import devices.Nearby;
import testsupport.HomePages;
import testsupport.HomeScreen;
import testsupport.StandIns;

/** Edit mode of the all-devices list: reorder, rename, share, desktop, delete (with a gateway's sub-devices). */
@RunWith(RobolectricTestRunner.class)
public class EditModeTest {
    /**
     * Set by open or directly by a test; used as the context for started intents, widgets and
     * shortcuts.
     */
    private Application app;
    /**
     * The home id whose cloud devices cloudNames reads.
     */
    private String flat;

    @After
    public void tearDown() {
        StandIns.reset();
    }

    /**
     * Signs in u1, adds "Flat", adds one device per product key named dev0, dev1 and so on, then
     * opens the home route.
     */
    private HomeActivity open(String... productKeys) throws Exception {
        app = HomePages.signedIn("u1");
        flat = HomePages.addHome("Flat");
        for (int i = 0; i < productKeys.length; i++) {
            Devices.add("u1", flat, productKeys[i], "dev" + i);
        }
        return HomeScreen.openRoute(app, "page/home").get();
    }

    /**
     * Reads one key from every device the cloud holds for u1 in flat, keeping the cloud's order,
     * so order checks test the stored order rather than the screen's.
     */
    private List<Object> cloudNames(String key) {
        List<Object> names = new ArrayList<>();
        for (Map<String, Object> device : Devices.devicesForTests("u1", flat)) {
            names.add(device.get(key));
        }
        return names;
    }

    @Test
    public void dragAndDropReordersTheHomesDevicesInTheCloud() throws Exception {
        HomeActivity home = open("a1PowerPlug", "a1Sensor");
        // Dragging row 1 onto itself enters edit mode.
        HomeScreen.drag(home, 1, 1);
        assertTrue(HomeScreen.house(home).isEdit());
        // Moving row 2 onto row 1 puts dev1 ahead of dev0 in the cloud as well.
        HomeScreen.drag(home, 2, 1);
        assertEquals(Arrays.asList("dev1", "dev0"), cloudNames("deviceName"));
    }

    @Test
    public void renameSavesTheNameInTheCloudAndTheCardShowsIt() throws Exception {
        HomeActivity home = open("a1PowerPlug");
        HomeScreen.drag(home, 1, 1);
        HomeScreen.tap(HomeScreen.editBar(home), "Rename");
        HomePages.save("Desk lamp");
        HomeScreen.settle();
        assertEquals(Arrays.asList((Object) "Desk lamp"), cloudNames("nickName"));
        assertEquals("Desk lamp", ((TextView) HomeScreen.row(home, 1).findViewById(R.id.tv_device_name)).getText().toString());
    }

    @Test
    public void shareOpensTheShareRouteWithTheSelectedDevices() throws Exception {
        HomeActivity home = open("a1PowerPlug");
        HomeScreen.drag(home, 1, 1);
        HomeScreen.tap(HomeScreen.editBar(home), "Share");
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals("https://com.aliyun.iot.ilop/page/share/adduser", share.getDataString());
        // With one device, the share list must be exactly that device's iotId.
        assertEquals(cloudNames("iotId"), share.getStringArrayListExtra("intent_share_iot_id_list"));
    }

    @Test
    public void deleteUnbindsTheSelectedDevice() throws Exception {
        HomeActivity home = open("a1PowerPlug", "a1Sensor");
        // A scene widget is created so that the update broadcast sent after the delete has a
        // provider to name.
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(SceneAppWidgetProvider.class, com.aliyun.iot.ilop.page.mine.R.layout.scene_app_widget_layout);
        // The cloud's first device is the plug, dev0, which is the device on row 1.
        String plug = (String) cloudNames("iotId").get(0);
        HomeScreen.drag(home, 1, 1);
        HomeScreen.tap(HomeScreen.editBar(home), "Delete");
        HomeScreen.tapInDialog("OK");
        assertEquals(Arrays.asList((Object) "dev1"), cloudNames("deviceName"));
        assertNull(Nearby.byIotId(plug));
        // The header count drops to 1 after the delete.
        assertEquals("My devices：1", ((TextView) HomeScreen.row(home, 0).findViewById(R.id.setion_lable_tv)).getText().toString());

        // Back leaves edit mode, and only then is every sent broadcast scanned for an update to
        // the scene widget.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        boolean sceneWidgetUpdated = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            sceneWidgetUpdated |= AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(sent.getAction())
                    && SceneAppWidgetProvider.class.getName().equals(sent.getComponent().getClassName());
        }
        assertTrue("scene widget refreshed after the delete", sceneWidgetUpdated);
    }

    @Test
    public void aGatewayWithOtherSubDevicesIsDeletedWithThemOnTheDeletePage() throws Exception {
        app = HomePages.signedIn("u1");
        flat = HomePages.addHome("Flat");
        // The gateway has two sub-devices, so deleting it goes through the delete page instead of
        // finishing in the list.
        String gateway = Devices.add("u1", flat, "a1Gateway", "gw");
        Devices.addSub("u1", flat, gateway, "a1WallSwitch", "sw1");
        Devices.addSub("u1", flat, gateway, "a1WallSwitch", "sw2");
        HomeActivity home = HomeScreen.openRoute(app, "page/home").get();

        HomeScreen.drag(home, 1, 1);
        HomeScreen.tap(HomeScreen.editBar(home), "Delete");
        HomeScreen.tapInDialog("OK");
        // peek leaves the intent queued, and it is reused below to deliver the delete page's
        // result.
        Intent started = shadowOf(home).peekNextStartedActivityForResult().intent;
        assertEquals("ilop://delete", started.getDataString());
        ActivityController<HomeDeleteActivity> page = Robolectric.buildActivity(HomeDeleteActivity.class, new Intent(started)).setup();
        // 3 rows are the gateway and its two sub-devices.
        assertEquals(3, ((android.support.v7.widget.RecyclerView) page.get().findViewById(R.id.rv_device_delete)).getAdapter().getItemCount());
        // OK on the page, then OK in its confirm dialog.
        HomeScreen.tap(page.get().getWindow().getDecorView(), "OK");
        HomeScreen.tapInDialog("OK");

        assertTrue(page.get().isFinishing());
        assertEquals(new ArrayList<Object>(), cloudNames("iotId"));
        // The page's result is handed back to the home page by hand; afterwards the list holds no
        // entries at all, not even a header.
        shadowOf(home).receiveResult(started, shadowOf(page.get()).getResultCode(), shadowOf(page.get()).getResultIntent());
        HomeScreen.settle();
        assertEquals(0, HomeScreen.allDevices(home).adapter.getData().size());
    }

    @Test
    public void addToDesktopPinsTheDevicesShortcut() throws Exception {
        HomeActivity home = open("a1LightBulb");
        HomeScreen.drag(home, 1, 1);
        HomeScreen.tap(HomeScreen.editBar(home), "Add to desktop");
        // the product picture loads on the image library's own threads first
        for (int i = 0; i < 100 && org.robolectric.shadows.ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            HomeScreen.settle();
        }
        HomeScreen.tapInDialog("Add");
        android.content.pm.ShortcutManager shortcuts = app.getSystemService(android.content.pm.ShortcutManager.class);
        // The pinned shortcut's id is the device's iotId, and its label is the product's name as
        // shown on the card.
        assertEquals(cloudNames("iotId").get(0), shortcuts.getPinnedShortcuts().get(0).getId());
        assertEquals("Ceiling light", shortcuts.getPinnedShortcuts().get(0).getShortLabel().toString());
    }

    @Test
    public void dragAndDropReordersTheDevicesSharedWithMe() throws Exception {
        // A second account is created by email address so that the share-by-email path has someone
        // to reach.
        signin.Accounts.createAccount("bob@example.com", "secret2");
        String bob = signin.Accounts.userIdOf("bob@example.com");
        HomePages.signedIn("u2");
        String theirs = HomePages.addHome("Their flat");
        String lamp = Devices.add("u2", theirs, "a1LightBulb", "lamp");
        String plug = Devices.add("u2", theirs, "a1PowerPlug", "plug");
        String sensor = Devices.add("u2", theirs, "a1Sensor", "sensor");
        // The sensor's share waits for an answer, so the sensor never shows among the shared
        // devices; the lamp and the plug are shared directly.
        com.aliyun.iot.modules.base.ModuleManager.getInstance().getModule(com.aliyun.iot.modules.api.IUserDeviceModule.class)
                .shareDeviceForEmail("bob@example.com", Arrays.asList(sensor), null); // waits for bob's answer
        HomePages.settle();
        Devices.share("u2", lamp, bob);
        Devices.share("u2", plug, bob);
        app = HomePages.signedIn(bob);
        HomePages.addHome("Flat");
        HomeActivity home = HomeScreen.openRoute(app, "page/home").get();

        // Rows are: shared header, lamp, plug. The first drag enters edit mode on the plug, and
        // the second moves the lamp below it, so the cloud's shared order becomes plug, lamp.
        HomeScreen.drag(home, 2, 2);
        HomeScreen.drag(home, 1, 2);
        List<Object> shared = new ArrayList<>();
        for (Map<String, Object> device : cloud.Shares.sharedWith(bob)) {
            shared.add(device.get("iotId"));
        }
        assertEquals(Arrays.asList((Object) plug, lamp), shared);
    }
}
