/*
 * Plays a timed alarm as an Android service: the static starter packs an Alarm into an ALARM_START
 * intent and starts the service, and falls back to a foreground start when a plain start throws
 * IllegalStateException. onStartCommand saves the alarm, posts a popup event when the app is
 * visible, and then onAlarmStart loops a raw sound through MediaPlayer and replays a vibration
 * pattern. A stop task on a shared Timer ends the service after ALARM_DURATION, and onDestroy then
 * calls onAlarmStop to free the timer, the vibration, the player and any Wi-Fi lock. The static
 * startForeground flag carries the start mode from starter to onStartCommand.
 */
package com.aliyun.iot.alarm;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.ilop.component.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import android.support.v4.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;

public class AlarmService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    public static final String TAG = "AlarmService";

    // After this time, the alarm service will automatically exit
    public static final long ALARM_DURATION = 30000L;
    /**
     * Id passed to startForeground; the same id identifies the notification that
     * stopForeground(true) removes.
     */
    public static final int ONGOING_NOTIFICATION_ID = 2;
    public static final String CHANNEL_DEFAULT_IMPORTANCE = "com.aliyun.iot.ilop.alarm";
    public static final String ACTION_ALARM_START = "com.aliyun.iot.liop.action.ALARM_START";
    public static final String ACTION_ALARM_POPUP = "com.aliyun.iot.liop.action.ALARM_POPUP";
    public static final String ARGS_ALARM_DATA = "com.aliyun.iot.liop.args.ALARM_DATA";
    /**
     * Repeat count handed to pattern.playPattern on each alarm start.
     */
    public static final int numberOfTimes = 999;
    /**
     * Static so the value set in starter is still there when onStartCommand runs later in the same
     * process.
     */
    public static boolean startForeground = false;

    /**
     * One cycle is a 382 ms beat and a 618 ms rest, 1000 ms in all.
     */
    public static final Rumble.RumblePattern pattern = Rumble.makePattern()
            .beat(382L)
            .rest(618L);

    public MediaPlayer mediaPlayer = null;
    /**
     * Created lazily in onStartCommand and set to null after cancel, because a cancelled Timer
     * rejects new tasks.
     */
    public Timer timer;
    public WifiManager.WifiLock wifiLock;

    private void acquireWifiLock() {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "device_alarm_lock");
        wifiLock.acquire();
    }

    /**
     * Builds the notification required by startForeground; on API 26 and above it must name an
     * existing channel, so startForegroundNotification creates the channel first.
     */
    private Notification builder(Application application) {
        PendingIntent pendingIntent = PendingIntent.getActivity(application, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(application, CHANNEL_DEFAULT_IMPORTANCE)
                .setOngoing(false).setAutoCancel(true)
                .setSmallIcon(R.drawable.alicloud_notification_smallicon)
                .setContentIntent(pendingIntent).build();
        } else {
            return new Notification.Builder(application)
            .setOngoing(false).setAutoCancel(true)
            .setSmallIcon(R.drawable.alicloud_notification_smallicon)
            .setContentIntent(pendingIntent).build();
        }
    }

    private void createNotificationChannel(Application application) {
        // Minimum importance, hidden on the lock screen, with no badge, lights or vibration, so
        // only the service's foreground state is shown.
        NotificationChannel serviceChannel = new NotificationChannel(CHANNEL_DEFAULT_IMPORTANCE, "alarm-channel", NotificationManager.IMPORTANCE_MIN);
        serviceChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        serviceChannel.setShowBadge(false);
        serviceChannel.enableLights(false);
        serviceChannel.enableVibration(false);
        NotificationManager manager = (NotificationManager) application.getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(serviceChannel);
        }
    }

    /**
     * Runs on the Timer thread; stopSelf leads to onDestroy and so to onAlarmStop, and the
     * notification is removed only when the service was started in the foreground.
     */
    private TimerTask createStopTask() {
        return new TimerTask() {
            @Override
            public void run() {
                if (startForeground) {
                    stopForeground(true);
                }
                stopSelf();
            }
        };
    }

    /**
     * Looping keeps the sound going until release, and the partial wake lock keeps the CPU awake
     * during playback; playback itself begins in onPrepared.
     */
    private void initializeMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setLooping(true);
        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
    }

    /**
     * Needs timer to be non-null and alarm.timerTask to be a fresh task, both set by
     * onStartCommand just before this call.
     */
    private void onAlarmStart(Alarm alarm) {
        ALog.d(TAG, "onAlarmStart: ");

        if (mediaPlayer == null) {
            initializeMediaPlayer();
        }
        updateAudioDataSource(alarm.audio);

        // restart the rumble pattern
        Rumble.stop();
        pattern.playPattern(numberOfTimes);

        // Each start adds a task to the same timer; tasks from earlier starts stay scheduled, so
        // the first one due stops the service.
        timer.schedule(alarm.timerTask, ALARM_DURATION);
    }

    private void onAlarmStop() {
        Log.d(TAG, "onAlarmStop: ");

        // Cancelling drops every stop task still waiting on this timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // Stop rumble players.
        Rumble.stop();

        // Phase out the sound.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // The lock exists only if acquireWifiLock ran earlier.
        if (wifiLock != null) {
            wifiLock.release();
        }
    }

    /**
     * Targets the application context so the intent does not depend on the caller's lifetime.
     */
    public static void starter(Context context, Alarm alarm) {
        Intent intent = new Intent(context.getApplicationContext(), AlarmService.class);
        intent.setAction(ACTION_ALARM_START);

        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGS_ALARM_DATA, alarm);
        intent.putExtras(bundle);

        try {
            // Reset first so a plain start leaves a stale true from an earlier call out of
            // onStartCommand's check.
            startForeground = false;
            // On API 26 and above this throws IllegalStateException when the app is in the
            // background.
            context.startService(intent);
        } catch (IllegalStateException e) {
            ALog.w(TAG, "the app must call that service's startForeground() method or service'll be destroyed.");
            // Set before the call so onStartCommand, which runs later, sees it and calls
            // startForeground. A foreground-started service must do this soon or the system stops
            // it.
            startForeground = true;
            ContextCompat.startForegroundService(context, intent);
        }
    }

    /**
     * Reads this process's own importance; either foreground or visible counts as foregrounded.
     */
    public boolean foregrounded() {
        ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(appProcessInfo);

        return (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
    }

    /**
     * Any exception here is caught and ignored, so no sound plays, while the vibration and the
     * stop timer still run.
     */
    private void playDefaultAudioDataSource() {
        try {
            AssetFileDescriptor assetFileDescriptor =
                    getApplication().getResources().openRawResourceFd(R.raw.alarm);

            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(),
                    assetFileDescriptor.getDeclaredLength());

            // prepare async to not block main thread
            mediaPlayer.prepareAsync();
        } catch (Exception exception) {

        }
    }

    /**
     * On API 26 and above the channel must exist before startForeground posts a notification on
     * it.
     */
    private void startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(getApplication());
        }

        startForeground(ONGOING_NOTIFICATION_ID, builder(getApplication())); // start foreground.
    }

    /**
     * Example: audio "bell" becomes getIdentifier("bell", "raw", package); an id of 0, or an empty
     * audio, leaves the descriptor null and selects R.raw.alarm.
     */
    private void updateAudioDataSource(String audio) {
        if (mediaPlayer != null) {
            // Returns the player to the idle state so setDataSource is accepted again on a repeat
            // start.
            mediaPlayer.reset();
        }

        AssetFileDescriptor assetFileDescriptor = null;

        if (!TextUtils.isEmpty(audio)) {
            // getIdentifier returns 0 for an unknown name; the default sound is used then.
            int resources = getApplication().getResources()
                    .getIdentifier(audio, "raw", getPackageName());

            if (resources != 0) {
                assetFileDescriptor = getApplication()
                        .getResources()
                        .openRawResourceFd(resources);
            }
        }

        if (assetFileDescriptor == null) {
            playDefaultAudioDataSource();
        } else {
            try {
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                        assetFileDescriptor.getStartOffset(),
                        assetFileDescriptor.getDeclaredLength());

                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                playDefaultAudioDataSource();
                ALog.e(TAG, "the file you are referencing might not exist: " + audio, e);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must run before onAlarmStart plays the pattern.
        Rumble.init(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        // Runs however the service ends, whether from the stop task or from the system.
        onAlarmStop();
        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        ALog.d(TAG, "onError: ");

        if (mp != null) {
            mp.reset();
        }

        // Returning false makes MediaPlayer call its completion listener, and none is set on this
        // player.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        ALog.d(TAG, "onPrepared: ");
        if (mp != null) {
            // Called once prepareAsync finishes; looping then repeats the sound until release.
            mp.start();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Read on every start: a foreground start that reaches an already running service must
        // call startForeground too.
        if (startForeground) {
            startForegroundNotification();
        }

        // The intent is null when the system restarts the service; the flag check above has
        // already run in that case.
        if (intent == null ||
                intent.getAction() == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        ALog.d(TAG, "onStartCommand: " + intent.getAction());

        switch (intent.getAction()) {
            case ACTION_ALARM_START:
                if (intent.getExtras() != null &&
                        intent.getExtras().getParcelable(ARGS_ALARM_DATA) != null) {
                    Alarm alarm = intent.getExtras().getParcelable(ARGS_ALARM_DATA);
                    assert alarm != null;

                    // Always save alarm information
                    Alarm.saveInPreferences(getApplicationContext(), alarm);

                    if (!foregrounded()) {
                        // showing a popup activity if only the app in the foreground!!
                        ALog.w(TAG, "app in background, dialog will show later");
                    } else {
                        ALog.w(TAG, "app in foreground, send a event to home activity");
                        // Delivered to EventBus subscribers of PopupEvent.
                        EventBus.getDefault().post(new AlarmPopupActivity.PopupEvent(alarm));
                    }

                    // Reused across starts until onAlarmStop cancels it and sets it to null.
                    if (timer == null) {
                        timer = new Timer();
                    }

                    // A TimerTask can be scheduled only once, so each start needs a new one.
                    alarm.timerTask = createStopTask();

                    try {
                        onAlarmStart(alarm);
                    } catch (Exception e) {
                        // A failure in the player or rumble setup is only logged; the service
                        // keeps running.
                        ALog.e(TAG, "onAlarmStart", e);
                    }
                } else {
                    ALog.w(TAG, "alarm is null, just bailed");
                }
                break;

            default:
                break;
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
