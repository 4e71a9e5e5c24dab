/*
 * Robolectric tests that drive the home screen's scenes tab with real clicks to create, edit and
 * delete scenes (cloud group "0") and automations (group "1"). Each result is checked three ways:
 * the pages shown, the home's list read back through IntelligenceRepository, and the lamp's
 * properties after SceneSetup.fire runs a saved scene. Every test starts with scenesTab, which
 * signs in, adds a home and a lamp and fills the home, lamp and homeScreen fields that the other
 * helpers read. tap finds a view by its exact text, clicks it and settles, leaving at least 1001
 * ms between taps.
 */
package com.aliyun.iot.ilop.page.scene.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.data.ResponseModel;
import com.aliyun.iot.data.callback.IIntelligenceCallback;
import com.aliyun.iot.data.source.IntelligenceRepository;
import com.aliyun.iot.ilop.page.home.HomeActivity;
import com.aliyun.iot.ilop.page.scene.base.SceneBaseActivity;
import com.aliyun.iot.ilop.page.scene.data.scene.DeviceMessageAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.page.scene.data.scene.TimeAction;
import com.aliyun.iot.ilop.page.scene.edit.scene.EditSceneActivityScene;
import com.aliyun.iot.ilop.page.scene.intelligence.IntelligenceFragment;
import com.aliyun.iot.ilop.page.scene.intelligence.RefreshRecycleFragment;
import com.aliyun.iot.ilop.page.scene.pagemanage.AFragment;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceList;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cloud.Devices;
import devices.Nearby;
import testsupport.HomePages;
import testsupport.SceneSetup;
import testsupport.StandIns;

