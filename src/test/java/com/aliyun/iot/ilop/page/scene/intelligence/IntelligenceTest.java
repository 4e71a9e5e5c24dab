/*
 * Exercises the home screen's scenes tab against scenes and automations placed in the cloud for
 * one home. scenesTab signs in, adds a home with a lamp, optionally adds scenes that switch the
 * lamp on, and opens the tab. The helpers then read each page's adapter data or lay out its list
 * so that row holders exist. Tests act through those holders, the item-touch callback and the tab
 * presenter, settling pending work after each step. Results are checked through lamp properties,
 * recorded runs, and a fresh refresh from the cloud.
 */
package com.aliyun.iot.ilop.page.scene.intelligence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.Switch;

import com.aliyun.iot.ilop.page.home.HomeActivity;
import com.aliyun.iot.ilop.page.scene.create.scene.CreateSceneActivityScene;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.page.scene.data.scene.TimeAction;
import com.aliyun.iot.ilop.page.scene.intelligence.data.EmptyData;
import com.aliyun.iot.ilop.page.scene.intelligence.viewholder.SceneListViewHolder;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.widget.SceneExecutionView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.os.Looper;

import cloud.Devices;
import devices.Nearby;
import testsupport.HomePages;
import testsupport.SceneSetup;
import testsupport.StandIns;

/** The scenes tab of the home screen: both lists, running, reordering and switching. */
@RunWith(RobolectricTestRunner.class)
public class IntelligenceTest {
    private String home;
    private String lamp;

    @After
    public void tearDown() {
        StandIns.reset();
    }

    /** u1 with a home holding a lamp; the app's home screen opened on its scenes tab. */
    private IntelligenceFragment scenesTab(String... sceneNames) throws Exception {
        HomePages.signedIn("u1");
        home = HomePages.addHome("Home");
        lamp = Devices.add("u1", home, "a1LightBulb", "lamp");
        // Scenes are added before the home screen opens, so the tab's first load already contains
        // them in the order given.
        for (String name : sceneNames) {
            SceneSetup.scene(home, name, null, SceneSetup.set(lamp, "LightSwitch", 1));
        }
        HomeActivity page = (HomeActivity) HomePages.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://com.aliyun.iot.ilop/page/home")));
        page.findViewById(com.aliyun.iot.ilop.main.R.id.tabBtnScene).performClick();
        HomePages.settle();
        return (IntelligenceFragment) page.fragments[1];
    }

    private static RecyclerView list(IntelligenceFragment tab, int page) {
        return ((RefreshRecycleFragment) tab.mFragmentList.get(page)).getmRecycleView();
    }

    private static List<String> names(IntelligenceFragment tab, int page) {
        List<String> names = new ArrayList<>();
        for (Intelligence scene : ((RefreshRecycleFragment) tab.mFragmentList.get(page)).getmRecycleListAdapter().getScenes()) {
            names.add(scene.name);
        }
        return names;
    }

    private static SceneListViewHolder row(IntelligenceFragment tab, int page, int position) {
        RecyclerView list = list(tab, page);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The list is laid out at 480 by 800 first, so holders exist. Scene index n is looked up
        // at adapter position n plus 1; for example, the first scene is at position 1.
        return (SceneListViewHolder) list.findViewHolderForAdapterPosition(position + 1);
    }

    private static void idle(long ms) throws Exception {
        // Advances the main looper's clock by the given time so that delayed posts run, then
        // settles any work they start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        HomePages.settle();
    }

    @Test
    public void theTabListsTheHomesScenesAndAutomationsAndPlusOpensTheCreatePageOfTheShownGroup() throws Exception {
        IntelligenceFragment tab = scenesTab("Good night", "Good morning");
        // The automation is added after the tab opened, so only the explicit refresh below can
        // bring it in.
        SceneSetup.scene(home, "Sunset lights", new TCA[]{new TimeAction()}, SceneSetup.set(lamp, "LightSwitch", 1));
        tab.mSceneRefreshLayout.setRefreshing(true);
        tab.mIntelligencePresenter.refreshAllScenes(1);
        HomePages.settle();

        assertEquals(java.util.Arrays.asList("Good night", "Good morning"), names(tab, 0));
        assertEquals(java.util.Arrays.asList("Sunset lights"), names(tab, 1));
        // Once the refresh delivers both lists, the pull-to-refresh indicator is expected to be
        // turned off.
        assertFalse(tab.mSceneRefreshLayout.isRefreshing());

        tab.addSceneIV.performClick();
        Intent started = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(CreateSceneActivityScene.class.getName(), started.getComponent().getClassName());
        // The scenes tab is shown by default, so the create page receives group "0".
        assertEquals("0", ((EmptyData) started.getSerializableExtra("CREATE_SCENE_DATA_KEY")).groupId);
    }

