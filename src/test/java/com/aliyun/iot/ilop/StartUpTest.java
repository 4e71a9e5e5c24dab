/*
 * Checks what happens from process start until the splash screen leaves. Whether the SDKs start
 * depends on a stored consent flag, and the splash routes according to consent, sign-in and
 * whether a home exists. The runner creates the application before each test, so tests that store
 * flags call onCreate again themselves. Each test then idles the main looper, or advances it by
 * set durations, to run posted work and timers. launch builds the splash from the launcher intent,
 * signIn registers a user with a given id, and StandIns.reset runs after every test.
 */
package com.aliyun.iot.ilop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;
import com.aliyun.iot.utils.GuideUtil;
import com.aliyun.iot.utils.SpUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.StandIns;

/** Process start and the splash screen's routing. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandIns.reset();
    }

    @Test
    public void withoutConsentTheSdksStayDown() {
        // The application was started by the runner, with no consent stored.
        assertTrue(app instanceof MyApplication);
        assertFalse(IoTSmart.isInitialized());
        // Even without consent a login adapter is already in place.
        assertTrue(LoginBusiness.getLoginAdapter() != null);
    }

    @Test
    public void withConsentTheSdksStartAndInitDoneIsBroadcast() {
        // Either agreement key is enough to start the SDKs: this test stores the overseas one and
        // the routing test stores the mainland one.
        SpUtil.putBoolean(app, "commit_overseas_agreement", true);
        final List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(ILOPApplication.ACTION_OA_INIT_DONE));

        // Startup runs again now that consent is stored, and the receiver is registered before it
        // so the done broadcast cannot be missed.
        app.onCreate();
        // Idling runs the work startup posted to the main thread, where the broadcast is
        // delivered; exactly one must arrive.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(IoTSmart.isInitialized());
        assertEquals(1, received.size());
    }

    @Test
    public void withoutConsentTheSplashOpensTheWelcomePageAfterTwoSeconds() {
        StartActivity splash = launch().setup().get();
        // At 1.9 s nothing has started yet. The next 0.2 s crosses the 2 s mark (2.1 s in total),
        // and only then does the welcome route open and the splash finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("https://com.aliyun.iot.ilop/page/loginWelcome", next.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void signedInWithConsentTheInitDoneBroadcastRoutesAtOnceToTheFirstHomeGuide() {
        SpUtil.putBoolean(app, "commit_china_mainland_agreement", true);
        signIn("u1");
        app.onCreate();

        StartActivity splash = launch().setup().get();
        // A plain idle, without advancing the clock, is enough: the init-done broadcast routes at
        // once instead of waiting for the timer.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideUtil.HOME_GUIDE_ACTIVITY, next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void signedInWithAHomeTheFallbackOpensTheHomeRoute() {
        // Startup is not rerun here, so the immediate idle starts nothing and only the 2 s
        // fallback opens the home route, chosen because a home was created.
        SpUtil.putBoolean(app, "is_init_sdk", true);
        signIn("u2");
        GuideUtil.setHomeCreated(app);

        launch().setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("https://com.aliyun.iot.ilop/page/home", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void aLauncherStartIntoABusyTaskJustFinishes() {
        ActivityController<StartActivity> controller = launch();
        // Marking the splash as not the task root before create makes it finish at once. The 3 s
        // idle then shows that no route timer was left behind.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();
        assertTrue(controller.get().isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backOnTheSplashSendsTheTaskBack() {
        StartActivity splash = launch().setup().get();
        // Back is consumed (true) and sends the task to the background instead of finishing the
        // splash.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(splash).isTaskMovedToBack());
        assertFalse(splash.isFinishing());
    }

    private ActivityController<StartActivity> launch() {
        // The manifest's launcher intent is used so the splash starts the way the launcher would
        // start it.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(StartActivity.class, intent);
    }

    private static void signIn(String userId) {
        UserInfo user = new UserInfo();
        // Only the user id is set; the rest of UserInfo keeps its defaults.
        user.userId = userId;
        LoginBusiness.signIn(user);
    }
}
