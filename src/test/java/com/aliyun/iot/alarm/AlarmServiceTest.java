/*
 * Exercises AlarmService end to end: deliver hands an Alarm to AlarmService.starter, pulls the
 * started service intent off the application shadow and runs create and startCommand itself, since
 * Robolectric only records started services. appImportance sets the process state ActivityManager
 * reports, and the tests show the popup starting at once in the foreground but being kept in the
 * background. startedPage scans the recorded activity starts for the popup. A kept alarm is
 * released either by opening the message centre or by the app returning to the front, and
 * afterwards Alarm.checkUnreadNotification returns null.
 */
package com.aliyun.iot.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.Vibrator;

import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.ilop.page.home.HomeActivity;
import com.aliyun.iot.ilop.page.message.MessageActivity;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import testsupport.HomePages;
import testsupport.HomeScreen;
import testsupport.StandIns;

/** A device alarm: it rings and vibrates, is kept, pops up over the app, and the popup stops it. */
@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {
    /**
     * The one Robolectric application; every started service and activity is recorded on its
     * shadow, which deliver and startedPage read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<AlarmService> service;
    private ActivityController<HomeActivity> home;

    @Before
    public void media() {
        // Gives every data source media info with a 1000 ms duration and no preparation delay, so
        // whatever sound the service picks can be prepared and played at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        // Only deliver sets service, so tests that never deliver an alarm leave it null.
        if (service != null) {
            service.destroy();
        }
        if (home != null) {
            // home's scan loop and the process lifecycle outlive a test: stop them (ON_STOP comes 700 ms after the last stop)
            home.pause().stop().destroy();
            // One second of looper time is enough for the delayed stop event to fire now, not
            // during the next test.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        StandIns.reset();
    }

    /** The push delivers an alarm: AlarmService.starter, then the system runs the service it started. */
    private AlarmService deliver(Alarm alarm) {
        // starter only asks for the service; the intent it produced is then taken from the
        // shadow's started-service list.
        AlarmService.starter(app, alarm);
        Intent started = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) passes flags 0 and start id 1, as the system would for a first start.
        service = Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
        return service.get();
    }

    /**
     * Replaces the process list with this process alone at the given importance; FOREGROUND and
     * CACHED are the only values the tests use.
     */
    private void appImportance(int importance) {
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo();
        me.pid = Process.myPid();
        me.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(me));
    }

    private Intent startedPage(Class<?> page) {
        // Consumes recorded starts in order, skipping any of other classes so home-screen starts
        // don't hide the popup; consumed starts are gone for later calls, and null means none
        // matched.
        for (Intent started = shadowOf(app).getNextStartedActivity(); started != null; started = shadowOf(app).getNextStartedActivity()) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(page.getName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void withTheAppInFrontItRingsLoopedVibratesAndThePopupStopsIt() throws Exception {
        home = HomeScreen.open("u1", "Flat");
        // Set after opening the home screen so the service sees the app in front when the alarm
        // arrives.
        appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);

        AlarmService alarm = deliver(new Alarm("Smoke alarm", "The kitchen sensor smells smoke", null));
        // Lets posted work from the delivery run, including the popup start read below.
        HomeScreen.settle();
        assertTrue(alarm.mediaPlayer.isPlaying());
        assertTrue(alarm.mediaPlayer.isLooping());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertNotNull(alarm.timer);

        AlarmPopupActivity popup = (AlarmPopupActivity) HomePages.start(startedPage(AlarmPopupActivity.class));
        assertTrue(HomePages.texts(popup).containsAll(java.util.Arrays.asList("Smoke alarm", "The kitchen sensor smells smoke")));
        // One click both stops AlarmService and finishes the popup, as the next two asserts check.
        popup.findViewById(R.id.alarm_popup_stop).performClick();
        assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(popup.isFinishing());
    }

    @Test
    public void anAlarmWithAnUnknownSoundRingsTheDefaultOneAndVibrates() throws Exception {
        HomePages.signedIn("u1");
        AlarmService alarm = deliver(new Alarm("Smoke alarm", "The kitchen sensor smells smoke", "no_such_sound"));
        // Only the main looper is idled here, since no home screen is open.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(alarm.mediaPlayer.isPlaying());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void inTheBackgroundTheAlarmIsKeptUntilTheMessageCentreOpens() throws Exception {
        HomePages.signedIn("u1");
        // A cached process counts as background, so delivery must keep the alarm instead of
        // starting the popup.
        appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        deliver(new Alarm("Water leak", "The bathroom sensor is wet", null));
        assertNull(startedPage(AlarmPopupActivity.class));

        HomePages.start(new Intent(app, MessageActivity.class));
        // 400 ms of looper time lets posted or delayed work from the message page run before the
        // popup start is looked for.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        Intent popup = startedPage(AlarmPopupActivity.class);
        assertEquals("Water leak", ((Alarm) popup.getParcelableExtra(AlarmPopupActivity.ARGS_ALARM)).title);
        // Once the popup has been started the kept alarm is consumed, so nothing unread remains.
        assertNull(Alarm.checkUnreadNotification(app));
    }

    @Test
    public void aKeptAlarmPopsUpWhenTheAppComesBackToFront() throws Exception {
        // at process start the manifest's provider starts the process lifecycle
        Robolectric.setupContentProvider(android.arch.lifecycle.ProcessLifecycleOwnerInitializer.class);
        // Home is opened and then stopped, and the looper is idled past the delayed ON_STOP, so
        // the process lifecycle reports background before the alarm arrives.
        home = HomeScreen.open("u1", "Flat");
        home.pause().stop();
        appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        deliver(new Alarm("Door open", "The front door opened", null));
        assertNull(startedPage(AlarmPopupActivity.class));

        // restart and resume bring the app back to the front, which is what starts the kept popup.
        home.restart().resume();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        Intent popup = startedPage(AlarmPopupActivity.class);
        assertEquals("Door open", ((Alarm) popup.getParcelableExtra(AlarmPopupActivity.ARGS_ALARM)).title);
        assertNull(Alarm.checkUnreadNotification(app));
    }
}
