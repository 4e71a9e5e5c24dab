/*
 * Follows a device share from one account to another. The invite helper creates two accounts,
 * shares each given product through ShareAddUserActivity while signed in as the first, and then
 * signs in as the second. The tests open that account's message centre on the share tab to accept
 * or decline. Shares.sharedWith and Messages.unread confirm the cloud side, and the share module's
 * main page confirms what the user then sees.
 */
package com.aliyun.iot.ilop.page.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.aliyun.iot.ilop.page.share.subuser.adduser.ShareAddUserActivity;
import com.aliyun.iot.ilop.share.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cloud.Devices;
import cloud.Messages;
import cloud.Shares;
import signin.Accounts;
import testsupport.HomePages;
import testsupport.HomeScreen;
import testsupport.StandIns;

/** Share invitations in the message centre of the invited account: accept and decline. */
@RunWith(RobolectricTestRunner.class)
public class MessageShareTest {

    @After
    public void tearDown() {
        StandIns.reset();
    }

    /** Ann shares her devices with Bob through the app; returns Bob's user id. */
    private static String annInvitesBob(String... products) throws Exception {
        Accounts.createAccount("ann@example.com", "secret1");
        Accounts.createAccount("bob@example.com", "secret2");
        String ann = Accounts.userIdOf("ann@example.com");
        HomePages.signedIn(ann);
        String home = HomePages.addHome("Home");
        for (int i = 0; i < products.length; i++) {
            // Each product becomes its own device, named d0, d1 and so on, and gets its own
            // invitation, so two products would give two share messages.
            String iotId = Devices.add(ann, home, products[i], "d" + i);
            // The share page needs the device's iotId as an extra; typing the invited account and
            // tapping the button sends the invitation.
            ShareAddUserActivity page = Robolectric.buildActivity(ShareAddUserActivity.class,
                    new Intent().putExtra("iotId", iotId)).setup().get();
            ((EditText) page.findViewById(R.id.share_add_user_account)).setText("bob@example.com");
            page.findViewById(R.id.share_add_user_button).performClick();
            HomePages.settle();
        }
        String bob = Accounts.userIdOf("bob@example.com");
        // Switching the session to the invited account is what lets the message centre show that
        // account's invitations.
        HomePages.signIn(bob);
        return bob;
    }

    private static MessageActivity openShareTab() throws Exception {
        return (MessageActivity) HomePages.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://com.aliyun.iot.ilop/page/message?msgtype=share")));
    }

    @Test
    public void anAcceptedInvitationSharesTheDeviceWhichTheSharedListShows() throws Exception {
        String bob = annInvitesBob("a1LightBulb");
        // One invitation makes one unread share message before the page opens; opening the share
        // tab must bring the count to 0.
        assertEquals(1, Messages.unread(bob, "share"));

        MessageActivity page = openShareTab();
        assertTrue(HomePages.texts(page).contains("ann@example.com shares Ceiling light with you"));
        assertEquals(0, Messages.unread(bob, "share"));
        // The item ids come from the message package's R, named in full because the imported R is
        // the share module's.
        page.findViewById(com.aliyun.iot.ilop.page.message.R.id.message_item_share_accept).performClick();
        HomeScreen.settle();
        assertTrue(HomePages.texts(page).contains("Accepted"));
        assertEquals(1, Shares.sharedWith(bob).size());

        // The share main page's shared-device list must then name the device and the account that
        // shared it.
        android.app.Activity sharing = HomePages.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://com.aliyun.iot.ilop/page/share")));
        sharing.findViewById(R.id.share_main_activity_shared_device_button).performClick();
        HomePages.settle();
        assertTrue(HomePages.texts(sharing).containsAll(Arrays.asList("Ceiling light", "Shared by ann@example.com")));
    }

    @Test
    public void aDeclinedInvitationSharesNothing() throws Exception {
        String bob = annInvitesBob("a1PowerPlug");
        MessageActivity page = openShareTab();
        page.findViewById(com.aliyun.iot.ilop.page.message.R.id.message_item_share_decline).performClick();
        HomePages.settle();
        assertTrue(HomePages.texts(page).containsAll(Arrays.asList("ann@example.com shares Power plug with you", "Declined")));
        assertTrue(Shares.sharedWith(bob).isEmpty());
    }
}
