/*
 * Exercises the message centre activity opened through its page/message route, where an optional
 * msgtype query picks the first tab. Data is posted through cloud.Messages and cloud.Devices for
 * account u1. Results are read back through the page's texts, the tab dots of the PageIndicator
 * and the unread counts Messages reports, so each test checks both what is shown and that showing
 * a tab marks its messages read.
 */
package com.aliyun.iot.ilop.page.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.aliyun.iot.ilop.page.message.base.viewcomponent.PageIndicator;
import com.aliyun.iot.link.ui.component.RefreshRecycleViewLayout;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cloud.Devices;
import cloud.Messages;
import testsupport.HomePages;
import testsupport.StandIns;

/** The message centre: its tabs, their unread dots, the notification list and clearing a tab. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @After
    public void tearDown() {
        StandIns.reset();
    }

    /**
     * A null type leaves the query off, so the activity picks its default tab, which the
     * device-message test relies on being the device tab.
     */
    static MessageActivity open(String type) throws Exception {
        return (MessageActivity) HomePages.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://com.aliyun.iot.ilop/page/message" + (type == null ? "" : "?msgtype=" + type))));
    }

    /** Whether the tab (0 device, 1 share, 2 notification) shows its unread dot. */
    static boolean dot(MessageActivity page, int tab) {
        PageIndicator tabs = page.findViewById(R.id.message_page_pageindicator);
        // The dot is looked up inside the tab's own child, so the index must be below the
        // indicator's child count.
        return tabs.getChildAt(tab).findViewById(R.id.message_indicator_tab_dot).getVisibility() == View.VISIBLE;
    }

    /**
     * Walks the whole subtree depth-first and clicks every TextView whose text matches, not only
     * the first; contentEquals compares against any CharSequence, including styled text.
     */
    static void tapText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tapText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    @Test
    public void theCentreShowsTheTabsUnreadStateAndClearsTheShownTabAfterConfirm() throws Exception {
        HomePages.signedIn("u1");
        Messages.postNotice("u1", "Maintenance tonight", "The service pauses from 1 to 2 am");

        MessageActivity page = open("device");
        assertTrue(HomePages.texts(page).contains("No device messages"));
        // At first only the notification tab has unread content, the notice posted above, while
        // the shown device tab is empty.
        assertTrue(dot(page, 2));
        assertFalse(dot(page, 0));

        ((PageIndicator) page.findViewById(R.id.message_page_pageindicator)).getChildAt(2).performClick();
        HomePages.settle();
        List<String> texts = HomePages.texts(page);
        assertTrue(texts.contains("Maintenance tonight"));
        assertTrue(texts.contains("The service pauses from 1 to 2 am"));
        assertFalse(dot(page, 2));
        // Showing the notification tab is enough to mark the notice read in cloud.Messages, with
        // no tap on the item itself.
        assertEquals(0, Messages.unread("u1", "notify"));

        tapText(page.mTopBar, "Clear");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HomePages.settle();
        assertTrue(HomePages.texts(page).contains("No notifications"));
        assertFalse(HomePages.texts(page).contains("Maintenance tonight"));
    }

    @Test
    public void notificationsComeNewestFirstUnderTheirDay() throws Exception {
        HomePages.signedIn("u1");
        Messages.postNotice("u1", "First notice", "one");
        Messages.postNotice("u1", "Second notice", "two");

        List<String> texts = HomePages.texts(open("notify"));
        assertTrue(texts.indexOf("Second notice") < texts.indexOf("First notice"));
        // Both notices were posted on the same day, so exactly one date header of the form
        // yyyy-MM-dd groups them.
        assertEquals(1, texts.stream().filter(t -> t.matches("\\d{4}-\\d\\d-\\d\\d")).count());
    }

    @Test
    public void deviceMessagesComeNewestFirstPageByPageAndAreMarkedRead() throws Exception {
        HomePages.signedIn("u1");
        String iotId = Devices.add("u1", HomePages.addHome("Home"), "a1Sensor", "sensor1");
        for (int i = 1; i <= 25; i++) {
            Devices.event(iotId, "TemperatureAlarm", "Too hot " + i);
        }

        MessageActivity page = open(null);
        RecyclerView list = ((RefreshRecycleViewLayout) page.findViewById(R.id.message_fragment_swiperefreshlayout)).getRecyclerView();
        // There are 25 events but only 21 rows, because only the first page is loaded when the
        // page opens.
        assertEquals(21, list.getAdapter().getItemCount());
        List<String> texts = HomePages.texts(page);
        assertTrue(texts.contains("Temperature sensor"));
        assertTrue(texts.indexOf("Too hot 25") < texts.indexOf("Too hot 24"));
        assertEquals(0, Messages.unread("u1", "device"));

        // Scrolling to row 20, the end of what is loaded, pulls the next page; 26 rows then hold
        // the remaining events as well.
        list.scrollToPosition(20);
        HomePages.settle();
        assertEquals(26, list.getAdapter().getItemCount());
    }
}
