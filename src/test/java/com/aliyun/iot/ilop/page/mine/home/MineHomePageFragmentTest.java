/*
 * Checks the "me" tab of HomeActivity. openMeTab is also used by other test classes: it sets the
 * signed-in user's nick and phone, starts HomeActivity from its page link and clicks the me tab.
 * Tests read the visible texts and check each MineNotifyItem row's red dot through its mNotify
 * view. They change data on the cloud side and switch tabs away and back so that the tab loads
 * again. They also click every menu row and record what page each one starts.
 */
package com.aliyun.iot.ilop.page.mine.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;
import com.aliyun.iot.ilop.page.home.HomeActivity;
import com.aliyun.iot.ilop.page.mine.R;
import com.aliyun.iot.ilop.page.mine.appwidget.activity.AppWidgetActivity;
import com.aliyun.iot.ilop.page.mine.utils.MobileUtil;
import com.aliyun.iot.ilop.page.mine.view.MineNotifyItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cloud.Devices;
import cloud.Firmware;
import cloud.Messages;
import cloud.Mine;
import devices.Nearby;
import testsupport.HomePages;
import testsupport.StandIns;

/** The "me" tab of the home screen: the account, the red dots and the menu. */
@RunWith(RobolectricTestRunner.class)
public class MineHomePageFragmentTest {

    @After
    public void tearDown() {
        StandIns.reset();
    }

