/*
 * Sets up a device panel's world and opens routes with the extras a panel passes. Plugs are placed
 * nearby and bound in the cloud, optionally with a control group. bound signs u1 in and adds a
 * home, and group reads u1's first home, so group must follow bound. tap, waitFor and drag then
 * work the page that opened, with waitFor as the general wait for answers from background threads.
 */
package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.modules.api.IControlGroupModule;
import com.aliyun.iot.modules.base.ModuleManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cloud.Devices;
import cloud.Homes;
import devices.Nearby;
import unnamed.ApiCallback;

import org.robolectric.RuntimeEnvironment;

/** Opens pages as a device panel does (a route with iotId and controlGroupId) and works their controls. */
public final class Panels {
    private Panels() {
    }

    /** A plug placed near the phone with an iotId, of the product with CountDownList and LocalTimer. */
    public static Nearby.Device plug(String iotId) {
        Nearby.Device device = Nearby.place("a1TimerPlug", iotId, DiscoveryType.LOCAL_ONLINE_DEVICE);
        device.iotId = iotId;
        return device;
    }

    /** Signs u1 in with a home and binds count timer plugs to it, as the bind path does; returns their iotIds. */
    public static List<String> bound(int count) throws Exception {
        HomePages.signedIn("u1");
        String homeId = HomePages.addHome("Home");
        List<String> iotIds = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Device names run plug0, plug1 and so on, and the returned ids keep that order. Later
            // routes and groups must use the ids Devices.add returns.
            iotIds.add(Devices.add("u1", homeId, "a1TimerPlug", "plug" + i));
        }
        return iotIds;
    }

    /** Makes a control group of u1's bound plugs through the app's control-group module; returns its id. */
    public static String group(List<String> iotIds) throws Exception {
        // One-slot array so the anonymous callback can hand back its id; it stays null if the
        // callback has not run by the end of settle.
        final String[] id = new String[1];
        ModuleManager.getInstance().getModule(IControlGroupModule.class).createControlGroup(
                (String) Homes.homesForTests("u1").get(0).get("homeId"), "Plugs", "a1TimerPlug", iotIds, new ApiCallback() {
                    @Override
                    public void onSuccess(Object groupId) {
                        id[0] = String.valueOf(groupId);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        throw new AssertionError(msg);
                    }
                });
        // Lets the create request and its callback run before the id is read.
        HomePages.settle();
        return id[0];
    }

    /** Opens the route through the Router with the panel's extras (groupId may be null). */
    public static void route(String route, String iotId, String groupId) {
        Bundle extras = new Bundle();
        extras.putString("iotId", iotId);
        // A null groupId leaves the controlGroupId key out entirely instead of storing null under
        // it.
        if (groupId != null) {
            extras.putString("controlGroupId", groupId);
        }
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().toUrl(app, route, extras);
    }

    /** Runs the main looper while background threads answer, until done holds. */
    public static void waitFor(BooleanSupplier done) throws Exception {
        // Up to 200 rounds of 50 ms looper time plus a 5 ms real sleep, which is about 10 s of
        // looper clock and at least a second of wall time. It then fails if done still does not
        // hold.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        assertTrue("waited too long", done.getAsBoolean());
    }

    /** Taps the text, or the row holding it that listens for taps. */
    public static void tap(Activity page, String text) {
        // Unlike HomeScreen.tap, this search also looks inside invisible views and climbs to the
        // nearest view with a click listener rather than the nearest clickable one. When nothing
        // matches, the error lists the page's texts.
        View view = find(page.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + HomePages.texts(page));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The ViewGroup check sits in the loop condition, so a leaf view loops zero times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Drags a wheel up by rows (down when negative), as a finger would. */
    public static void drag(View wheel, int rows) {
        // The wheel is taken to show five rows, so one row is a fifth of its height. With height
        // 500 and rows 2, the finger moves from y 250 to 50 at x 10, with events 50 ms apart on
        // one down time.
        float row = wheel.getHeight() / 5f;
        float y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y - rows * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y - rows * row, 0));
    }
}
