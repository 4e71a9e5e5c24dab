/*
 * Drives the scene widget end to end under Robolectric. placeWidget signs in and uses cloud calls
 * to create a home, a plug and a scene, then puts that scene on the widget. It creates a widget
 * instance and runs the widget service once, so slot 1 shows the scene name. Tests then click
 * widget views, run the service's work with the firing action through runJob, advance the main
 * looper clock and read slot 1's text. Every helper reads the fields placeWidget sets, so
 * placeWidget must run first in each test.
 */
package com.aliyun.iot.ilop.page.mine.appwidget.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ilop.page.mine.R;
import com.aliyun.iot.ilop.page.mine.appwidget.activity.SceneWidgetActivity;
import com.aliyun.iot.ilop.page.mine.appwidget.bean.AppWidgetScene;
import com.aliyun.iot.ilop.startpage.list.main.loginwelcome.LoginWelcomeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import cloud.Devices;
import devices.Nearby;
import testsupport.HomePages;
import testsupport.StandIns;

import static com.aliyun.iot.ilop.page.mine.appwidget.AppWidgetTest.cloud;
import static com.aliyun.iot.ilop.page.mine.appwidget.AppWidgetTest.map;

/** The scene widget on the home screen: its scenes, running one with a tap, and its settings button. */
@RunWith(RobolectricTestRunner.class)
public class SceneAppWidgetProviderTest {
    /**
     * Set by placeWidget and read by runJob, slot1 and the tests; before placeWidget runs, they
     * are null or zero.
     */
    private Application app;
    private int widgetId;
    private String sceneId;
    private String plug;

    @After
    public void tearDown() {
        StandIns.reset();
        // appWidgetScenes is static on the provider, so without this clear the scenes of one test
        // would still be listed in the next.
        SceneAppWidgetProvider.appWidgetScenes.clear();
    }

    /** Signed in, a scene that turns the plug on is on the widget; the widget is placed on the home screen. */
    private void placeWidget() throws Exception {
        app = HomePages.signedIn("u1");
        String homeId = HomePages.addHome("Home");
        plug = Devices.add("u1", homeId, "a1PowerPlug", "plug1");
        // The scene's single action sets the plug's PowerSwitch property to 1, which the tap test
        // later reads back from the nearby device.
        Object action = map("uri", "action/device/setProperty", "params", map("iotId", plug, "identifier", "PowerSwitch", "value", 1));
        // The create call answers with the new scene id as its data; it is kept as a string
        // because the firing intent carries it under "id".
        sceneId = String.valueOf(cloud("/living/scene/create", map("homeId", homeId, "name", "Good night", "catalogId", "0",
                "actions", Collections.singletonList(action))).getData());
        cloud("/living/appwidget/create", map("sceneIds", Collections.singletonList(sceneId)));
        // createWidget returns the id of the new widget instance, which runJob adds to every work
        // intent.
        widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(SceneAppWidgetProvider.class, R.layout.scene_app_widget_layout);
        // The first run uses an intent with no action, only the widget id, and afterwards slot 1
        // shows "Good night".
        runJob(new Intent());
    }

    /** Runs the widget service's work as the system's job scheduler would, then the broadcasts it sent. */
    private void runJob(Intent work) throws Exception {
        work.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // onHandleWork is called directly on a created service rather than through enqueueing, so
        // the work runs synchronously on the test thread.
        Robolectric.buildService(SceneAppWidgetService.class).create().get().onHandleWork(work);
        HomePages.settle();
    }

    /**
     * Reads slot 1's text from the view Robolectric keeps for this widget id; every look the tests
     * check goes through this.
     */
    private String slot1() {
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
        return ((TextView) widget.findViewById(R.id.tv_scene_1)).getText().toString();
    }

    @Test
    public void aTapRunsTheSceneWithTheRunningAndDoneLooks() throws Exception {
        placeWidget();
        assertEquals("Good night", slot1());

        // The click alone switches slot 1 to "Running"; the service work that actually runs the
        // scene is fired separately by runJob below.
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(R.id.scene_widget_item_1).performClick();
        HomePages.settle();
        assertEquals("Running", slot1());
        runJob(new Intent(app.getString(R.string.ACTION_SCENE_WIDGET_FIRING)).putExtra("id", sceneId));
        assertEquals(1, Nearby.byIotId(plug).properties.get("PowerSwitch"));
        // Advancing the main looper by the animation duration runs the delayed step that shows
        // "Done"; another 700 ms brings back the scene name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SceneAppWidgetProvider.SCENE_PROCESSING_ANIMATION_DURATION));
        assertEquals("Done", slot1());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals("Good night", slot1());
    }

    @Test
    public void aRefusedRunShowsTheFailedLook() throws Exception {
        placeWidget();
        // The scene is deleted at the cloud before the tap, so the firing request for its id is
        // refused and the slot ends on "Failed".
        cloud("/living/scene/delete", map("sceneId", sceneId));
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(R.id.scene_widget_item_1).performClick();
        HomePages.settle();
        runJob(new Intent(app.getString(R.string.ACTION_SCENE_WIDGET_FIRING)).putExtra("id", sceneId));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SceneAppWidgetProvider.SCENE_PROCESSING_ANIMATION_DURATION));
        assertEquals("Failed", slot1());
    }

    @Test
    public void settingsOpensTheEditorOrTheWelcomePageWhenSignedOut() throws Exception {
        placeWidget();
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(R.id.tv_setting).performClick();
        HomePages.settle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Signed in, the settings button starts SceneWidgetActivity and passes the widget's scenes
        // in ARGS_SCENES, with the first one named "Good night".
        assertEquals(SceneWidgetActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Good night", ((com.aliyun.iot.ilop.page.mine.appwidget.bean.AppWidgetScene)
                started.getParcelableArrayListExtra("ARGS_SCENES").get(0)).name);

        LoginBusiness.logout(null);
        // After logout the app's process is reported with cached importance, so the second tap
        // happens as if the app were in the background.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(background));
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(R.id.tv_setting).performClick();
        HomePages.settle();
        assertEquals(LoginWelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Exactly one activity was started by the signed-out tap: the welcome page, and nothing
        // after it.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theWidgetEmptiedWhileASceneRunsEndsTheRunQuietly() throws Exception {
        placeWidget();
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(R.id.scene_widget_item_1).performClick();
        HomePages.settle();
        // The scene editor saved the widget with no scenes.
        app.sendBroadcast(new Intent(app, SceneAppWidgetProvider.class).setAction(app.getString(R.string.ACTION_SCENE_WIDGET_UPDATE))
                .putExtra(app.getString(R.string.ARGS_SCENE_COLLECTION), new ArrayList<AppWidgetScene>()));
        // Settling delivers the update broadcast while the run started by the tap is still under
        // way.
        HomePages.settle();
        // Idling past the animation plus the 700 ms restore delay lets the pending run steps
        // finish, and the emptied scene list must stay empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SceneAppWidgetProvider.SCENE_PROCESSING_ANIMATION_DURATION + 700));
        assertEquals(0, SceneAppWidgetProvider.appWidgetScenes.size());
    }
}
