/*
 * Drives the home screen in Robolectric tests. open signs an account in, optionally adds a home,
 * routes to page/home and builds the activity from the exact intent the router started, so the
 * page gets the extras the app would pass. settle is the shared wait that the other steps call
 * after starting cloud or looper work. row, drag and the tap helpers rely on it having run so the
 * all-devices list holds its rows. house, allDevices and editBar read fragments the activity has
 * already attached, so they work only after open.
 */
package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.ilop.page.device.home.UserHomeFragment;
import com.aliyun.iot.ilop.page.device.home.alltab.AllDevcieTabFragment;
import com.aliyun.iot.ilop.page.home.HomeActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Opens the home screen (page/home) as the app does after sign-in, and finds its house tab and device list. */
public final class HomeScreen {
    private HomeScreen() {
    }

    /** The account signed in with one home (made through the cloud), then page/home opened through the router. */
    public static ActivityController<HomeActivity> open(String userId, String homeName) throws Exception {
        Application app = HomePages.signedIn(userId);
        // A null homeName adds no home before the screen opens.
        if (homeName != null) {
            HomePages.addHome(homeName);
        }
        return openRoute(app, "page/home");
    }

    /**
     * Checks that the router really started HomeActivity by resolving the started intent as the
     * system would. Building from that same intent keeps its extras and data, setup() runs create
     * through resume, and the final settle lets the first cloud answers land.
     */
    public static ActivityController<HomeActivity> openRoute(Application app, String route) throws Exception {
        Router.getInstance().toUrl(app, route);
        // getNextStartedActivity removes the intent it returns, so a later call sees only intents
        // started after this one.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("page/home started", started);
        ResolveInfo info = app.getPackageManager().resolveActivity(started, 0);
        assertEquals(HomeActivity.class.getName(), info.activityInfo.name);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, started).setup();
        settle();
        return home;
    }

    /** Lets the cloud answer, the main looper (frames and short timers) run, round after round. */
    public static void settle() throws Exception {
        // The cast holds because AsyncTask's shared pool is a ThreadPoolExecutor, which exposes
        // the active count and the queue read below.
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        // Each of six rounds waits for the API client to go idle, then for the shared AsyncTask
        // pool to empty, then runs 50 ms of main looper time. Rounds repeat because work the
        // looper runs may start new requests, which the next round waits for; the looper clock
        // moves 300 ms in all.
        for (int i = 0; i < 6; i++) {
            IoTAPIClient.awaitIdleForTests();
            // Polls at most 200 times, 5 ms apart (about a second), and gives up without failing,
            // so a task still running then is left to the next round.
            for (int wait = 0; wait < 200 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); wait++) {
                Thread.sleep(5);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    public static UserHomeFragment house(HomeActivity home) {
        // Looked up by tag, so this is null until the activity has added a fragment under
        // TAB_PAGE_HOUSE, and the cast throws if another type holds that tag.
        return (UserHomeFragment) home.getSupportFragmentManager().findFragmentByTag("TAB_PAGE_HOUSE");
    }

    public static AllDevcieTabFragment allDevices(HomeActivity home) {
        // Takes the first of the house fragment's tab fragments; it throws if house is null or
        // that list is empty.
        return (AllDevcieTabFragment) house(home).tabFragmens.get(0);
    }

    /** The root view of the window shown last (a popup, a dialog). */
    @SuppressWarnings("unchecked")
    public static View lastWindow() throws Exception {
        // Reads the window manager's list of window root views by reflection, since no public API
        // lists them. Roots are appended as windows are added, so the last entry belongs to the
        // newest window; an empty list throws IndexOutOfBoundsException.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field field = global.getClass().getDeclaredField("mViews");
        field.setAccessible(true);
        java.util.List<View> views = (java.util.List<View>) field.get(global);
        return views.get(views.size() - 1);
    }

    /** Taps the shown view with this text (or its nearest clickable parent). */
    public static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no " + text, view);
        // Climbs from the matching text to its nearest clickable ancestor, because a label inside
        // a row is often not clickable itself. If no ancestor is clickable, the climb stops at the
        // root and clicks that.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, so text under a GONE or INVISIBLE
        // parent is never matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches the whole text exactly and case-sensitively; the first match in depth-first
        // child order wins.
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Long-presses the card at this position and drags it to the card at position to (same place: no drag). The first
     * long press enters edit mode, which redraws the list and so ends that drag; a drag in edit mode moves the card.
     */
    public static void drag(HomeActivity home, int from, int to) throws Exception {
        RecyclerView list = allDevices(home).rvDeviceDevice;
        View source = row(home, from);
        View target = row(home, to);
        // Coordinates are in the list's own frame, because the rows' left and top are relative to
        // their parent, the list.
        float x = source.getLeft() + source.getWidth() / 2f;
        float y = source.getTop() + source.getHeight() / 2f;
        // a little past the target's centre, so the dragged card passes its edge
        float toX = target.getLeft() + target.getWidth() / 2f + Math.signum(target.getLeft() - source.getLeft()) * 20;
        // For example, with a target below the source at top 300 and height 300, toY = 300 + 150 +
        // 20 = 470; a target in the same row gets signum 0 and no offset.
        float toY = target.getTop() + target.getHeight() / 2f + Math.signum(target.getTop() - source.getTop()) * 20;
        long down = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper past the long-press timeout (plus 100 ms) fires the long-press
        // callback the list's touch handling posted on down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
        // Ten moves, each a further tenth of the way with 20 ms of looper time between, so drag
        // handling sees steady motion; at i = 5 the finger is half way.
        for (int i = 1; i <= 10; i++) {
            long now = android.os.SystemClock.uptimeMillis();
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, now, android.view.MotionEvent.ACTION_MOVE,
                    x + (toX - x) * i / 10, y + (toY - y) * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        long up = android.os.SystemClock.uptimeMillis();
        // Up at the end point, with the same down time, ends the gesture; settle then lets any
        // reorder and its cloud call finish.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, up, android.view.MotionEvent.ACTION_UP, toX, toY, 0));
        settle();
    }

    /** The bottom edit bar of the all-devices tab, while it shows. */
    public static View editBar(HomeActivity home) {
        // Throws if homeListEditPopupWindow has not been created yet, since its content view is
        // read directly.
        return allDevices(home).homeListEditPopupWindow.getContentView();
    }

    /** Taps the button with this text in the dialog shown last. */
    public static void tapInDialog(String text) throws Exception {
        // getLatestDialog is the last dialog shown; tap searches its decor view, so only visible
        // text matches.
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        settle();
    }

    /** The row of the all-devices list at this adapter position, laid out (on a tall screen when it is off screen). */
    public static View row(HomeActivity home, int position) throws Exception {
        // Settles first so pending adapter updates reach the list. An off-screen row has no
        // holder, so the list is measured and laid out 8000 px tall at its own width, which binds
        // every row that fits while its left, top and right stay put. A row starting past 8000 px
        // still fails the assertion.
        settle();
        RecyclerView list = allDevices(home).rvDeviceDevice;
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getTop() + 8000);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("row " + position + " shown", holder);
        return holder.itemView;
    }
}