/** Creating, editing and deleting scenes and automations, started from the scenes tab. */
@RunWith(RobolectricTestRunner.class)
public class SceneEditorTest {
    /**
     * Id returned by HomePages.addHome. cloudList queries this home, and tests pass it to
     * SceneSetup.scene and Devices.add.
     */
    private String home;
    /**
     * Id of the lamp from Devices.add. Nearby.byIotId(lamp) gives the device whose properties show
     * whether a fired scene reached it.
     */
    private String lamp;
    /**
     * The started home screen. openCreate and the edit tests take the next activity it started
     * from its shadow.
     */
    private HomeActivity homeScreen;

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed.
        StandIns.reset();
    }

    /**
     * Must run first in each test, because the three fields above stay null until it does. It
     * opens the home page by its deep-link intent, clicks the scene tab button and settles, so the
     * tab's fragment exists before fragments[1] is cast to IntelligenceFragment.
     */
    private IntelligenceFragment scenesTab() throws Exception {
        HomePages.signedIn("u1");
        home = HomePages.addHome("Home");
        lamp = Devices.add("u1", home, "a1LightBulb", "lamp");
        homeScreen = (HomeActivity) HomePages.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://com.aliyun.iot.ilop/page/home")));
        homeScreen.findViewById(com.aliyun.iot.ilop.main.R.id.tabBtnScene).performClick();
        HomePages.settle();
        return (IntelligenceFragment) homeScreen.fragments[1];
    }

    /** The page on top of an editor. */
    private static AFragment top(Activity editor) {
        // The stack holds pages in push order, so its last entry is the one showing. An empty
        // stack would throw on index -1.
        List<AFragment> stack = ((SceneBaseActivity) editor).mAFragmentManager.getFragmentStack();
        return stack.get(stack.size() - 1);
    }

    /**
     * Taps the view showing this text (in the window or the dialog shown last), as a user would; bar buttons take one
     * tap a second, so a tap comes a second after the last one was handled.
     */
    private static long lastTap;

    private static void tap(Activity page, String text) throws Exception {
        // Sleeps until 1001 ms have passed since lastTap. A last tap at 10000 and a current time
        // of 10400 give 10000 + 1001 - 10400 = 601 ms of sleep. A gap already over a second gives
        // max(0, negative) = 0.
        Thread.sleep(Math.max(0, lastTap + 1001 - System.currentTimeMillis()));
        // A dialog that is still showing is searched first, so its buttons win over views with the
        // same text behind it. A dismissed latest dialog is ignored and only the window is
        // searched.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        if (found == null) {
            found = find(page.getWindow().getDecorView(), text);
        }
        assertNotNull("nothing shows " + text + " in " + HomePages.texts(page), found);
        // The matched view is often a plain label. The loop climbs to the nearest ancestor that is
        // clickable or has a listener, and stops at the root, whose parent is not a View, so the
        // click lands where a finger would.
        while (!found.isClickable() && !found.hasOnClickListeners() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        found.performClick();
        // Stamped after the click and before settling, so the next tap's one-second gap counts
        // from this click.
        lastTap = System.currentTimeMillis();
        HomePages.settle();
    }

    /**
     * Depth-first search for a TextView whose text equals the argument exactly. Returns null when
     * nothing matches.
     */
    private static View find(View view, String text) {
        // Skips hidden and gone subtrees, so text a user cannot see is never tapped.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Under Robolectric a RecyclerView has no rows until it is measured and laid out, and
        // forcing a 480 by 800 layout binds its visible rows. Callers use find(list, "x") only for
        // this side effect.
        if (view instanceof RecyclerView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 480, 800);
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are tried from last to first, so a later sibling, drawn above earlier ones,
            // wins when two show the same text.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Activity openCreate(IntelligenceFragment tab) throws Exception {
        // The add button makes the home screen start the editor. The intent it recorded is started
        // here to obtain the editor activity.
        tab.addSceneIV.performClick();
        return HomePages.start(shadowOf(homeScreen).getNextStartedActivity());
    }

    /** The home's scenes (group "0") or automations ("1") in the cloud. */
    private List<Intelligence> cloudList(String group) throws Exception {
        // The list is returned only after HomePages.settle, which lets the callback fill it.
        final List<Intelligence> found = new ArrayList<>();
        // Asks for page 1 with up to 50 entries of the given group in this home. A failed request
        // becomes an AssertionError that fails the test.
        IntelligenceRepository.getInstance().getSceneList(1, 50, group, home, null, new IIntelligenceCallback() {
            @Override
            public void onSuccess(ResponseModel response) {
                // response.data is turned into text and parsed as an IntelligenceList, whose
                // scenes field holds the entries.
                found.addAll(JSON.parseObject(String.valueOf(response.data), IntelligenceList.class).scenes);
            }

            @Override
            public void onFail(Exception e) {
                throw new AssertionError(e);
            }
        });
        HomePages.settle();
        return found;
    }

    private static List<String> names(IntelligenceFragment tab, int page) {
        // Reads the names from the adapter of the tab's page at that index (0 for scenes, 1 for
        // automations), so it reports what the list shows, not what the cloud holds.
        List<String> names = new ArrayList<>();
        for (Intelligence scene : ((RefreshRecycleFragment) tab.mFragmentList.get(page)).getmRecycleListAdapter().getScenes()) {
            names.add(scene.name);
        }
        return names;
    }

    @Test
    public void aNewSceneGetsADeviceActionAndANameAndIsSavedAndListed() throws Exception {
        IntelligenceFragment tab = scenesTab();
        Activity editor = openCreate(tab);

        // Saving before any action exists is refused with a toast, and the editor stays open.
        tap(editor, "Save");
        assertEquals("Add at least one action", ShadowToast.getTextOfLatestToast());

        // The first add button opens the chooser of action types. It is clicked directly, skipping
        // tap's delay and text search.
        editor.findViewById(com.aliyun.iot.ilop.scene.R.id.auto_image_id1).performClick();
        HomePages.settle();
        tap(editor, "Device action");
        tap(editor, "lamp");
        tap(editor, "Light");
        tap(editor, "On");
        // Once device, function and value are chosen, Save returns to the scene page, which now
        // lists the lamp.
        tap(editor, "Save");
        assertEquals("CreateSceneFragment", top(editor).getClass().getSimpleName());
        assertTrue(HomePages.texts(editor).contains("lamp"));

        tap(editor, "Icon");
        assertEquals("ChoiceIconFragment", top(editor).getClass().getSimpleName());
        RecyclerView colours = editor.findViewById(com.aliyun.iot.ilop.scene.R.id.choiceColorRV);
        // find is called only to lay out the colour list, so that its first view holder exists to
        // be clicked.
        find(colours, "x");
        colours.findViewHolderForAdapterPosition(0).itemView.performClick();
        tap(editor, "Save");
        assertEquals("CreateSceneFragment", top(editor).getClass().getSimpleName());

        // The first Save asks for a name. An empty name gives the empty-input toast; the second
        // try, with a name, saves and closes the editor.
        tap(editor, "Save");
        HomePages.save("");
        HomePages.settle();
        assertEquals("The input cannot be empty", ShadowToast.getTextOfLatestToast());
        tap(editor, "Save");
        HomePages.save("Movie time");
        HomePages.settle();

        assertTrue(editor.isFinishing());
        List<Intelligence> saved = cloudList("0");
        assertEquals(1, saved.size());
        assertEquals("Movie time", saved.get(0).name);
        // The chosen colour is position 0, so the saved icon colour is "#" followed by
        // inColors[0].
        assertEquals("#" + com.aliyun.iot.utils.SceneIconLoadUtils.inColors[0], saved.get(0).iconColor);
        assertEquals(java.util.Arrays.asList("Movie time"), names(tab, 0));

        // Firing the saved scene must switch the lamp on (LightSwitch 1), matching the "On" picked
        // above.
        SceneSetup.fire(saved.get(0).id);
        assertEquals(1, Nearby.byIotId(lamp).properties.get("LightSwitch"));
    }

    @Test
    public void aNewAutomationGetsATimeConditionADelayedDeviceActionAndAMessageAndIsSaved() throws Exception {
        IntelligenceFragment tab = scenesTab();
        // Page 1 of the tab holds automations. Switching to it may show a dialog, which is
        // dismissed when present so that taps reach the page.
        tab.setCheckedTab(1);
        HomePages.settle();
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        Activity editor = openCreate(tab);
        assertEquals("CreateAutomationFragment", top(editor).getClass().getSimpleName());

        // Here auto_image_id1 adds the condition and auto_image_id2 adds actions. A Monday Time
        // condition comes first, then an Off action for the lamp, then a message action.
        editor.findViewById(com.aliyun.iot.ilop.scene.R.id.auto_image_id1).performClick();
        HomePages.settle();
        tap(editor, "Time");
        tap(editor, "Mon");
        tap(editor, "Save");
        editor.findViewById(com.aliyun.iot.ilop.scene.R.id.auto_image_id2).performClick();
        HomePages.settle();
        tap(editor, "Control a device");
        tap(editor, "lamp");
        tap(editor, "Light");
        tap(editor, "Off");
        ((android.widget.CompoundButton) editor.findViewById(com.aliyun.iot.ilop.scene.R.id.select_property_delay_switch)).setChecked(true);
        // The delay switch was turned on directly through its CompoundButton. With no delay time
        // picked, the saved action carries the 300-second delay asserted below.
        tap(editor, "Save");
        editor.findViewById(com.aliyun.iot.ilop.scene.R.id.auto_image_id2).performClick();
        HomePages.settle();
        tap(editor, "Send a message");
        ((TextView) editor.findViewById(com.aliyun.iot.ilop.scene.R.id.scene_send_message_et)).setText("Lights are off");
        // The message text was typed straight into its field before this Save.
        tap(editor, "Save");
        assertEquals("CreateAutomationFragment", top(editor).getClass().getSimpleName());

        tap(editor, "Save");
        HomePages.save("Night watch");
        HomePages.settle();
        assertTrue(editor.isFinishing());
        List<Intelligence> saved = cloudList("1");
        assertEquals("Night watch", saved.get(0).name);
        // One-element array, so the anonymous callback can hand the scene details back. It is read
        // after settling.
        final String[] info = new String[1];
        IntelligenceRepository.getInstance().getSceneInfo(saved.get(0).id, "1", new IIntelligenceCallback() {
            @Override
            public void onSuccess(ResponseModel response) {
                info[0] = String.valueOf(response.data);
            }

            @Override
            public void onFail(Exception e) {
                throw new AssertionError(e);
            }
        });
        HomePages.settle();
        // The details must hold a cron of minute 0, hour 0, weekday 1 (from the Monday pick), the
        // 300-second delay and the message text. The whole text is the failure message.
        assertTrue(info[0], info[0].contains("\"cron\":\"0 0 * * 1\"") && info[0].contains("\"delayedExecutionSeconds\":300")
                && info[0].contains("Lights are off"));
        assertEquals(java.util.Arrays.asList("Night watch"), names(tab, 1));

        // Opening the saved automation again must show its message and its device, which shows the
        // editor reads the stored actions back.
        editIntent(tab, 1);
        Activity edit = HomePages.start(shadowOf(homeScreen).getNextStartedActivity());
        List<String> texts = HomePages.texts(edit);
        assertTrue(texts.toString(), texts.contains("Lights are off") && texts.contains("lamp"));
    }

    @Test
    public void aServiceWithAnInputFromTheThingModelIsSetWithinItsRangeAndRunsOnTheDevice() throws Exception {
        IntelligenceFragment tab = scenesTab();
        tab.setCheckedTab(1);
        HomePages.settle();
        // Unlike the test above, this dismisses the tab's dialog without checking, so the test
        // expects one to be shown.
        ShadowDialog.getLatestDialog().dismiss();
        Activity editor = openCreate(tab);
        editor.findViewById(com.aliyun.iot.ilop.scene.R.id.auto_image_id1).performClick();
        HomePages.settle();
        tap(editor, "Time");
        tap(editor, "Save");
        editor.findViewById(com.aliyun.iot.ilop.scene.R.id.auto_image_id2).performClick();
        HomePages.settle();
        tap(editor, "Control a device");
        tap(editor, "lamp");
        tap(editor, "Dim");
        tap(editor, "Brightness");
        // The shown range of 1 to 100 % bounds what Save accepts: 150 is refused with a toast, and
        // 45 is then kept.
        assertTrue(HomePages.texts(editor).toString(), HomePages.texts(editor).contains("Range 1 to 100 %"));
        TextView value = editor.findViewById(com.aliyun.iot.ilop.scene.R.id.select_property_value_et);
        value.setText("150");
        tap(editor, "Save");
        assertEquals("Enter a value within the range", ShadowToast.getTextOfLatestToast());
        value.setText("45");
        tap(editor, "Save");
        // The following Saves leave the action pages and save the automation; the name comes from
        // HomePages.save.
        tap(editor, "Save");
        tap(editor, "Save");
        HomePages.save("Dim at night");
        HomePages.settle();

        // Firing the saved automation must set the lamp's Brightness to exactly the 45 entered.
        SceneSetup.fire(cloudList("1").get(0).id);
        assertEquals(45, Nearby.byIotId(lamp).properties.get("Brightness"));
    }

    /** Taps the row of the first item of a page of the tab: a scene's arrow or an automation's row. */
    private static Intent editIntent(IntelligenceFragment tab, int page) {
        // Only the click matters, because callers take the started activity from the home screen's
        // shadow. The holder clicked is the one at adapter position 1.
        RecyclerView list = ((RefreshRecycleFragment) tab.mFragmentList.get(page)).getmRecycleView();
        find(list, "x");
        com.aliyun.iot.ilop.page.scene.intelligence.viewholder.SceneListViewHolder row =
                (com.aliyun.iot.ilop.page.scene.intelligence.viewholder.SceneListViewHolder) list.findViewHolderForAdapterPosition(1);
        (page == 0 ? row.edit : row.itemView).performClick();
        return null;
    }

    @Test
    public void aSceneIsEditedRenamedAndSavedAndLeavingWithChangesAsksFirst() throws Exception {
        IntelligenceFragment tab = scenesTab();
        // The stored scene has two actions: LightSwitch 1 and Brightness 50.
        SceneSetup.scene(home, "Lights on", null, SceneSetup.set(lamp, "LightSwitch", 1), SceneSetup.set(lamp, "Brightness", 50));
        // refreshAllScenes(1) and settling load the new scene into the tab's list before
        // editIntent clicks its row.
        tab.mIntelligencePresenter.refreshAllScenes(1);
        HomePages.settle();

        editIntent(tab, 0);
        Activity edit = HomePages.start(shadowOf(homeScreen).getNextStartedActivity());
        assertTrue(HomePages.texts(edit).contains("lamp"));
        RecyclerView actions = ((com.aliyun.iot.ilop.page.scene.widget.CreateSceneLinearLayout)
                edit.findViewById(com.aliyun.iot.ilop.scene.R.id.editSceneActionCSL)).getRecyclerView();
        find(actions, "x");
        // A long press on the action at position 1 brings up a dialog confirmed with OK. Once
        // saved, firing the scene gives Brightness 80, not the stored 50.
        actions.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        tap(edit, "OK");
        tap(edit, "Name");
        HomePages.save("Evening");
        // Back with unsaved changes (the edited action and the name Evening) does not leave at
        // once but shows a dialog offering Save and leave.
        tap(edit, "Back");
        assertTrue(HomePages.texts(edit).toString(), find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Save and leave") != null);
        tap(edit, "Save and leave");
        assertTrue(edit.isFinishing());
        // Save and leave must close the editor and store the new name both in the cloud and in the
        // tab's list.
        assertEquals("Evening", cloudList("0").get(0).name);
        SceneSetup.fire(cloudList("0").get(0).id);
        assertEquals(80, Nearby.byIotId(lamp).properties.get("Brightness"));
        assertEquals(1, Nearby.byIotId(lamp).properties.get("LightSwitch"));
        assertEquals(java.util.Arrays.asList("Evening"), names(tab, 0));
    }

    @Test
    public void aDeviceMessageActionShowsItsDeviceInTheEditor() throws Exception {
        IntelligenceFragment tab = scenesTab();
        DeviceMessageAction message = new DeviceMessageAction();
        message.setIotId(lamp);
        message.setDeviceName("lamp");
        // The DeviceMessageAction carries only an iotId and a device name, here the lamp's, beside
        // a normal property action.
        SceneSetup.scene(home, "Lights on", null, SceneSetup.set(lamp, "LightSwitch", 1), message);
        tab.mIntelligencePresenter.refreshAllScenes(1);
        HomePages.settle();

        editIntent(tab, 0);
        Activity edit = HomePages.start(shadowOf(homeScreen).getNextStartedActivity());
        RecyclerView actions = ((com.aliyun.iot.ilop.page.scene.widget.CreateSceneLinearLayout)
                edit.findViewById(com.aliyun.iot.ilop.scene.R.id.editSceneActionCSL)).getRecyclerView();
        // The action row at position 1 must name the lamp and describe itself as "Device message".
        View row = actions.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("lamp", ((TextView) row.findViewById(com.aliyun.iot.ilop.scene.R.id.deviceNameTV)).getText().toString());
        assertEquals("Device message", ((TextView) row.findViewById(com.aliyun.iot.ilop.scene.R.id.conditionDescribeTV)).getText().toString());
    }

    @Test
    public void aSceneDeletedFromItsEditorIsGoneFromTheCloudAndTheList() throws Exception {
        IntelligenceFragment tab = scenesTab();
        // Two scenes are stored. editIntent opens the first listed, Lights on, which leaves Lights
        // off as the only scene in the cloud and the list.
        SceneSetup.scene(home, "Lights on", null, SceneSetup.set(lamp, "LightSwitch", 1));
        SceneSetup.scene(home, "Lights off", null, SceneSetup.set(lamp, "LightSwitch", 0));
        tab.mIntelligencePresenter.refreshAllScenes(1);
        HomePages.settle();

        editIntent(tab, 0);
        Activity edit = HomePages.start(shadowOf(homeScreen).getNextStartedActivity());
        // Delete scene asks for confirmation. Delete confirms it, after which the editor finishes
        // and a Deleted toast shows.
        tap(edit, "Delete scene");
        tap(edit, "Delete");
        assertTrue(edit.isFinishing());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cloudList("0").size());
        assertEquals(java.util.Arrays.asList("Lights off"), names(tab, 0));
    }

    @Test
    public void anAutomationPageLeftBeforeItsDeleteIsAnsweredDoesNotCrash() throws Exception {
        IntelligenceFragment tab = scenesTab();
        // The TimeAction condition makes this an automation, so it is listed on page 1.
        SceneSetup.scene(home, "Sunset lights", new TCA[]{new TimeAction()}, SceneSetup.set(lamp, "LightSwitch", 1));
        tab.mIntelligencePresenter.refreshAllScenes(1);
        HomePages.settle();
        editIntent(tab, 1);
        // Built with a controller, not HomePages.start, so the test can pause, stop and destroy
        // the page itself.
        ActivityController<?> page = Robolectric.buildActivity(EditSceneActivityScene.class,
                shadowOf(homeScreen).getNextStartedActivity()).setup();
        HomePages.settle();
        tap(page.get(), "Delete automation");
        // Clicked directly instead of through tap, because tap would settle and let the delete
        // finish while the page is still alive. The page is destroyed while the delete is pending;
        // settling afterwards must not crash and must still remove the automation.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete").performClick();
        page.pause().stop().destroy();
        HomePages.settle();
        assertEquals(0, cloudList("1").size());
    }

    @Test
    public void aComboDeviceWithoutWifiAsksToSetItUpAndABluetoothOnlyDeviceIsRefused() throws Exception {
        IntelligenceFragment tab = scenesTab();
        // A combo device and a Bluetooth-only device are placed nearby and added to the home
        // beside the lamp.
        Nearby.place("a1PowerPlug", "combo", com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE);
        Devices.add("u1", home, "a1PowerPlug", "combo");
        Nearby.place("a1Sensor", "tag", com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType.BLE_ENROLLEE_DEVICE);
        Devices.add("u1", home, "a1Sensor", "tag");
        Activity editor = openCreate(tab);
        editor.findViewById(com.aliyun.iot.ilop.scene.R.id.auto_image_id1).performClick();
        HomePages.settle();
        tap(editor, "Device action");

        tap(editor, "combo");
        // The combo device opens a dialog whose message must equal the function_can_use string. A
        // dialog without a message view yields null, and the check fails.
        assertEquals(editor.getString(com.aliyun.iot.ilop.scene.R.string.function_can_use),
                ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.message) == null ? null
                        : ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // The Bluetooth-only device is refused with a toast, and the device chooser stays on top.
        tap(editor, "tag");
        assertEquals("Bluetooth devices cannot be used here", ShadowToast.getTextOfLatestToast());
        assertEquals("ChooseDeviceFragment", top(editor).getClass().getSimpleName());
    }
}
