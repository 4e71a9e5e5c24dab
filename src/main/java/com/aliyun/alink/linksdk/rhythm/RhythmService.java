/*
 * Runs the music-rhythm capture thread and switches between plain background and
 * foreground-with-notification modes according to the actions it receives. Start creates the
 * thread once and later only resumes it. Pause stops recording but keeps the thread. Destroy stops
 * and interrupts the thread and reports the result on RhythmSDK.eventBus. The notification opens
 * DummyRNActivity with the product key and device id, using the same extra keys that activity
 * reads.
 */
package com.aliyun.alink.linksdk.rhythm;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.aliyun.alink.linksdk.rhythm.events.RecordStopper;
import com.aliyun.alink.linksdk.rhythm.thread.MusicRhythmThread;
import com.aliyun.alink.linksdk.tools.ALog;

public class RhythmService extends Service {
    public static final String ACTION_START = ".rhythm.RhythmService.action.start";
    public static final String ACTION_PAUSE = ".linksdk.rhythm.RhythmService.action.pause";
    // 在后台运行
    public static final String ACTION_IN_BACKGROUND = ".linksdk.rhythm.RhythmService.action.background";
    // 在前台运行
    public static final String ACTION_IN_FOREGROUND = ".linksdk.rhythm.RhythmService.action.foreground";
    public static final String ACTION_UPDATE = ".linksdk.rhythm.RhythmService.action.update";
    public static final String ARGS_IN_FOREGROUND = ".linksdk.rhythm.RhythmService.args.foreground";

    public static final int ONGOING_NOTIFICATION_ID = 2;
    public static final String TAG = "RhythmNative";
    @Nullable
    public MusicRhythmThread musicRhythmThread = null;

    /**
     * On O and later the channel is created first, because startForeground needs it for the
     * notification to post.
     */
    private void startNotification(String pk, String iotId) {
        ALog.w(TAG, "startNotification: pk:" + pk + ", iotId: " + iotId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.createNotificationChannel(getApplication());
        }
        Intent intent = new Intent(getApplicationContext(), DummyRNActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(".rhythm.DummyRNActivity.pk", pk);
        intent.putExtra(".DummyRNActivity.iot_id", iotId);
        startForeground(ONGOING_NOTIFICATION_ID, NotificationHelper.builder(getApplication(), intent));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ALog.d(TAG, "Service#onDestroy: ");
        // Every path posts exactly one RecordStopper: true when the thread stopped or there was
        // none, false with the exception message when stopping failed.
        if (musicRhythmThread != null) {
            try {
                musicRhythmThread.stopRecording();
                musicRhythmThread.interrupt();
                // Clearing the reference means a later start action creates a fresh thread instead
                // of resuming this one.
                musicRhythmThread = null;
                RhythmSDK.eventBus.post(new RecordStopper(true, "Service#onDestroy"));
            } catch (Exception e) {
                ALog.e(TAG, e.getLocalizedMessage());
                RhythmSDK.eventBus.post(new RecordStopper(false, e.getLocalizedMessage()));
            }
        } else {
            RhythmSDK.eventBus.post(new RecordStopper(true, "can't find music rhythm thread"));
        }
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent; in that case, or with no action, nothing is
        // started and the default return is used.
        if (intent == null || intent.getAction() == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        ALog.d(TAG, "Service#onStartCommand: " + intent.getAction());
        switch (intent.getAction()) {
            case ACTION_START:
                // A single thread is kept for the service's lifetime, so a repeated start only
                // resumes recording on the existing thread.
                if (musicRhythmThread == null) {
                    musicRhythmThread = new MusicRhythmThread();
                    musicRhythmThread.start();
                } else {
                    musicRhythmThread.setRecording(true);
                }
                // The flag defaults to true, which removes any notification; only an explicit
                // false shows the notification using the intent's product key and device id.
                if (intent.getBooleanExtra(ARGS_IN_FOREGROUND, true)) {
                    stopForeground(true);
                } else {
                    startNotification(intent.getStringExtra(".rhythm.DummyRNActivity.pk"),
                            intent.getStringExtra(".DummyRNActivity.iot_id"));
                }
                // START_STICKY asks the system to restart the service after it is killed, which
                // then arrives through the null-intent branch.
                return START_STICKY;
            case ACTION_IN_FOREGROUND:
                stopForeground(true);
                return START_STICKY;
            case ACTION_IN_BACKGROUND:
                startNotification(intent.getStringExtra(".rhythm.DummyRNActivity.pk"),
                        intent.getStringExtra(".DummyRNActivity.iot_id"));
                return START_STICKY;
            // Pausing leaves the thread alive so a later start can resume it, and drops foreground
            // status and its notification.
            case ACTION_PAUSE:
                if (musicRhythmThread != null) {
                    musicRhythmThread.setRecording(false);
                }
                stopForeground(true);
                return START_STICKY;
            // Any action not listed here, ACTION_UPDATE included, changes nothing and returns the
            // default value.
            default:
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Removing the app's task stops the service, which runs onDestroy and shuts down
        // recording.
        stopSelf();
    }

}
