/*
 * Drives the widgets page of the me tab and its device and scene editors for account u1, whose
 * home holds one plug. The cloud helper calls the cloud directly, both to set up data as another
 * phone of the account would and to read back what an editor saved. Editors are built from the
 * startActivityForResult intent the widgets page records, and their result is fed back with
 * receiveResult so the widgets page refreshes. Besides the saved data, the tests check the update
 * broadcasts the editors send to the widgets.
 */
package com.aliyun.iot.ilop.page.mine.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.ilop.page.home.HomeActivity;
import com.aliyun.iot.ilop.page.mine.R;
import com.aliyun.iot.ilop.page.mine.appwidget.activity.AppWidgetActivity;
import com.aliyun.iot.ilop.page.mine.appwidget.activity.DeviceWidgetActivity;
import com.aliyun.iot.ilop.page.mine.appwidget.activity.SceneWidgetActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cloud.Cloud;
import cloud.Devices;
import testsupport.HomePages;
import testsupport.StandIns;

import static com.aliyun.iot.ilop.page.mine.home.MineHomePageFragmentTest.openMeTab;

/** The widgets page of the "me" tab and its device and scene widget editors. */
@RunWith(RobolectricTestRunner.class)
public class AppWidgetTest {
    private Application app;
    private String homeId;

    @After
    public void tearDown() {
        StandIns.reset();
    }

    /** Signed in with a home that has a plug; the scenes are made as another phone of the account would. */
    private String[] setUp(String... scenes) throws Exception {
        app = HomePages.signedIn("u1");
        homeId = HomePages.addHome("Home");
        String plug = Devices.add("u1", homeId, "a1PowerPlug", "plug1");
        String[] ids = new String[scenes.length];
        for (int i = 0; i < scenes.length; i++) {
            // Every scene turns the same plug on, so all of them stay valid while the plug is in
            // the account; the returned ids keep the order of the given names.
            ids[i] = scene(scenes[i], plug);
        }
        return ids;
    }

    /**
     * Builds a map from alternating keys and values and keeps their order. A repeated key keeps
     * the later value, an odd number of arguments throws ArrayIndexOutOfBoundsException, and a key
     * that is not a String throws ClassCastException.
     */
    public static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private String scene(String name, String iotId) throws Exception {
        Object action = map("uri", "action/device/setProperty", "params", map("iotId", iotId, "identifier", "PowerSwitch", "value", 1));
        // The cloud answers the create call with the new scene id in its data, which is returned
        // as a string.
        return String.valueOf(cloud("/living/scene/create", map("homeId", homeId, "name", name, "catalogId", "0",
                "actions", Collections.singletonList(action))).getData());
    }

    /**
     * Calls a cloud path at version 1.0.0 with iotAuth and fails the test unless the code is 200,
     * putting the whole response in the failure message.
     */
    public static IoTResponse cloud(String path, Map<String, Object> params) throws Exception {
        IoTResponse response = Cloud.call(path, "1.0.0", "iotAuth", params);
        assertEquals(response.toString(), 200, response.getCode());
        return response;
    }

    private AppWidgetActivity openWidgets() throws Exception {
        // openMeTab comes from the me tab's own test; the small-component entry starts the widgets
        // page, which is then built from that recorded intent.
        HomeActivity home = openMeTab(app);
        home.findViewById(R.id.mine_home_small_component).performClick();
        return (AppWidgetActivity) HomePages.start(shadowOf(app).getNextStartedActivity());
    }

    /** Builds the page the last startActivityForResult started, as the system would. */
    private <T extends Activity> T next(Class<T> page) throws Exception {
        // Takes the next started intent off the application's queue, so calls must follow their
        // clicks in the same order; the class check catches a tap that started some other page.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(page.getName(), started.getComponent().getClassName());
        T activity = Robolectric.buildActivity(page, started).setup().get();
        HomePages.settle();
        return activity;
    }

    /** Taps the row or button showing this text, once the page has drawn its latest frame. */
    public static void click(Activity page, String text) {
        // Lets 50 ms of main-looper time pass, so the latest frame is drawn before the search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // On failure the message lists the texts that were on screen.
        assertTrue(text + " on " + HomePages.texts(page), clickIn(page.getWindow().getDecorView(), text));
    }

