/*
 * Tests the home screen's permission prompt and the rule that limits how often it appears. The
 * first test opens the home screen for a signed-in user and takes the JurisdicteManager singleton.
 * It then drives the location and Bluetooth rows and the close button, checking row visibility and
 * the fill colour of each row's icon. The second test calls isCheck() alone after writing the show
 * count and the last show time into preferences.
 */
package com.aliyun.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.home.HomeActivity;
import com.aliyun.iot.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.HomeScreen;
import testsupport.StandIns;

/** The permission prompt of the home screen: when it shows, its rows, and rows turning on. */
@RunWith(RobolectricTestRunner.class)
public class JurisdicteManagerTest {
    /**
     * Milliseconds in a day: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Before
    public void freshProcess() {
        // The singleton is cleared before each test so a prompt built for an earlier test's
        // activity is never reused.
        JurisdicteManager.jurisdicteManager = null;
    }

    @After
    public void tearDown() {
        StandIns.reset();
    }

    private static int color(View view) {
        // Reads the solid fill of a row icon's background; the cast fails if that background is
        // not a GradientDrawable.
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void theHomeScreenAsksForWhatIsOffAndARowTurnsGreenWhenGranted() throws Exception {
        HomeActivity home = HomeScreen.open("u1", "Flat").get();
        JurisdicteManager prompt = JurisdicteManager.getIntance();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, prompt.mLocation.getVisibility());
        assertEquals(View.VISIBLE, prompt.mBle.getVisibility());
        // The fill a row has while its permission is missing; a grant must change it to the value
        // checked below.
        assertEquals(0xFF9E9E9E, color(prompt.mLocationImageBack));

        prompt.mLocation.performClick();
        assertEquals(JurisdicteManager.REQUEST_PERMISSION, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The shadow only records the grant, so the test calls onRequestPermissionsResult itself
        // to deliver it.
        home.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(0xFF2EBD59, color(prompt.mLocationImageBack));
        assertEquals(View.GONE, prompt.mLocationTip.getVisibility());

        prompt.mBle.performClick();
        // Tapping the Bluetooth row enables the adapter; the row reacts to the state-change
        // broadcast, which the test sends itself.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        home.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        HomeScreen.settle();
        assertEquals(View.VISIBLE, prompt.mBleOpen.getVisibility());

        prompt.mExitImg.performClick();
        assertFalse(dialog.isShowing());
        // Closing the prompt also drops its dialog reference.
        assertNull(prompt.mLinkAlertBlankDialog);
    }

    @Test
    public void atMostOnceADayForThreeDaysThenOnceAWeek() {
        JurisdicteManager prompt = new JurisdicteManager();
        android.content.Context context = AApplication.getInstance();
        long now = System.currentTimeMillis();
        // With no show count or time stored yet, the prompt is due.
        assertTrue(prompt.isCheck());
        SpUtil.putInt(context, prompt.SHOW_COUNT, 1);
        // One show, half a day ago: less than a day has passed, so it is not due; moving it to a
        // day and a second back makes it due.
        SpUtil.putLong(context, prompt.SHOW_TIME, now - DAY / 2);
        assertFalse(prompt.isCheck());
        SpUtil.putLong(context, prompt.SHOW_TIME, now - DAY - 1000);
        assertTrue(prompt.isCheck());
        // At a count of 3 the weekly rule applies, so the same day and a second is no longer
        // enough.
        SpUtil.putInt(context, prompt.SHOW_COUNT, 3);
        assertFalse(prompt.isCheck());
        // Seven days and a second back makes the prompt due again.
        SpUtil.putLong(context, prompt.SHOW_TIME, now - 7 * DAY - 1000);
        assertTrue(prompt.isCheck());
    }
}
