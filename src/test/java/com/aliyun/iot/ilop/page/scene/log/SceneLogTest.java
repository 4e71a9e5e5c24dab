/*
 * Tests the scene run log page and a run's detail page, using scenes fired directly against the
 * cloud for a signed-in user's home. Each test fires scenes, opens the log by its URL, and taps a
 * row through its holder in the page's list. The test then checks the started detail activity, a
 * toast, or how many rows are loaded. Fire order and the lamp's status before each fire decide
 * what each run records.
 */
package com.aliyun.iot.ilop.page.scene.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.aliyun.iot.data.ResponseModel;
import com.aliyun.iot.data.callback.IIntelligenceCallback;
import com.aliyun.iot.data.source.IntelligenceRepository;
import com.aliyun.iot.ilop.page.scene.log.detail.SceneLogDetailActivity;
import com.aliyun.iot.link.ui.component.RefreshRecycleViewLayout;
import com.aliyun.iot.ilop.scene.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cloud.Devices;
import testsupport.HomePages;
import testsupport.SceneSetup;
import testsupport.StandIns;

/** The scene run log (https://com.aliyun.iot.ilop/page/scene/log) and a run's details. */
@RunWith(RobolectricTestRunner.class)
public class SceneLogTest {

    @After
    public void tearDown() {
        StandIns.reset();
    }

    /**
     * Starting by URL routes to the log page; the result is cast because the test relies on the
     * route opening that activity.
     */
    private static SceneLogListActivity open() throws Exception {
        return (SceneLogListActivity) HomePages.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://com.aliyun.iot.ilop/page/scene/log")));
    }

    /**
     * No layout is forced here; it relies on the page's list having laid out its rows after start.
     * Position 0 is the newest run.
     */
    private static void tap(SceneLogListActivity page, int position) throws Exception {
        RecyclerView list = ((RefreshRecycleViewLayout) page.findViewById(R.id.scene_log_list_activity_swiperefreshlayout)).getRecyclerView();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        HomePages.settle();
    }

    @Test
    public void runsAreListedNewestFirstAndAFailedRunOpensItsFailedActions() throws Exception {
        HomePages.signedIn("u1");
        String home = HomePages.addHome("Home");
        String lamp = Devices.add("u1", home, "a1LightBulb", "lamp");
        String night = SceneSetup.scene(home, "Good night", null, SceneSetup.set(lamp, "LightSwitch", 0));
        String morning = SceneSetup.scene(home, "Good morning", null, SceneSetup.set(lamp, "LightSwitch", 1));
        SceneSetup.fire(night);
        // The short sleep gives the two runs distinct times, so newest-first ordering is decided.
        Thread.sleep(5);
        // The lamp's status changes before the second run only, so just that run records a failed
        // action.
        Devices.setStatus(lamp, 3);
        SceneSetup.fire(morning);

        SceneLogListActivity page = open();
        String texts = String.join("|", HomePages.texts(page));
        // The later run, Good morning, must appear before Good night in the joined texts.
        assertTrue(texts, texts.indexOf("Good morning") < texts.indexOf("Good night"));

        tap(page, 0);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(SceneLogDetailActivity.class.getName(), started.getComponent().getClassName());
        Activity detail = HomePages.start(started);
        // The detail of the failed run must show the failed lamp action's reason.
        assertTrue(HomePages.texts(detail).toString(), HomePages.texts(detail).contains("Device offline"));
    }

    @Test
    public void aRunWithADelayedActionOpensItsDelayedActions() throws Exception {
        HomePages.signedIn("u1");
        String home = HomePages.addHome("Home");
        String lamp = Devices.add("u1", home, "a1LightBulb", "lamp");
        com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction off = SceneSetup.set(lamp, "LightSwitch", 0);
        // A 300-second delay on the only action makes this run appear with delayed actions in its
        // detail.
        off.setDelayedExecutionSeconds(300);
        SceneSetup.fire(SceneSetup.scene(home, "Good night", null, off));

        SceneLogListActivity page = open();
        tap(page, 0);
        Activity detail = HomePages.start(shadowOf(page).getNextStartedActivity());
        // The detail must list the delayed action by device and property name, together with a
        // Done status.
        assertTrue(HomePages.texts(detail).toString(), HomePages.texts(detail).containsAll(java.util.Arrays.asList("lamp LightSwitch", "Done")));
    }

    @Test
    public void aRunOfADeletedSceneSaysSoInsteadOfOpening() throws Exception {
        HomePages.signedIn("u1");
        String home = HomePages.addHome("Home");
        String lamp = Devices.add("u1", home, "a1LightBulb", "lamp");
        String night = SceneSetup.scene(home, "Good night", null, SceneSetup.set(lamp, "LightSwitch", 0));
        Devices.setStatus(lamp, 3);
        SceneSetup.fire(night);
        // The scene is deleted after it has run, so its log entry remains while the scene itself
        // is gone.
        IntelligenceRepository.getInstance().deleteScene(night, new IIntelligenceCallback() {
            @Override
            public void onSuccess(ResponseModel response) {
            }

            @Override
            public void onFail(Exception e) {
                throw new AssertionError(e);
            }
        });
        HomePages.settle();

        SceneLogListActivity page = open();
        tap(page, 0);
        assertEquals("This scene has been deleted", ShadowToast.getTextOfLatestToast());
        // Tapping the run must show a toast and must not start the detail page.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aLongLogLoadsItsNextPageWhenScrolledToTheEnd() throws Exception {
        HomePages.signedIn("u1");
        String home = HomePages.addHome("Home");
        String lamp = Devices.add("u1", home, "a1LightBulb", "lamp");
        String night = SceneSetup.scene(home, "Good night", null, SceneSetup.set(lamp, "LightSwitch", 0));
        // Twenty-three runs are fired, which is three more than the first page of 20 holds.
        for (int i = 0; i < 23; i++) {
            SceneSetup.fire(night);
        }

        SceneLogListActivity page = open();
        RecyclerView list = ((RefreshRecycleViewLayout) page.findViewById(R.id.scene_log_list_activity_swiperefreshlayout)).getRecyclerView();
        assertEquals(20, list.getAdapter().getItemCount());
        // Scrolling to the 20th row and laying the list out lets it reach its end and load the
        // next page, bringing the count from 20 to 23.
        list.scrollToPosition(19);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        HomePages.settle();
        assertEquals(23, list.getAdapter().getItemCount());
    }
}
