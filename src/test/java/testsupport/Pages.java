/*
 * Moves started intents between pages in page-to-page tests. next builds the activity for the last
 * started intent and records its controller and intent; back uses those records to hand a finished
 * page's result to its caller, in the system's order. Both maps are weak-keyed on the activity, so
 * pages a test drops can be collected. back therefore works only for a caller and a finished page
 * that were both opened by next.
 */
package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.aliyun.iot.ilop.startpage.list.main.countryselect.CountryListActivity;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;

import java.time.Duration;
import java.util.WeakHashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Moves between pages as the system would: opens the page started last, hands a finished page's result back. */
public final class Pages {
    /**
     * Controller of every page next built, so back can drive its lifecycle.
     */
    private static final WeakHashMap<Activity, ActivityController<? extends Activity>> OPEN = new WeakHashMap<>();
    /**
     * Intent each page was opened with; back hands it over as the request the result answers.
     */
    private static final WeakHashMap<Activity, Intent> STARTED_BY = new WeakHashMap<>();

    private Pages() {
    }

    /** Runs the sign-in stand-in's background thread and the main looper (timers included) until both are quiet. */
    public static void settle() throws Exception {
        // Three rounds of SDK idle followed by 400 ms of looper time (1.2 s in all), so a reply
        // that posts a timer, or a timer that starts more work, still runs.
        for (int i = 0; i < 3; i++) {
            OpenAccountSDK.awaitIdleForTests();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
    }

    /** Opens the page of the intent started last (the manifest resolves routes), which must be a page. */
    public static <T extends Activity> T next(Class<T> page) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no page was started", intent);
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no page for " + intent, info);
        assertEquals(page.getName(), info.activityInfo.name);
        // Builds from a copy of the intent, so the page cannot change the one kept in STARTED_BY.
        ActivityController<T> controller = Robolectric.buildActivity(page, new Intent(intent)).setup();
        OPEN.put(controller.get(), controller);
        STARTED_BY.put(controller.get(), intent);
        return controller.get();
    }

    /** The finished page's result reaches the page that started it, which then comes to the front again. */
    public static void back(Activity finished, Activity caller) {
        // Null for a caller not opened by next, which then throws. The caller is paused and
        // stopped before the result arrives and restarted after it, as when a page returns to the
        // one beneath it.
        ActivityController<? extends Activity> controller = OPEN.get(caller);
        controller.pause().stop();
        // receiveResult finds the request by the intent the caller started, which is why the
        // recorded intent is passed and not a new one.
        shadowOf(caller).receiveResult(STARTED_BY.get(finished), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        controller.restart().start().resume();
    }

    /** Taps the country's row (its A-Z copy) in the country list. */
    public static void tapCountry(CountryListActivity list, String name) {
        // Searches from the last row up, so when a name appears twice the later row (the A-Z copy)
        // is tapped. performItemClick with a null view fires the item click listener for that
        // position and id.
        for (int i = list.mCountryList.getCount() - 1; i >= 0; i--) {
            if (name.equals(list.mCountryNames.get(i).getCountryName())) {
                list.mCountryList.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the country's row, then confirm, then OK in the dialog that asks. */
    public static void chooseCountry(CountryListActivity list, String name) {
        tapCountry(list, name);
        // Confirm raises a dialog; the latest dialog must be a LinkAlertDialog, or the cast
        // throws.
        list.btn_select_country.performClick();
        ((LinkAlertDialog) ShadowDialog.getLatestDialog()).getButton(LinkAlertDialog.BUTTON_POSITIVE).performClick();
    }
}
