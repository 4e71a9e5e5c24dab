/*
 * Checks on MessageSettingActivity that do-not-disturb and the vibration and ringtone alerts
 * exclude each other. It clicks the switches the activity keeps in its fields and reads their
 * checked states.
 */
package com.aliyun.iot.ilop.page.message;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.HomePages;
import testsupport.StandIns;

/** Message settings: do-not-disturb and the two alerts exclude each other. */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingActivityTest {

    @After
    public void tearDown() {
        StandIns.reset();
    }

    @Test
    public void doNotDisturbTurnsTheAlertsOffAndAnAlertTurnsItOff() throws Exception {
        HomePages.signedIn("u1");
        MessageSettingActivity page = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        assertTrue(HomePages.texts(page).containsAll(java.util.Arrays.asList("Vibration alert", "Ringtone alert", "Do not disturb")));
        CompoundButton vibration = page.mVibrationAlertSwitch;
        CompoundButton ringtone = page.mRingtoneAlertSwitch;
        CompoundButton quiet = page.mNodisturbSwitch;

        vibration.performClick();
        ringtone.performClick();
        // With both alerts on, turning on do-not-disturb must switch both of them off.
        quiet.performClick();
        assertTrue(quiet.isChecked());
        assertFalse(vibration.isChecked());
        assertFalse(ringtone.isChecked());

        // Turning one alert back on must clear do-not-disturb, while the other alert stays off
        // rather than being restored.
        ringtone.performClick();
        assertTrue(ringtone.isChecked());
        assertFalse(quiet.isChecked());
        assertFalse(vibration.isChecked());
    }
}