    private static boolean clickIn(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // The matching text view is often not clickable itself, so the loop climbs to the
            // first clickable ancestor, such as its row; if none is clickable, it ends at the
            // topmost view and clicks that.
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            // The search is depth-first and stops at the first match, so with repeated texts the
            // view earlier in the tree is clicked.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickIn(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Gives the grid a size and lays out its cells (to pick them up for a drag). */
    private static void layOut(RecyclerView grid) {
        // An exact 480 by 400 pixel size lets the RecyclerView bind its cells, so
        // findViewHolderForAdapterPosition has holders to hand to onMove.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 400);
    }

    /** Taps a device of the list, as the list does: its listener first, then it opens or closes. */
    private static void tapDevice(DeviceWidgetActivity page, int group) throws Exception {
        ExpandableListView list = page.findViewById(R.id.lv_device_view);
        // The group position doubles as the id and no view is passed; a listener that returns true
        // has handled the tap, and the expansion is left alone.
        if (!page.onGroupClickListener.onGroupClick(list, null, group, group)) {
            if (list.isGroupExpanded(group)) {
                list.collapseGroup(group);
            } else {
                list.expandGroup(group);
            }
        }
        HomePages.settle();
    }

    /** Taps a switch of an open device. */
    private static void tapSwitch(DeviceWidgetActivity page, int group, int child) throws Exception {
        // As with groups, the child position doubles as the id and no child view is passed.
        page.onChildClickListener.onChildClick(page.findViewById(R.id.lv_device_view), null, group, child, child);
        HomePages.settle();
    }

    private static List<String> names(JSONArray saved, String key) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < saved.length(); i++) {
            // A missing key gives an empty string rather than an exception.
            names.add(saved.optJSONObject(i).optString(key));
        }
        return names;
    }

    private static boolean broadcast(Application app, String action, Class<?> to) {
        // With no target class, only implicit broadcasts without a component count; with a class,
        // only broadcasts addressed to that class count.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(sent.getAction())
                    && (to == null ? sent.getComponent() == null
                    : sent.getComponent() != null && to.getName().equals(sent.getComponent().getClassName()))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theWidgetsPageShowsTheSavedDeviceAndSceneWidgets() throws Exception {
        String[] scenes = setUp("Good night", "Movie");
        // The plug is the only device of the home, so entry 0 is that plug.
        String plug = Devices.devicesForTests("u1", homeId).get(0).get("iotId").toString();
        // The scene widget is saved with Movie before Good night, the reverse of their creation,
        // so the order check below shows the page follows the saved order.
        cloud("/living/appwidget/create", map("sceneIds", Arrays.asList(scenes[1], scenes[0])));
        cloud("/living/appwidget/device/create", map("devices", Collections.singletonList(map("iotId", plug,
                "productKey", "a1PowerPlug", "nickName", "Desk plug", "switchList",
                Collections.singletonList(map("identifier", "PowerSwitch", "propertyName", "PowerSwitch", "check", true))))));

        AppWidgetActivity page = openWidgets();
        List<String> texts = HomePages.texts(page);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Widgets", "Movie", "Good night", "Desk plug")));
        assertTrue(texts.indexOf("Movie") < texts.indexOf("Good night"));
    }

    @Test
    public void theDeviceWidgetEditorSavesTheChosenSwitchesAndTellsTheWidget() throws Exception {
        setUp();
        Devices.add("u1", homeId, "a1LightBulb", "lamp1");
        AppWidgetActivity widgets = openWidgets();
        widgets.findViewById(R.id.tv_add_device).performClick();
        DeviceWidgetActivity editor = next(DeviceWidgetActivity.class);
        // Group 0 is the plug from setUp and group 1 is the lamp; one switch of each gives the 2
        // of at most 8 devices.
        tapDevice(editor, 0);
        assertTrue(HomePages.texts(editor).contains("Power"));
        tapSwitch(editor, 0, 0);
        tapDevice(editor, 1);
        tapSwitch(editor, 1, 0);
        assertTrue(HomePages.texts(editor).contains("Added (2/8)"));
        RecyclerView grid = editor.findViewById(R.id.recy_add_device);
        layOut(grid);
        // Swapping cells 0 and 1 puts the lamp first, so the saved list must read bulb then plug,
        // with the lamp's LightSwitch as its first switch.
        editor.itemTouchCallback.onMove(grid, grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(1));

        click(editor, "Save");
        HomePages.settle();
        JSONArray saved = (JSONArray) cloud("/living/appwidget/device/list", map("pageNo", 1, "pageSize", 8)).getData();
        assertEquals(Arrays.asList("a1LightBulb", "a1PowerPlug"), names(saved, "productKey"));
        assertEquals("LightSwitch", saved.optJSONObject(0).optJSONArray("switchList").optJSONObject(0).optString("identifier"));
        // The device widget is told through an implicit broadcast that has no target component.
        assertTrue(broadcast(app, app.getString(R.string.ACTION_DEVICE_WIDGET_UPDATE), null));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The widgets page shows the new device only once the editor's result arrives, delivered
        // here as the system would deliver it.
        shadowOf(widgets).receiveResult(editor.getIntent(), Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertTrue(HomePages.texts(widgets).contains("Power plug"));
    }

    @Test
    public void aDeviceTakesAtMostFiveSwitchesAndTheWidgetAtMostEightDevices() throws Exception {
        setUp();
        String strip = Devices.add("u1", homeId, "a1PowerStrip", "strip");
        // Moving the strip to order 0 makes it group 0, the device whose first six switches are
        // tapped below.
        cloud("/living/home/device/reorder", map("homeId", homeId, "iotId", strip, "targetOrder", 0));
        for (int i = 2; i <= 8; i++) {
            Devices.add("u1", homeId, "a1PowerPlug", "plug" + i);
        }
        openWidgets().findViewById(R.id.tv_add_device).performClick();
        DeviceWidgetActivity editor = next(DeviceWidgetActivity.class);
        tapDevice(editor, 0);
        for (int i = 0; i < 6; i++) {
            // The sixth tap is refused with a toast, which leaves five switches on the device.
            tapSwitch(editor, 0, i);
        }
        assertEquals("At most 5 switches per device", ShadowToast.getTextOfLatestToast());
        assertEquals(5, editor.addedAdapter.getData().get(0).getSwitchList().size());
        // Group order is strip, plug1, then plug2 to plug8. With the strip already added, groups 1
        // to 7 fill the eight places, and group 8 is refused with a toast.
        for (int device = 1; device < 9; device++) {
            tapDevice(editor, device);
            tapSwitch(editor, device, 0);
        }
        assertEquals(8, editor.addedAdapter.getData().size());
        assertEquals("At most 8 devices", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSceneWidgetEditorListsValidScenesSavesTheOrderAndTellsTheWidget() throws Exception {
        setUp("Good night", "Movie", "Away");
        String lamp = Devices.add("u1", homeId, "a1LightBulb", "lamp1");
        scene("Lamp on", lamp);
        // Unbinding the lamp leaves Lamp on pointing at a device that is no longer in the account,
        // so the editor must not offer that scene.
        cloud("/uc/unbindAccountAndDev", map("iotId", lamp));
        AppWidgetActivity widgets = openWidgets();
        widgets.findViewById(R.id.tv_add_scene).performClick();
        SceneWidgetActivity editor = next(SceneWidgetActivity.class);
        List<String> listed = HomePages.texts(editor);
        assertTrue(listed.containsAll(Arrays.asList("Good night", "Movie", "Away")));
        assertFalse("a scene whose device left is not offered", listed.contains("Lamp on"));

        // Tapping Away and then Good night adds them in that order, and swapping cells 0 and 1
        // then puts Good night first, the order asserted after saving.
        click(editor, "Away");
        click(editor, "Good night");
        RecyclerView grid = editor.findViewById(R.id.recy_add_scene);
        layOut(grid);
        editor.itemTouchCallback.onMove(grid, grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(1));
        click(editor, "Save");
        // The editor saves from the app's thread pool: wait until the cloud has it and the widget was told.
        JSONArray saved = (JSONArray) cloud("/living/appwidget/list", map()).getData();
        // Polls at most 250 times with 20 ms sleeps, about 5 seconds, until the saved list is not
        // empty and the broadcast to SceneAppWidgetProvider has been sent.
        for (int i = 0; i < 250 && (saved.length() == 0 || !broadcast(app, app.getString(R.string.ACTION_SCENE_WIDGET_UPDATE),
                com.aliyun.iot.ilop.page.mine.appwidget.provider.SceneAppWidgetProvider.class)); i++) {
            Thread.sleep(20);
            HomePages.settle();
            saved = (JSONArray) cloud("/living/appwidget/list", map()).getData();
        }
        assertEquals(Arrays.asList("Good night", "Away"), names(saved, "name"));
        assertTrue(broadcast(app, app.getString(R.string.ACTION_SCENE_WIDGET_UPDATE),
                com.aliyun.iot.ilop.page.mine.appwidget.provider.SceneAppWidgetProvider.class));
        // Feeding the result back refreshes the widgets page, whose order must then match the
        // saved one.
        shadowOf(widgets).receiveResult(editor.getIntent(), Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        List<String> texts = HomePages.texts(widgets);
        assertTrue(texts.indexOf("Good night") < texts.indexOf("Away"));
    }

    @Test
    public void theSceneWidgetEditorCanSaveWhenEveryValidSceneIsOnTheWidget() throws Exception {
        String[] scenes = setUp("Good night", "Movie");
        cloud("/living/appwidget/create", map("sceneIds", Arrays.asList(scenes[0], scenes[1])));
        openWidgets().findViewById(R.id.tv_add_scene).performClick();
        SceneWidgetActivity editor = next(SceneWidgetActivity.class);
        // Both valid scenes already sit in the added grid, so no scene is left to add.
        assertEquals(2, editor.addedAdapter.getRealItemCount());
        // Save must still be enabled, because reordering the existing scenes alone can change what
        // is saved.
        assertTrue("a new order can be saved", editor.saveItem.isEnable());
    }
}
