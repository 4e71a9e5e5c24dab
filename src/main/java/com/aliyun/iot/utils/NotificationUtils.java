/*
 * Builds and posts high-priority, auto-cancelling notifications that use the app launcher bitmap
 * as the large icon and a fixed small icon. sendNotification gets the lazily cached
 * NotificationManager and hands building to setNotification, which branches on API level. On
 * Android O and later, it first registers the single high-importance channel, then builds a
 * platform Notification.Builder on that channel with a content intent for the message activity.
 * Below O, it builds a NotificationCompat notification with no content intent. On O and later the
 * channel must exist before posting, so setNotification registers it every time it builds.
 */
package com.aliyun.iot.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.aliyun.iot.ilop.component.R;

public class NotificationUtils extends ContextWrapper {

    /**
     * Channel id used both when registering the channel and when building O+ notifications; the
     * two must agree so each notification lands on the registered channel.
     */
    public static final String id = "channel_1";
    public static final String name = "channel_name_1";
    public NotificationManager manager;
    public Bitmap largeIcon;

    public NotificationUtils(Context base) {
        super(base);
        // Decoded once per instance and reused as the large icon by both builder paths.
        largeIcon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.component_ic_launcher);
    }

    /**
     * 发送通知（自动适配不同版本）
     */
    public void sendNotification(String title,String content, int notifyId){
        // notifyId is the key: posting again with the same id replaces the shown notification
        // instead of adding a second one.
        getManager().notify(notifyId, setNotification(title,content));
    }

    /**
     * 创建通知
     */
    public Notification setNotification(String title,String content){
        Notification notification = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every build; registering a channel id that already exists does not create a
            // duplicate.
            createNotificationChannel();
            Class classes = null;
            try {
                // Looked up by class name at runtime, so this utility holds no compile-time
                // reference to the activity.
                classes = Class.forName("com.aliyun.iot.ilop.page.message.MessageActivity");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(this, classes);
            // FLAG_CANCEL_CURRENT discards any earlier pending intent with request code 0 before
            // creating this one, and FLAG_IMMUTABLE stops the receiver from altering the wrapped
            // intent.
            PendingIntent pendingIntent = PendingIntent.getActivities(this, 0, new Intent[]{intent}, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notification = getChannelNotification(title,content)
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .build();
        } else {
            NotificationCompat.Builder builder = getNotification_25(title,content);
            notification = builder.build();
        }

        return notification;
    }
    /**
     * 获取manager
     */
    public NotificationManager getManager() {
        // Fetched on first use and cached in the field for later calls.
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    /***************************************************************8.0 版本及以上 通知栏发送***************************************************************************************/
    /**
     * 创建通知渠道
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void createNotificationChannel(){
        // IMPORTANCE_HIGH makes the channel heads-up capable; on O and later, prominence comes
        // from the channel's importance, not the builder's priority.
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        getManager().createNotificationChannel(channel);
    }

    /**
     * 通知不同点
     */
    @TargetApi(Build.VERSION_CODES.O)
    public Notification.Builder getChannelNotification(String title,String content){
        return new Notification.Builder(getApplicationContext(), id)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.alicloud_notification_smallicon)
                .setLargeIcon(largeIcon)
                .setAutoCancel(true);
    }

    /***************************************************************8.0 版本以下 通知栏发送***************************************************************************************/
    /**
     * 通知不同点
     */
    public NotificationCompat.Builder getNotification_25(String title,String content){
        // Pre-O path: this builder has no channel, so the priority set here is what decides how
        // prominently the notification shows.
        return new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.alicloud_notification_smallicon)
                .setLargeIcon(largeIcon)
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true);
    }

}
