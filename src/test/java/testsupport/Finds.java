/*
 * Helps the add-device page tests, whose searching waves never stop animating and whose timers run
 * on real time. Tests pause frames first, open pages through the router with route, and drive time
 * with until, which alternates cloud idling, a 50 ms advance of the main looper and a short real
 * sleep. reset tears down the scan helper, device-add statics, the batch search task and the
 * default event bus before resetting shared state and the find UI helper.
 */
package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.component.find.service.ILopScanHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** For the add-device pages: their searching waves animate for ever and their timers run in real time. */
public final class Finds {
    private Finds() {
    }

    /** Frames come only as the test lets time pass (the waves would keep the looper busy for ever). */
    public static void pauseFrames() {
        // With frames paused, the endless animation no longer keeps the main looper busy, so
        // idling it ends.
        ShadowChoreographer.setPaused(true);
    }

    /** Stops the app's nearby scan (a singleton with its own timer), then resets the stand-ins. */
    public static void reset() {
        // Stops the running scan and its timer before the singleton is dropped; otherwise that
        // timer would keep running unreferenced.
        ILopScanHelper.getHelper().stopLoopScan();
        ILopScanHelper.helper = null;
        com.aliyun.iot.deviceadd.manager.DeviceAddManager.mDeviceAddDialog = null;
        com.aliyun.iot.ilop.module.manual.model.DeviceManualModelImpl.clear();
        com.aliyun.iot.ilop.page.deviceadd.qrcode.batch.add.BatchSeachTask.getBatchSeachTask().cleanData();
        // Clears the batch search task's data first, then drops the singleton so the next
        // getBatchSeachTask starts fresh.
        com.aliyun.iot.ilop.page.deviceadd.qrcode.batch.add.BatchSeachTask.batchSeachTask = null;
        // The pages of a test stay registered on the app's event bus (a singleton), and EventBus has no call
        // that drops every subscriber: the next test starts a new default bus.
        try {
            java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test at once instead of letting stale
            // subscribers carry over.
            throw new AssertionError(e);
        }
        StandIns.reset();
        com.aliyun.iot.component.find.ui.DeviceFindUISDKHelper.helper = null;
    }

    /** Runs the main looper and lets real time pass until done. */
    public static void until(BooleanSupplier done) throws Exception {
        // Checks once before waiting, so a condition that already holds costs no time.
        boolean met = done.getAsBoolean();
        // At most 600 rounds. Each runs pending cloud calls, advances the looper by 50 ms and
        // sleeps 20 ms real time, so about 12 s of real time and 30 s of looper time.
        for (int i = 0; i < 600 && !met; i++) {
            IoTAPIClient.awaitIdleForTests();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            met = done.getAsBoolean();
        }
        assertTrue("waited too long", met);
    }

    public static boolean shows(Activity page, String text) {
        return HomePages.texts(page).contains(text);
    }

    /** The intent the app started last (and not yet taken). */
    public static Intent next() {
        // Taking the intent removes it, so a second call returns the one started before it, or
        // null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the route as the app's pages do and the page the manifest maps it to. */
    public static Activity route(String url) throws Exception {
        // The router starts the intent on the application; next then takes it and start builds the
        // page.
        Router.getInstance().toUrl(RuntimeEnvironment.getApplication(), url);
        return HomePages.start(next());
    }
}
