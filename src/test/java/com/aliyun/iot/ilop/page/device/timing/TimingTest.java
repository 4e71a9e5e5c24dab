/*
 * Opens a device's local-timer list through the same route its panel uses, then adds, edits,
 * enables, disables and deletes timers. Each change is checked against the LocalTimer JSON array
 * that the nearby device holds. openTimers, timer and save are shared helpers: openTimers waits
 * until the list has loaded, timer reads one slot of the device's array, and save picks an action
 * and waits for the editor to close. The last tests check that changes pushed from the device
 * refresh the list, that a failed save keeps the old state, and that a group's timer is written to
 * every member.
 */
package com.aliyun.iot.ilop.page.device.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.Panels.drag;
import static testsupport.Panels.plug;
import static testsupport.Panels.tap;
import static testsupport.Panels.waitFor;

import android.view.View;
import android.widget.Switch;

import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.iot.ilop.page.device.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import devices.Nearby;
import testsupport.HomePages;
import testsupport.Pages;
import testsupport.Panels;
import testsupport.StandIns;

/** A device's local timers, opened as its panel opens them (route page/device/timing with iotId). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class TimingTest {

    /**
     * Runs after every test so that whatever StandIns.reset restores is back in place before the
     * next test.
     */
    @After
    public void tearDown() {
        StandIns.reset();
    }

    /**
     * groupId may be null for a single device; the route carries both ids.
     */
    static TimingListActivity openTimers(String iotId, String groupId) throws Exception {
        Panels.route("page/device/timing", iotId, groupId);
        TimingListActivity list = Pages.next(TimingListActivity.class);
        // Returns once the page has closed itself, shown its empty view or laid out at least one
        // row, so callers never read a half-loaded list.
        waitFor(() -> list.isFinishing() || list.emptyView.getVisibility() == View.VISIBLE
                || list.recyclerView.getChildCount() > 0);
        return list;
    }

    static JSONObject timer(Nearby.Device device, int slot) {
        // Returns null when the slot is beyond the array, because optJSONObject does not throw.
        return ((JSONArray) device.properties.get("LocalTimer")).optJSONObject(slot);
    }

    /** Picks "Power: <action>" in the open editor and saves; waits until the device has it. */
    static void save(TimingCreateActivity editor, String action) throws Exception {
        tap(editor, "Power: " + action);
        tap(editor, "Save");
        // Waiting for the editor to finish makes the device's new timer readable right after this
        // returns.
        waitFor(editor::isFinishing);
    }

    @Test
    public void timersAreAddedWithTimeDaysAndActionThenDisabledAndDeletedOnTheDevice() throws Exception {
        String iotId = Panels.bound(1).get(0);
        Nearby.Device plug = Nearby.byIotId(iotId);
        TimingListActivity list = openTimers(iotId, null);
        assertTrue(HomePages.texts(list).contains("No timers"));

        tap(list, "Add");
        TimingCreateActivity editor = Pages.next(TimingCreateActivity.class);
        // The wheels start at the editor's current time, so each is dragged by the difference: if
        // editor.hour is 10, the hour wheel moves by -3 to reach 7.
        drag(editor.findViewById(R.id.wheel_view_hour), 7 - editor.hour);
        drag(editor.findViewById(R.id.wheel_view_minute), 30 - editor.minute);
        tap(editor, "Once");
        TimingRepeatActivity days = Pages.next(TimingRepeatActivity.class);
        // Monday and Friday are stored as days 1 and 5 in the timer string checked below.
        tap(days, "Monday");
        tap(days, "Friday");
        tap(days, "Save");
        Pages.back(days, editor);
        assertTrue(HomePages.texts(editor).contains("Monday Friday"));
        save(editor, "On");

        JSONObject timer = timer(plug, 0);
        // The timer string holds minute, hour, two wildcards and the days: 30 7 * * 1,5 is 07:30
        // on Monday and Friday.
        assertEquals("30 7 * * 1,5", timer.getString("Timer"));
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(timer.get("Enable"), timer.get("IsValid"), timer.get("PowerSwitch")));
        // The device always holds five slots, and only the first is filled here.
        assertEquals(5, ((JSONArray) plug.properties.get("LocalTimer")).length());
        Pages.back(editor, list);
        assertTrue(HomePages.texts(list).containsAll(Arrays.asList("07:30", "Monday Friday · Power On")));

        list.recyclerView.getChildAt(0).findViewById(R.id.timing_switch).performClick();
        // The switch turns off Enable in the device's slot; polling is needed because the write is
        // asynchronous.
        waitFor(() -> timer(plug, 0).optInt("Enable") == 0);
        tap(list, "Delete");
        waitFor(() -> HomePages.texts(list).contains("No timers"));
        // A deleted timer stays in its slot, marked with IsValid 0, instead of being taken out of
        // the array.
        assertEquals(0, timer(plug, 0).optInt("IsValid"));
    }

    @Test
    public void aTimerIsEditedInItsSlotAndAnActionMustBeChosen() throws Exception {
        Nearby.Device plug = plug("iot-1");
        JSONArray timers = new JSONArray();
        for (int i = 0; i < 5; i++) {
            // Five weekend timers at 08:00 to 12:00 fill every slot the device has.
            timers.put(new JSONObject().put("Timer", "0 " + (8 + i) + " * * 6,7").put("Enable", 1).put("IsValid", 1)
                    .put("TimezoneOffset", 0).put("PowerSwitch", 1));
        }
        plug.properties.put("LocalTimer", timers);
        TimingListActivity list = openTimers("iot-1", null);
        assertEquals(5, list.recyclerView.getAdapter().getItemCount());

        tap(list, "Add");
        // With all five slots in use, Add is refused with a toast and no editor opens.
        assertEquals("At most 5 timers", ShadowToast.getTextOfLatestToast());

        list.recyclerView.getChildAt(1).performClick();
        TimingCreateActivity editor = Pages.next(TimingCreateActivity.class);
        assertTrue(HomePages.texts(editor).containsAll(Arrays.asList("Edit timer", "Weekend")));
        // Row 1 is the 09:00 timer (8 + 1), and the editor opens on its hour.
        assertEquals(9, editor.hour);
        save(editor, "Off");
        assertEquals("0 9 * * 6,7", timer(plug, 1).getString("Timer"));
        assertEquals(0, timer(plug, 1).getInt("PowerSwitch"));
        // Only the edited slot changes; slot 0 keeps its PowerSwitch of 1.
        assertEquals(1, timer(plug, 0).getInt("PowerSwitch"));

        tap(list, "Delete");
        waitFor(() -> list.recyclerView.getAdapter().getItemCount() == 4);
        tap(list, "Add");
        editor = Pages.next(TimingCreateActivity.class);
        tap(editor, "Save");
        assertEquals("Choose what the timer does", ShadowToast.getTextOfLatestToast());
        // Saving without an action shows a toast and leaves the editor open.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void timersChangedOnTheDeviceShowAndAFailedSaveLeavesThemAsTheyWere() throws Exception {
        Nearby.Device plug = plug("iot-1");
        JSONArray timers = new JSONArray().put(new JSONObject().put("Timer", "0 8 * * *").put("Enable", 1)
                .put("IsValid", 1).put("TimezoneOffset", 0).put("PowerSwitch", 1));
        plug.properties.put("LocalTimer", timers);
        TimingListActivity list = openTimers("iot-1", null);
        assertTrue(HomePages.texts(list).containsAll(Arrays.asList("08:00", "Once · Power On")));

        // The array is copied first, so the device's own array is not changed in place and the new
        // timer can only arrive through setProperties.
        timers = new JSONArray(timers.toString()).put(new JSONObject().put("Timer", "15 18 * * 1,2,3,4,5")
                .put("Enable", 1).put("IsValid", 1).put("TimezoneOffset", 0).put("PowerSwitch", 0));
        // Pushes the new LocalTimer through the panel device, the path an update from the device
        // takes.
        new PanelDevice("iot-1").setProperties(new JSONObject().put("items", new JSONObject().put("LocalTimer", timers)).toString(), null);
        waitFor(() -> HomePages.texts(list).containsAll(Arrays.asList("18:15", "Workdays · Power Off")));

        plug.iotId = null; // the device is gone: saves fail
        Switch enable = list.recyclerView.getChildAt(0).findViewById(R.id.timing_switch);
        enable.performClick();
        waitFor(() -> "Could not save".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed save the row's switch is still on, although it was tapped.
        assertTrue(((Switch) list.recyclerView.getChildAt(0).findViewById(R.id.timing_switch)).isChecked());
        // The cached timer data also keeps Enable at 1, so the list and the cache agree after the
        // failure.
        assertEquals(1, LocalTimingApi.getInstance().getLocalTimerData().items.get(0).enable);
    }

    @Test
    public void aGroupsTimersAreSetOnEveryMember() throws Exception {
        java.util.List<String> plugs = Panels.bound(2);
        Nearby.Device master = Nearby.byIotId(plugs.get(0));
        Nearby.Device other = Nearby.byIotId(plugs.get(1));
        // The first plug is the one the page opens for, and the group id names both plugs.
        TimingListActivity list = openTimers(plugs.get(0), Panels.group(plugs));
        tap(list, "Add");
        save(Pages.next(TimingCreateActivity.class), "On");

        assertEquals(1, timer(master, 0).getInt("IsValid"));
        // Both members end up holding the same LocalTimer array as text.
        assertEquals(master.properties.get("LocalTimer").toString(), other.properties.get("LocalTimer").toString());
    }
}
