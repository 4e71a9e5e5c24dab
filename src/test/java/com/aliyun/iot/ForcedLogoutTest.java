/*
 * Checks what follows when the credential manager reports that the IoT token is no longer valid
 * for a signed-in user who has a home. The logout is expected to run on the SDK's own thread, send
 * one local broadcast, open the welcome page and wipe the cached home and all preferences. The
 * test signs the user in directly and registers a local-broadcast receiver. It then fires
 * notifyTokenInvalid, polls until the login state drops, and drains the main looper before
 * asserting.
 */
package com.aliyun.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;
import com.aliyun.iot.ilop.startpage.list.main.loginwelcome.LoginWelcomeActivity;
import com.aliyun.iot.utils.GuideUtil;
import com.aliyun.iot.utils.SpUtil;
import com.aliyun.iot.utils.UserHomeCachHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Pages;
import testsupport.StandIns;

/** An IoT token the cloud no longer accepts signs the user out. */
@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandIns.reset();
    }

    @Test
    public void anInvalidTokenSignsOutClearsTheCachesAndOpensTheWelcomePage() throws Exception {
        // The agreement flag is written before onCreate so startup runs as for a user who already
        // agreed; it must still be gone at the end, since every preference is expected to be
        // cleared.
        SpUtil.putBoolean(app, "commit_china_mainland_agreement", true);
        app.onCreate();
        UserInfo user = new UserInfo();
        user.userId = "u1";
        LoginBusiness.signIn(user);
        GuideUtil.setHomeCreated(app);
        UserHomeCachHelper.homeID = "home1";
        final List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("IoTCredentialManageImpl.IoTTokenInvalidListener"));

        IoTCredentialManageImpl.getInstance(app).notifyTokenInvalid();
        // The logout runs on the SDK's task thread.
        for (int i = 0; i < 500 && LoginBusiness.isLogin(); i++) {
            Thread.sleep(10);
        }
        // The broadcast and the welcome page start are main-thread work, so the looper is drained
        // only after the logout thread has finished.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(LoginBusiness.isLogin());
        assertEquals(1, received.size());
        // Exactly one broadcast must arrive, and it must carry logout set to true.
        assertTrue(received.get(0).getBooleanExtra("logout", false));
        Pages.next(LoginWelcomeActivity.class);
        assertEquals("", UserHomeCachHelper.homeID);
        assertTrue(SpUtil.getSp(app).getAll().isEmpty());
    }
}
