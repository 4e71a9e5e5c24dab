/*
 * Robolectric tests of the rules the all-devices list enforces: which edit-bar buttons are enabled
 * for a given selection, the limits on a rename's text, the cap of 20 on a share, and what a
 * failed quick switch shows. Each test builds its data with the open helper, enters edit mode by
 * dragging a row onto itself where it needs to, then reads enabled state, dialog input, toasts and
 * started intents. tearDown resets StandIns after every test.
 */
package com.aliyun.iot.ilop.page.device.home.alltab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.home.HomeActivity;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cloud.Devices;
import devices.Nearby;
import testsupport.HomePages;
import testsupport.HomeScreen;
import testsupport.StandIns;

/** Rules of the all-devices list: what the edit bar allows, the name rules, and failures. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListRulesTest {

    @After
    public void tearDown() {
        StandIns.reset();
    }

    /**
     * With sharedLamp, u2 shares a lamp with u1 first, so the rows are shared header, lamp,
     * owner's header, then the plugs named plug0, plug1 and so on.
     */
    private static HomeActivity open(int plugs, boolean sharedLamp) throws Exception {
        if (sharedLamp) {
            HomePages.signedIn("u2");
            String theirs = HomePages.addHome("Their flat");
            Devices.share("u2", Devices.add("u2", theirs, "a1LightBulb", "lamp"), "u1");
        }
        Application app = HomePages.signedIn("u1");
        String flat = HomePages.addHome("Flat");
        for (int i = 0; i < plugs; i++) {
            Devices.add("u1", flat, "a1PowerPlug", "plug" + i);
        }
        return HomeScreen.openRoute(app, "page/home").get();
    }

    @Test
    public void theEditBarAllowsRenameForOneDeviceAndNoShareOfASharedOne() throws Exception {
        HomeActivity home = open(1, true);
        // Dragging row 1 onto itself enters edit mode with the shared lamp selected.
        HomeScreen.drag(home, 1, 1);
        View bar = HomeScreen.editBar(home);
        // One device allows rename, but share stays disabled because that device was shared with
        // u1.
        assertTrue(bar.findViewById(R.id.home_edit_rename_btn).isEnabled());
        assertFalse(bar.findViewById(R.id.home_edit_share_btn).isEnabled());

        // Row 3 is the first plug; adding it to the selection disables rename, while delete stays
        // enabled.
        HomeScreen.row(home, 3).performClick();
        HomeScreen.settle();
        assertFalse(bar.findViewById(R.id.home_edit_rename_btn).isEnabled());
        assertFalse(bar.findViewById(R.id.home_edit_share_btn).isEnabled());
        assertTrue(bar.findViewById(R.id.home_edit_del_btn).isEnabled());
    }

    @Test
    public void aNameTakesNoEmojiAndAtMost60Characters() throws Exception {
        HomeActivity home = open(1, false);
        HomeScreen.drag(home, 1, 1);
        HomeScreen.tap(HomeScreen.editBar(home), "Rename");
        LinkAlertDialog dialog = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        // The emoji's surrogate pair is dropped from the input and only "Lamp" stays.
        dialog.getInputEt().setText("Lamp\uD83D\uDE00");
        assertEquals("Lamp", dialog.getInputText());
        // 70 characters are cut to 60.
        char[] longName = new char[70];
        Arrays.fill(longName, 'a');
        dialog.getInputEt().setText(new String(longName));
        assertEquals(60, dialog.getInputText().length());
    }

    @Test
    public void atMost20DevicesAreSharedAtOnce() throws Exception {
        // 21 plugs need the second page, and 22 entries are one header plus all 21 devices.
        HomeActivity home = open(21, false);
        AllDevcieTabFragment tab = HomeScreen.allDevices(home);
        tab.rvDeviceDevice.smoothScrollToPosition(tab.adapter.getItemCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        HomeScreen.settle();
        assertEquals(22, tab.adapter.getData().size());
        // The list scrolls back so that row 1 is laid out for the drag.
        tab.rvDeviceDevice.scrollToPosition(0);
        HomeScreen.drag(home, 1, 1);
        // Select-all picks all 21 devices, one over the limit, so share shows a toast and starts
        // no activity.
        HomeScreen.house(home).mDeviceAll.performClick();
        HomeScreen.tap(HomeScreen.editBar(home), "Share");
        assertEquals("You selected 21 devices; share at most 20 at a time", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aSwitchThatCannotBeSetSaysSoAndTheCardStaysOff() throws Exception {
        HomeActivity home = open(1, false);
        // Removing the plug from Nearby makes the switch write fail, so the card must stay
        // unselected after the error toast.
        Nearby.remove(Nearby.byIotId(HomeScreen.allDevices(home).adapter.getData().get(1).t.getIotId()));
        HomeScreen.row(home, 1).findViewById(R.id.deviceActionBtn).performClick();
        testsupport.Finds.until(() -> "Network error, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(HomeScreen.row(home, 1).findViewById(R.id.deviceActionBtn).isSelected());
    }
}
