/*
 * Opens the countdown route the way a device panel does and follows it through a loading page.
 * That page finishes and starts either the countdown list, when the device already has a
 * CountDownList property, or the editor otherwise. Devices come from Nearby, through plug or
 * Panels.bound, and tests set up or check state by reading and writing the CountDownList JSON
 * directly. Its Contents string is dash-separated: the target, the on/off value, a flag, the
 * seconds and a start time in milliseconds. A fixed 360 by 780 dp screen keeps the row layout
 * stable.
 */
package com.aliyun.iot.ilop.page.device.countdown.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.device.countdown.CountdownDiskCache;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import devices.Nearby;
import testsupport.HomePages;
import testsupport.Pages;
import testsupport.Panels;
import testsupport.StandIns;

import static testsupport.Panels.drag;
import static testsupport.Panels.plug;
import static testsupport.Panels.tap;
import static testsupport.Panels.waitFor;

/** Countdowns of a device or group, opened as its panel opens them (route page/device/countdown with iotId). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class CountdownTest {

    @After
    public void tearDown() {
        StandIns.reset();
    }

    /** Opens the countdown route as a panel does and waits for the page it leads to. */
    static Activity openCountdown(String iotId, String groupId, Class<? extends Activity> next) throws Exception {
        // The group id is null for a single device; the group test passes one, and the list page
        // later hands it on.
        Panels.route("page/device/countdown", iotId, groupId);
        // The first activity the route starts is the loading page, which decides where to go and
        // then closes itself.
        Activity loading = HomePages.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor(() -> loading.isFinishing());
        // A null next is used when no page should follow, as for an unknown device.
        return next == null ? null : loaded(Pages.next(next));
    }

    static Activity loaded(Activity page) throws Exception {
        // The editor counts as loaded only once its propertyName label has text, because that
        // label is filled later than the page's other texts.
        waitFor(() -> !HomePages.texts(page).isEmpty() && !(page instanceof CountdownActivity
                && ((CountdownActivity) page).propertyName.getText().length() == 0));
        return page;
    }

    static JSONObject countdownOf(Nearby.Device device) {
        // The cast returns null when the device has no countdown, which the group test relies on
        // for the device outside the group.
        return (JSONObject) device.properties.get("CountDownList");
    }

    @Test
    public void aDeviceWithoutCountdownsOpensTheEditorWithTheThingModelsAction() throws Exception {
        plug("iot-1");
        CountdownActivity editor = (CountdownActivity) openCountdown("iot-1", null, CountdownActivity.class);

        assertTrue(HomePages.texts(editor).containsAll(java.util.Arrays.asList("Countdown", "Power", "Off", "On")));
        assertTrue(editor.switchButton.isChecked());
        // With no countdown yet, the editor starts at 300 seconds, which is five minutes.
        assertEquals(300, editor.mNewCountdown.timeLeft);
    }

    @Test
    public void theListShowsEachCountdownTickingAndATapOpensItsEditor() throws Exception {
        Nearby.Device device = plug("iot-1");
        device.properties.put("CountDownList", new JSONObject().put("Target", "PowerSwitch")
                .put("Contents", "PowerSwitch-1-1-300-" + System.currentTimeMillis()).put("PowerSwitch", 0));
        CountdownListActivity list = (CountdownListActivity) openCountdown("iot-1", null, CountdownListActivity.class);

        TextView time = list.recyclerView.getChildAt(0).findViewById(com.aliyun.iot.ilop.page.device.R.id.tv_time);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        String before = time.getText().toString();
        // About 200 ms into a 300-second countdown, the remaining time reads 00:05:00 or 00:04:5x,
        // which is why both minute digits are allowed.
        assertTrue(before, before.matches("On in 00:0[45]:\\d\\d"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three more seconds of looper time must change the text, which shows the row is ticking
        // and not drawn once.
        assertNotEquals(before, time.getText().toString());
        assertTrue(HomePages.texts(list).contains("Power"));

        list.recyclerView.getChildAt(0).performClick();
        CountdownActivity editor = (CountdownActivity) loaded(Pages.next(CountdownActivity.class));
        assertTrue(editor.switchButton.isChecked());
        // powerSwitch 1 comes from the second Contents field of the running countdown.
        assertEquals(1, editor.mIdleCountdown.powerSwitch);
    }

    @Test
    public void savingSetsTheDevicesCountDownListKeepsItOnDiskAndOpensTheList() throws Exception {
        String iotId = Panels.bound(1).get(0);
        Nearby.Device device = Nearby.byIotId(iotId);
        CountdownActivity editor = (CountdownActivity) openCountdown(iotId, null, CountdownActivity.class);

        // Dragging the minute wheel by 2 turns the default 300 seconds into 300 + 2 × 60 = 420,
        // the value checked in Contents.
        drag(editor.mMinuteWv, 2);
        tap(editor, "On");
        tap(editor, "Save");
        waitFor(editor::isFinishing);

        JSONObject countdown = countdownOf(device);
        assertEquals("PowerSwitch", countdown.getString("Target"));
        assertTrue(countdown.getString("Contents"), countdown.getString("Contents").startsWith("PowerSwitch-1-1-420-"));
        // The disk cache key is the decimal string of iotId.hashCode(), and the cached text must
        // contain the saved Contents.
        String cached = new CountdownDiskCache(RuntimeEnvironment.getApplication()).getString(String.valueOf(iotId.hashCode()));
        assertTrue(cached, cached.contains(countdown.getString("Contents")));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        CountdownListActivity list = (CountdownListActivity) loaded(Pages.next(CountdownListActivity.class));
        assertTrue(HomePages.texts(list).contains("Power"));
    }

    @Test
    public void aGroupsCountdownIsSetOnEveryMemberAndTheListKeepsTheGroup() throws Exception {
        java.util.List<String> plugs = Panels.bound(3);
        // Only the first two plugs form the group; the third checks that members alone are
        // written.
        String group = Panels.group(plugs.subList(0, 2));
        Nearby.Device master = Nearby.byIotId(plugs.get(0));
        Nearby.Device other = Nearby.byIotId(plugs.get(1));
        Nearby.Device outside = Nearby.byIotId(plugs.get(2));
        CountdownActivity editor = (CountdownActivity) openCountdown(plugs.get(0), group, CountdownActivity.class);
        tap(editor, "Save");
        waitFor(editor::isFinishing);

        // Without tapping "On" the second field is 0, while the save test, which tapped it, got 1.
        assertTrue(countdownOf(master).getString("Contents").startsWith("PowerSwitch-0-1-300-"));
        assertEquals(countdownOf(master).toString(), countdownOf(other).toString());
        assertNull(countdownOf(outside));
        // The list page started after saving carries the group id, so it keeps showing the group's
        // countdown.
        assertEquals(group, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getStringExtra(CountdownActivity.ARGS_GROUP_ID));
    }

    @Test
    public void aZeroTimeIsRefusedAndAnUnknownDeviceClosesTheLoadingPage() throws Exception {
        Nearby.Device device = plug("iot-1");
        JSONObject running = new JSONObject().put("Target", "PowerSwitch")
                .put("Contents", "PowerSwitch-1-1-300-" + System.currentTimeMillis()).put("PowerSwitch", 0);
        device.properties.put("CountDownList", running);
        CountdownListActivity list = (CountdownListActivity) openCountdown("iot-1", null, CountdownListActivity.class);
        list.recyclerView.getChildAt(0).performClick();
        CountdownActivity editor = (CountdownActivity) loaded(Pages.next(CountdownActivity.class));
        // Dragging by -5 from the running countdown's five minutes leaves zero, which saving must
        // refuse.
        drag(editor.mMinuteWv, -5);
        tap(editor, "Save");
        assertEquals("Set a time longer than zero", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // The device's property is still the original object, so nothing was written.
        assertEquals(running, countdownOf(device));

        openCountdown("iot-unknown", null, null);
        // An unknown device only closes the loading page and starts no further page.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