    @Test
    public void aLongListLoadsItsNextPageWhenScrolledToTheEnd() throws Exception {
        String[] many = new String[23];
        for (int i = 0; i < many.length; i++) {
            many[i] = "Scene " + i;
        }
        IntelligenceFragment tab = scenesTab(many);
        // With 23 scenes, only the first page of 20 is loaded when the tab opens.
        assertEquals(20, names(tab, 0).size());

        list(tab, 0).scrollToPosition(21);
        // Calling row lays the list out at the scrolled position, which lets the list see its end
        // and request the next page; the returned holder is ignored.
        row(tab, 0, 0);
        HomePages.settle();
        assertEquals(23, names(tab, 0).size());
        // After the second page arrives, the list holds all 23 scenes, with the last one, Scene
        // 22, at index 22.
        assertEquals("Scene 22", names(tab, 0).get(22));
    }

    @Test
    public void tappingASceneRunsItInTheCloudWithTheRunningAndSuccessLooks() throws Exception {
        IntelligenceFragment tab = scenesTab("Lights on");
        // The lamp starts off, so the value 1 after the tap can only come from running the scene.
        Nearby.byIotId(lamp).properties.put("LightSwitch", 0);

        SceneListViewHolder row = row(tab, 0, 0);
        row.itemView.performClick();
        HomePages.settle();
        assertEquals(1, Nearby.byIotId(lamp).properties.get("LightSwitch"));
        assertEquals(SceneExecutionView.STATE_SUCCESS, row.execute.getState());
        // The success look lasts RESULT_TIME milliseconds; after the clock moves by that much, the
        // button returns to idle.
        idle(SceneExecutionView.RESULT_TIME);
        assertEquals(SceneExecutionView.STATE_IDLE, row.execute.getState());
    }

    @Test
    public void aSceneWithAnOfflineDeviceAsksFirstAndItsOkRunsItWhichFailsThatAction() throws Exception {
        IntelligenceFragment tab = scenesTab("Lights on");
        // With the lamp's status changed, tapping the row must show a dialog, and no run may be
        // recorded before OK is pressed.
        Devices.setStatus(lamp, 3);
        Nearby.byIotId(lamp).properties.put("LightSwitch", 0);

        row(tab, 0, 0).itemView.performClick();
        HomePages.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals(0, SceneSetup.runs().size());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HomePages.settle();
        assertEquals(0, Nearby.byIotId(lamp).properties.get("LightSwitch"));
        // After OK, a run is recorded with result 0 while the lamp stays off, so the run happened
        // but its lamp action did not take effect.
        assertEquals(Integer.valueOf(0), SceneSetup.runs().get(0).result);
    }

    @Test
    public void draggingASceneSavesTheNewOrderInTheCloud() throws Exception {
        IntelligenceFragment tab = scenesTab("A", "B", "C");
        RefreshRecycleFragment page = (RefreshRecycleFragment) tab.mFragmentList.get(0);
        RecyclerView list = list(tab, 0);
        SceneListViewHolder first = row(tab, 0, 0);
        // The drag is driven through the item-touch callback directly. While dragging,
        // pull-to-refresh must be disabled so it does not compete with the drag.
        page.mItemTouchCallback.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG);
        assertFalse(tab.mSceneRefreshLayout.isEnabled());
        page.mItemTouchCallback.onMove(list, first, row(tab, 0, 2));
        // clearView ends the drag; the new order is saved from here, after moving A onto the
        // position of C.
        page.mItemTouchCallback.clearView(list, first);
        HomePages.settle();

        tab.mIntelligencePresenter.refreshAllScenes(1);
        HomePages.settle();
        // The order is read back from the cloud through a fresh refresh, not from the reordered
        // adapter.
        assertEquals(java.util.Arrays.asList("B", "C", "A"), names(tab, 0));
    }

    @Test
    public void anAutomationIsSwitchedOffAndOnFromItsRow() throws Exception {
        IntelligenceFragment tab = scenesTab();
        SceneSetup.scene(home, "Sunset lights", new TCA[]{new TimeAction()}, SceneSetup.set(lamp, "LightSwitch", 1));
        tab.mIntelligencePresenter.refreshAllScenes(1);
        HomePages.settle();
        ((TabLayout) tab.mTabLayout).getTabAt(1).select();
        HomePages.settle();
        // The dialog that may appear on switching tabs is closed, so it cannot catch the click on
        // the switch.
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss();
        }

        Switch toggle = row(tab, 1, 0).automationSwitch;
        assertTrue(toggle.isChecked());
        toggle.performClick();
        HomePages.settle();
        tab.mIntelligencePresenter.refreshAllScenes(1);
        HomePages.settle();
        // A fresh refresh must return the automation as switched off, which shows the toggle was
        // saved rather than only changed on screen.
        assertFalse(row(tab, 1, 0).automationSwitch.isChecked());
    }
}
