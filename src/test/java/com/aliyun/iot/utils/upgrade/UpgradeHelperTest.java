package com.aliyun.iot.utils.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.aliyun.iot.customize.Customize;
import com.aliyun.iot.ilop.page.home.HomeActivity;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cloud.Upgrades;
import testsupport.HomeScreen;
import testsupport.StandIns;

/** The app upgrade prompt of the home screen, in an edition that does not skip it. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeHelperTest {

    @Before
    public void uncustomizedEdition() {
        Customize.getInstance().setCustomized(false);
    }

    @After
    public void tearDown() {
        Customize.getInstance().setCustomized(true);
        StandIns.reset();
    }

    private static LinkAlertDialog prompt() {
        return ShadowDialog.getLatestDialog() instanceof LinkAlertDialog ? (LinkAlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    @Test
    public void aForcedUpgradeCannotBeClosedAndCancelLeavesTheApp() throws Exception {
        Upgrades.release("2.0", "FORCE_UPGRADE", "New version 2.0", "This version is no longer served");
        HomeActivity home = HomeScreen.open("u1", "Flat").get();

        LinkAlertDialog dialog = prompt();
        assertEquals("New version 2.0", shadowOf(dialog).getTitle().toString());
        assertEquals("Exit app", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void anOptionalUpgradeIsDismissedAndAnUpToDateAppIsNotAsked() throws Exception {
        Upgrades.release("1.1", "OPTIONAL_UPGRADE", "New version 1.1", "Faster start");
        HomeActivity home = HomeScreen.open("u1", "Flat").get();
        LinkAlertDialog dialog = prompt();
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.finish();
        ShadowDialog.reset();
        Upgrades.release("1.0", "FORCE_UPGRADE", "Old", "Old");
        HomeScreen.openRoute(home.getApplication(), "page/home");
        assertEquals(null, prompt());
    }
}
