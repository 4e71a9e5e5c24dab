/*
 * Builds the ongoing notification that keeps the rhythm service in the foreground, and creates the
 * notification channel it posts to. On Android O and later the channel must exist before the
 * notification is shown, so callers create the channel first.
 */
package com.aliyun.alink.linksdk.rhythm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

public class NotificationHelper {
    public static final String CHANNEL_DEFAULT_IMPORTANCE = "com.aliyun.alink.linksdk.rhythm";

    /**
     * 创建通知
     */
    public static Notification builder(Application context, Intent intent) {
        // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses one PendingIntent and
        // replaces its extras, so tapping opens the device from the most recent call.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Builder(context, CHANNEL_DEFAULT_IMPORTANCE).setOngoing(true)
                .setContentText(context.getString(R.string.cloud_intelligent_rhythm))
                .setSmallIcon(R.drawable.alicloud_notification_smallicon)
                .setContentIntent(pendingIntent)
                .build();
    }

    /**
     * Posting the same channel id again is allowed by the platform, so this can run before each
     * notification is started.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    public static void createNotificationChannel(Application context) {

        CharSequence name = "rhythm-channel";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel(CHANNEL_DEFAULT_IMPORTANCE, name, importance);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        mChannel.setShowBadge(false);
        mChannel.enableLights(false);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(mChannel);
        }
    }
}