    /** Starts the app signed in as Ann, opens the home screen and taps the "me" tab. */
    public static HomeActivity openMeTab(Application app) throws Exception {
        // The user info is changed before the home screen starts so that the header shows these
        // values; the caller must already be signed in through HomePages.signedIn.
        UserInfo user = LoginBusiness.getUserInfo();
        user.userNick = "Ann";
        user.userPhone = "13800000000";
        HomeActivity home = (HomeActivity) HomePages.start(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://com.aliyun.iot.ilop/page/home")));
        // Settling after the tab click lets the fragment's requests and UI posts finish before the
        // activity is handed back.
        home.findViewById(R.id.tabBtnMe).performClick();
        HomePages.settle();
        return home;
    }

    private static boolean dot(HomeActivity home, int item) {
        // Counts as a dot only when mNotify is VISIBLE; INVISIBLE and GONE both read as no dot.
        return ((MineNotifyItem) home.findViewById(item)).mNotify.getVisibility() == View.VISIBLE;
    }

    @Test
    public void theTabShowsTheAccountAndTheDotsOfTheCloudsCounts() throws Exception {
        Application app = HomePages.signedIn("u1");
        // The avatar is a real 4x4 PNG in a temp file, so the user's avatar URL is a file URI the
        // image loader can read.
        java.io.File avatar = java.io.File.createTempFile("avatar", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(avatar)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        LoginBusiness.getUserInfo().userAvatarUrl = avatar.toURI().toString();
        HomeActivity home = openMeTab(app);
        assertTrue(HomePages.texts(home).containsAll(Arrays.asList("Ann", "13800000000", "Messages", "Settings", "Feedback")));
        android.widget.ImageView picture = home.findViewById(R.id.mine_home_avatar_imageview);
        // The image arrives asynchronously, so this polls up to 50 times with 50 ms sleeps (about
        // 2.5 s), settling each round; the assert below reports a timeout.
        for (int i = 0; i < 50 && !(picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable); i++) {
            Thread.sleep(50);
            HomePages.settle();
        }
        assertTrue("avatar shown", picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        // Before any notice, reply or newer firmware exists, none of the three rows shows a dot.
        assertFalse(dot(home, R.id.mine_home_message_center_minenotifyitem));
        assertFalse(dot(home, R.id.mine_home_setting_minenotifyitem));
        assertFalse(dot(home, R.id.mine_home_feedback_minenotifyitem));

        // Each setup step feeds one dot: firmware 1.1.0 released over the plug's 1.0.0 lights
        // Settings, the notice lights Messages, and the reply lights Feedback.
        String iotId = Devices.add("u1", HomePages.addHome("Home"), "a1PowerPlug", "plug1");
        Nearby.byIotId(iotId).firmwareVersion = "1.0.0";
        Firmware.release("a1PowerPlug", "1.1.0", new byte[]{1, 2, 3});
        Messages.postNotice("u1", "Hello", "A notice");
        Mine.replyToFeedback("u1");
        // Leaving the tab and returning makes it fetch its counts again.
        home.findViewById(R.id.tabBtnHouse).performClick();
        home.findViewById(R.id.tabBtnMe).performClick();
        HomePages.settle();
        assertTrue(dot(home, R.id.mine_home_message_center_minenotifyitem));
        assertTrue(dot(home, R.id.mine_home_setting_minenotifyitem));
        assertTrue(dot(home, R.id.mine_home_feedback_minenotifyitem));
    }

    @Test
    public void signedOutTheTabSaysSoAndAsksTheCloudNothing() throws Exception {
        Application app = HomePages.signedIn("u1");
        HomeActivity home = openMeTab(app);
        // The tab is left before logout so that coming back makes it load again while signed out.
        home.findViewById(R.id.tabBtnHouse).performClick();
        LoginBusiness.logout(null);
        // A feedback reply now exists, so the feedback dot staying off below shows the signed-out
        // tab did not fetch the counts.
        Mine.replyToFeedback("u1");

        home.findViewById(R.id.tabBtnMe).performClick();
        HomePages.settle();
        assertEquals("You are signed out. Please sign in again.", ShadowToast.getTextOfLatestToast());
        assertFalse(dot(home, R.id.mine_home_feedback_minenotifyitem));
    }

    @Test
    public void eachMenuRowOpensItsPage() throws Exception {
        Application app = HomePages.signedIn("u1");
        HomeActivity home = openMeTab(app);
        int[] rows = {R.id.mine_home_scene_logcat, R.id.mine_home_message_center_minenotifyitem,
                R.id.mine_home_share_minenotifyitem, R.id.mine_home_setting_minenotifyitem,
                R.id.mine_home_about_minenotifyitem, R.id.mine_home_tripartite_platform_minenotifyitem,
                R.id.mine_home_nickname_textview, R.id.mine_home_feedback_minenotifyitem,
                R.id.mine_home_small_component};
        List<String> opened = new ArrayList<>();
        for (int row : rows) {
            ((MineHomePageFragment) home.fragments[2]).lastClickTime = 0;
            home.findViewById(row).performClick();
            HomePages.settle();
            Intent started = shadowOf(app).getNextStartedActivity();
            // opened.size() equals the index of the current row, so the message names which row
            // started nothing.
            assertTrue("row " + opened.size() + " opened nothing", started != null);
            if (row == R.id.mine_home_feedback_minenotifyitem) {
                // the plugin container opens the feedback plugin (link://router/feedback) with the phone's data
                assertTrue(started.getDataString(), started.getDataString().contains("feedback"));
                assertEquals(android.os.Build.MODEL, started.getStringExtra("mobileModel"));
                assertEquals(android.os.Build.VERSION.RELEASE, started.getStringExtra("mobileSystem"));
                assertEquals(String.valueOf(MobileUtil.getPackageInfo(app).versionName), started.getStringExtra("appVersion"));
                opened.add("feedback");
            } else {
                // Routed pages are recorded by their link and directly started activities by class
                // name, matching the mixed expected list below.
                opened.add(started.getData() != null ? started.getDataString() : started.getComponent().getClassName());
            }
            // The about and third-party rows also have their pages started, to check the version
            // line and the platform title.
            if (row == R.id.mine_home_about_minenotifyitem || row == R.id.mine_home_tripartite_platform_minenotifyitem) {
                List<String> texts = HomePages.texts(HomePages.start(started));
                assertTrue(texts.toString(), texts.contains(row == R.id.mine_home_tripartite_platform_minenotifyitem
                        ? "Third-party platforms" : "Version " + MobileUtil.getPackageInfo(app).versionName));
            }
        }
        // The expected list follows the order of rows; for example, the nickname row opens the
        // account settings link and the small-component row opens AppWidgetActivity.
        String page = "https://com.aliyun.iot.ilop/page/";
        assertEquals(Arrays.asList(page + "scene/log", page + "message", page + "share", page + "me/settings",
                page + "me/about", page + "me/tp", page + "me/settings/account", "feedback",
                AppWidgetActivity.class.getName()), opened);
    }
}
