/*
 * Robolectric tests that drive the device-sharing pages the way a signed-in user would. Accounts
 * are created before each test, homes and devices are added through the cloud helpers, the sharing
 * home is opened by its page URL, and each later page is taken from the next activity the app
 * asked to start. Helpers find views by their visible text, climb to the list row, press the
 * confirm dialog's positive button and fill in the add-user form. Most interactions are followed
 * by HomePages.settle() before assertions read the screen, and StandIns.reset() runs after every
 * test.
 */
package com.aliyun.iot.ilop.page.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.share.subuser.ShareSubUserActivity;
import com.aliyun.iot.ilop.page.share.subuser.adduser.ShareAddUserActivity;
import com.aliyun.iot.ilop.share.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cloud.Devices;
import cloud.Messages;
import cloud.Shares;
import signin.Accounts;
import testsupport.HomePages;
import testsupport.StandIns;

/** Sharing devices: the sharing home, sharing one or several devices, stopping and giving back shares. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /**
     * User ids looked up from the e-mail accounts in accounts(), not the e-mail strings; tests
     * pass these ids wherever a user is expected.
     */
    String ann;
    String bob;

    @Before
    public void accounts() {
        Accounts.createAccount("ann@example.com", "secret1");
        Accounts.createAccount("bob@example.com", "secret2");
        // The phone account's id is the country code and the number joined by a dash. The add-user
        // test enters "+86" and "13800000000" and expects the share message under this account's
        // id.
        Accounts.createAccount("86-13800000000", "secret3");
        ann = Accounts.userIdOf("ann@example.com");
        bob = Accounts.userIdOf("bob@example.com");
    }

    @After
    public void tearDown() {
        StandIns.reset();
    }

    /**
     * Opens the sharing home through its https page URL as a VIEW intent. The cast fails if that
     * URL starts anything other than ShareActivity.
     */
    static ShareActivity openSharing() throws Exception {
        return (ShareActivity) HomePages.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://com.aliyun.iot.ilop/page/share")));
    }

    static Activity next() throws Exception {
        // Takes the intent the app most recently asked to start from the shadow application and
        // starts it through HomePages. getNextStartedActivity consumes the intent, so each started
        // page can be taken only once.
        return HomePages.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly.
     * contentEquals compares characters, so styled or non-String text still matches. Returns null
     * when nothing matches, and callers that click the result then fail with a
     * NullPointerException.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (a direct child of a list) showing the text. */
    static View row(Activity page, String text) {
        View view = find(page.getWindow().getDecorView(), text);
        // Climbs parents until the parent is a RecyclerView, so the returned view is the item view
        // that carries the adapter's click handlers. The text must be inside a RecyclerView for
        // this walk to end at a row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static void confirm() throws Exception {
        // Uses the most recently shown dialog, so it must be called straight after the action that
        // opened the confirmation.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.share_confirm_dialog_sub_positive_button).performClick();
        HomePages.settle();
    }

    /**
     * An empty country code is used for e-mail accounts. The phone case needs a code, as the
     * refusal test shows.
     */
    static void shareWith(ShareAddUserActivity page, String countryCode, String account) throws Exception {
        ((EditText) page.findViewById(R.id.share_add_user_country_code)).setText(countryCode);
        ((EditText) page.findViewById(R.id.share_add_user_account)).setText(account);
        page.findViewById(R.id.share_add_user_button).performClick();
        HomePages.settle();
    }

    @Test
    public void theSharingHomeListsMyDevicesAndTheDevicesSharedWithMe() throws Exception {
        // Ann owns a light, Bob shares his plug with her, and then Ann is signed in again so the
        // sharing page shows her side. The product key decides the row text: a1LightBulb shows
        // "Ceiling light" and a1PowerPlug shows "Power plug".
        HomePages.signedIn(ann);
        Devices.add(ann, HomePages.addHome("Home"), "a1LightBulb", "lamp1");
        HomePages.signIn(bob);
        String plug = Devices.add(bob, HomePages.addHome("Flat"), "a1PowerPlug", "plug1");
        Devices.share(bob, plug, ann);
        HomePages.signIn(ann);

        ShareActivity page = openSharing();
        assertTrue(HomePages.texts(page).contains("Ceiling light"));
        // Switches the list to devices shared with the user. Each row is labelled with the owner's
        // account.
        page.findViewById(R.id.share_main_activity_shared_device_button).performClick();
        HomePages.settle();
        List<String> texts = HomePages.texts(page);
        assertTrue(texts.containsAll(Arrays.asList("Power plug", "Shared by bob@example.com")));
    }

    @Test
    public void oneDeviceListsItsUsersStopsSharingAfterConfirmAndAddsAUser() throws Exception {
        HomePages.signedIn(ann);
        String lamp = Devices.add(ann, HomePages.addHome("Home"), "a1LightBulb", "lamp1");
        Devices.share(ann, lamp, bob);

        ShareActivity sharing = openSharing();
        row(sharing, "Ceiling light").performClick();
        HomePages.settle();
        // Tapping one owned device opens the list of users it is shared with, followed by an "Add
        // a user" entry.
        ShareSubUserActivity users = (ShareSubUserActivity) next();
        assertTrue(HomePages.texts(users).containsAll(Arrays.asList("bob@example.com", "Add a user")));

        // A long press only asks. Bob disappears from the list and from Shares only after
        // confirm().
        row(users, "bob@example.com").performLongClick();
        confirm();
        assertFalse(HomePages.texts(users).contains("bob@example.com"));
        assertTrue(Shares.sharedWith(bob).isEmpty());

        find(users.getWindow().getDecorView(), "Add a user").performClick();
        ShareAddUserActivity add = (ShareAddUserActivity) next();
        // "+86" and "13800000000" resolve to the "86-13800000000" account. The add page then
        // finishes with RESULT_OK, and the recipient has exactly one unread "share" message.
        shareWith(add, "+86", "13800000000");
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals(1, Messages.unread(Accounts.userIdOf("86-13800000000"), "share"));
    }

    @Test
    public void severalChosenDevicesAreSharedTogether() throws Exception {
        HomePages.signedIn(ann);
        String home = HomePages.addHome("Home");
        String lamp = Devices.add(ann, home, "a1LightBulb", "lamp1");
        String plug = Devices.add(ann, home, "a1PowerPlug", "plug1");

        ShareActivity sharing = openSharing();
        // "Choose" puts the list into selection mode, so row taps toggle a device instead of
        // opening its users page.
        find(sharing.navigationBar, "Choose").performClick();
        HomePages.settle();
        row(sharing, "Ceiling light").performClick();
        row(sharing, "Power plug").performClick();
        find(sharing.navigationBar, "Next").performClick();
        // peekNextStartedActivity leaves the intent queued, so next() below still starts the same
        // add-user page. The id list keeps the order the rows were tapped: lamp, then plug.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(Arrays.asList(lamp, plug), started.getStringArrayListExtra("intent_share_iot_id_list"));

        // A differently cased e-mail with no country code still reaches Bob. Sharing two devices
        // at once leaves two unread share messages, one for each device.
        shareWith((ShareAddUserActivity) next(), "", "Bob@Example.com");
        assertEquals(2, Messages.unread(bob, "share"));
    }

    @Test
    public void devicesChosenAfterTheScreenTurnsAreShared() throws Exception {
        HomePages.signedIn(ann);
        String lamp = Devices.add(ann, HomePages.addHome("Home"), "a1LightBulb", "lamp1");
        // Built with an ActivityController instead of HomePages.start so that recreate() can stand
        // in for a screen rotation. Selection mode and the chosen id must still work on the new
        // instance.
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://com.aliyun.iot.ilop/page/share"))).setup();
        HomePages.settle();
        ShareActivity sharing = controller.recreate().get();
        HomePages.settle();

        find(sharing.navigationBar, "Choose").performClick();
        HomePages.settle();
        row(sharing, "Ceiling light").performClick();
        find(sharing.navigationBar, "Next").performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(Arrays.asList(lamp), started.getStringArrayListExtra("intent_share_iot_id_list"));
    }

    @Test
    public void aDeviceSharedWithMeIsGivenBackAndTheOwnerKeepsIt() throws Exception {
        HomePages.signedIn(ann);
        String home = HomePages.addHome("Home");
        String lamp = Devices.add(ann, home, "a1LightBulb", "lamp1");
        Devices.share(ann, lamp, bob);
        HomePages.signIn(bob);

        ShareActivity sharing = openSharing();
        // On Bob's side, tapping a device shared with him asks to give it back. After confirm()
        // the device leaves his list and his shares, but it stays the first device in Ann's home.
        sharing.findViewById(R.id.share_main_activity_shared_device_button).performClick();
        HomePages.settle();
        row(sharing, "Ceiling light").performClick();
        confirm();
        assertFalse(HomePages.texts(sharing).contains("Ceiling light"));
        assertTrue(Shares.sharedWith(bob).isEmpty());
        List<Map<String, Object>> owned = Devices.devicesForTests(ann, home);
        assertEquals(lamp, owned.get(0).get("iotId"));
    }

    @Test
    public void anUnknownAccountOrAPhoneWithoutCountryCodeIsRefused() throws Exception {
        HomePages.signedIn(ann);
        String lamp = Devices.add(ann, HomePages.addHome("Home"), "a1LightBulb", "lamp1");
        // Builds the same id-list extra the selection path sends and routes straight to the
        // add-user page, skipping the sharing home.
        android.os.Bundle devices = new android.os.Bundle();
        devices.putStringArrayList("intent_share_iot_id_list", new java.util.ArrayList<>(Arrays.asList(lamp)));
        com.aliyun.iot.aep.component.router.Router.getInstance().toUrl(RuntimeEnvironment.getApplication(), "/page/share/adduser", devices);
        ShareAddUserActivity add = (ShareAddUserActivity) next();

        // A phone number without a country code is refused with a toast. An e-mail with no account
        // leaves the page open and sends no share message to Bob.
        shareWith(add, "", "13800000000");
        assertEquals("Enter an e-mail, or a phone number with its country code", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        shareWith(add, "", "nobody@example.com");
        assertFalse(add.isFinishing());
        assertEquals(0, Messages.unread(bob, "share"));
    }
}
