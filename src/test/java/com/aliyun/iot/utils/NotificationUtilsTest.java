/*
 * Sends one app notification under id 7, reads it back from the notification manager, and checks
 * its channel and texts. It then fires the notification's tap intent and opens the page that
 * intent starts, which must be the message centre showing its "Notifications" title.
 */
package com.aliyun.iot.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.aliyun.iot.ilop.page.message.MessageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.HomePages;
import testsupport.StandIns;

/** A notification of the app: it goes on its channel and a tap opens the message centre. */
@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

    @After
    public void tearDown() {
        StandIns.reset();
    }

    @Test
    public void aNotificationGoesOnItsChannelAndATapOpensTheMessageCentre() throws Exception {
        Application app = HomePages.signedIn("u1");
        // The id 7 given here is the same id the notification is looked up by below.
        new NotificationUtils(app).sendNotification("Door opened", "The front door sensor opened", 7);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns the notification as it was posted under id 7.
        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals(NotificationUtils.id, notification.getChannelId());
        assertEquals("Door opened", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The front door sensor opened", notification.extras.getString(Notification.EXTRA_TEXT));

        // Sending the content intent stands in for a tap; the activity it starts is queued on the
        // application's shadow.
        notification.contentIntent.send();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
        // HomePages.start builds the page the intent resolves to, so the title is checked on a
        // real screen and not just the class name.
        assertTrue(HomePages.texts(HomePages.start(started)).contains("Notifications"));
    }
}
