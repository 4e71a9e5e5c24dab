package com.aliyun.iot.ilop.page.device.countdown.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.iot.aep.component.router.Router;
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
import java.util.function.BooleanSupplier;

import devices.Nearby;
import testsupport.HomePages;
import testsupport.Pages;
import testsupport.StandIns;

/** Countdowns of a device, opened as its panel opens them (route page/device/countdown with iotId). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class CountdownTest {

    @After
    public void tearDown() {
        StandIns.reset();
    }

    /** A plug of the product with CountDownList and LocalTimer, bound (it has an iotId) and in control groups. */
    static Nearby.Device plug(String iotId, String... groups) {
        Nearby.Device device = Nearby.place("a1TimerPlug", iotId, DiscoveryType.LOCAL_ONLINE_DEVICE);
        device.iotId = iotId;
        for (String group : groups) {
            device.groups.add(group);
        }
        return device;
    }

    /** Opens the countdown route as a panel does and waits for the page it leads to. */
    static Activity openCountdown(Bundle extras, Class<? extends Activity> next) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().toUrl(app, "page/device/countdown", extras);
        Activity loading = HomePages.start(shadowOf(app).getNextStartedActivity());
        waitFor(() -> loading.isFinishing());
        return next == null ? null : loaded(Pages.next(next));
    }

    static Activity loaded(Activity page) throws Exception {
        waitFor(() -> !HomePages.texts(page).isEmpty() && !(page instanceof CountdownActivity
                && ((CountdownActivity) page).propertyName.getText().length() == 0));
        return page;
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        assertTrue("waited too long", done.getAsBoolean());
    }

    static Bundle extras(String iotId, String groupId) {
        Bundle extras = new Bundle();
        extras.putString("iotId", iotId);
        if (groupId != null) {
            extras.putString("controlGroupId", groupId);
        }
        return extras;
    }

    /** Taps the text, or the row holding it that listens for taps. */
    static void tap(Activity page, String text) {
        for (View view : views(page.getWindow().getDecorView(), text)) {
            while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
            return;
        }
        throw new AssertionError("no " + text + " in " + HomePages.texts(page));
    }

    private static java.util.List<TextView> views(View view, String text) {
        java.util.List<TextView> found = new java.util.ArrayList<>();
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add((TextView) view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                found.addAll(views(((android.view.ViewGroup) view).getChildAt(i), text));
            }
        }
        return found;
    }

    /** Drags a wheel up by rows (down when negative), as a finger would. */
    static void drag(View wheel, int rows) {
        float row = wheel.getHeight() / 5f;
        float y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y - rows * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y - rows * row, 0));
    }

    static JSONObject countdownOf(Nearby.Device device) {
        return (JSONObject) device.properties.get("CountDownList");
    }

    @Test
    public void aDeviceWithoutCountdownsOpensTheEditorWithTheThingModelsAction() throws Exception {
        plug("iot-1");
        CountdownActivity editor = (CountdownActivity) openCountdown(extras("iot-1", null), CountdownActivity.class);

        assertTrue(HomePages.texts(editor).containsAll(java.util.Arrays.asList("Countdown", "Power", "Off", "On")));
        assertTrue(editor.switchButton.isChecked());
        assertEquals(300, editor.mNewCountdown.timeLeft);
    }

    @Test
    public void theListShowsEachCountdownTickingAndATapOpensItsEditor() throws Exception {
        Nearby.Device device = plug("iot-1");
        device.properties.put("CountDownList", new JSONObject().put("Target", "PowerSwitch")
                .put("Contents", "PowerSwitch-1-1-300-" + System.currentTimeMillis()).put("PowerSwitch", 0));
        CountdownListActivity list = (CountdownListActivity) openCountdown(extras("iot-1", null), CountdownListActivity.class);

        TextView time = list.recyclerView.getChildAt(0).findViewById(com.aliyun.iot.ilop.page.device.R.id.tv_time);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        String before = time.getText().toString();
        assertTrue(before, before.matches("On in 00:0[45]:\\d\\d"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals(before, time.getText().toString());
        assertTrue(HomePages.texts(list).contains("Power"));

        list.recyclerView.getChildAt(0).performClick();
        CountdownActivity editor = (CountdownActivity) loaded(Pages.next(CountdownActivity.class));
        assertTrue(editor.switchButton.isChecked());
        assertEquals(1, editor.mIdleCountdown.powerSwitch);
    }

    @Test
    public void savingSetsTheDevicesCountDownListKeepsItOnDiskAndOpensTheList() throws Exception {
        Nearby.Device device = plug("iot-1");
        CountdownActivity editor = (CountdownActivity) openCountdown(extras("iot-1", null), CountdownActivity.class);

        drag(editor.mMinuteWv, 2);
        tap(editor, "On");
        tap(editor, "Save");
        waitFor(editor::isFinishing);

        JSONObject countdown = countdownOf(device);
        assertEquals("PowerSwitch", countdown.getString("Target"));
        assertTrue(countdown.getString("Contents"), countdown.getString("Contents").startsWith("PowerSwitch-1-1-420-"));
        String cached = new CountdownDiskCache(RuntimeEnvironment.getApplication()).getString(String.valueOf("iot-1".hashCode()));
        assertTrue(cached, cached.contains(countdown.getString("Contents")));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        CountdownListActivity list = (CountdownListActivity) loaded(Pages.next(CountdownListActivity.class));
        assertTrue(HomePages.texts(list).contains("Power"));
    }

    @Test
    public void aGroupsCountdownIsSetOnEveryMemberAndTheListKeepsTheGroup() throws Exception {
        Nearby.Device master = plug("iot-1", "g1");
        Nearby.Device other = plug("iot-2", "g1");
        Nearby.Device outside = plug("iot-3");
        CountdownActivity editor = (CountdownActivity) openCountdown(extras("iot-1", "g1"), CountdownActivity.class);
        tap(editor, "Save");
        waitFor(editor::isFinishing);

        assertTrue(countdownOf(master).getString("Contents").startsWith("PowerSwitch-0-1-300-"));
        assertEquals(countdownOf(master).toString(), countdownOf(other).toString());
        assertNull(countdownOf(outside));
        assertEquals("g1", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getStringExtra(CountdownActivity.ARGS_GROUP_ID));
    }

    @Test
    public void aZeroTimeIsRefusedAndAnUnknownDeviceClosesTheLoadingPage() throws Exception {
        Nearby.Device device = plug("iot-1");
        JSONObject running = new JSONObject().put("Target", "PowerSwitch")
                .put("Contents", "PowerSwitch-1-1-300-" + System.currentTimeMillis()).put("PowerSwitch", 0);
        device.properties.put("CountDownList", running);
        CountdownListActivity list = (CountdownListActivity) openCountdown(extras("iot-1", null), CountdownListActivity.class);
        list.recyclerView.getChildAt(0).performClick();
        CountdownActivity editor = (CountdownActivity) loaded(Pages.next(CountdownActivity.class));
        drag(editor.mMinuteWv, -5);
        tap(editor, "Save");
        assertEquals("Set a time longer than zero", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals(running, countdownOf(device));

        openCountdown(extras("iot-unknown", null), null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
