/*
 * Checks the upgrade prompt the home screen shows for a released version. A forced release gets a
 * prompt that cannot be closed and whose negative button leaves the app; an optional one can be
 * dismissed; a 1.0 release gets no prompt. The last test serves an upgrade config from a local
 * HTTP server and checks that the positive button queues a download of the package URL it names.
 * Each test switches the edition to uncustomized first and back to customized afterwards, because
 * the customized edition skips the prompt.
 */
package com.aliyun.iot.utils.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;

import com.aliyun.iot.aep.sdk.framework.config.AConfigure;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.aliyun.iot.customize.Customize;
import com.aliyun.iot.ilop.page.home.HomeActivity;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cloud.Upgrades;
import testsupport.HomeScreen;
import testsupport.StandIns;

/** The app upgrade prompt of the home screen, in an edition that does not skip it. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeHelperTest {

    @Before
    public void uncustomizedEdition() {
        // A customized edition skips the prompt, so it must be off before the home screen opens.
        Customize.getInstance().setCustomized(false);
    }

    @After
    public void tearDown() {
        // Restores the customized setting after each test so that the prompt does not appear in
        // other tests.
        Customize.getInstance().setCustomized(true);
        StandIns.reset();
    }

    private static LinkAlertDialog prompt() {
        // Returns null when no dialog has shown or the latest one is another kind, so tests can
        // assert that no prompt appeared.
        return ShadowDialog.getLatestDialog() instanceof LinkAlertDialog ? (LinkAlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    @Test
    public void aForcedUpgradeCannotBeClosedAndCancelLeavesTheApp() throws Exception {
        Upgrades.release("2.0", "FORCE_UPGRADE", "New version 2.0", "This version is no longer served");
        HomeActivity home = HomeScreen.open("u1", "Flat").get();

        LinkAlertDialog dialog = prompt();
        assertEquals("New version 2.0", shadowOf(dialog).getTitle().toString());
        assertEquals("Exit app", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // A forced prompt must not close on back or outside touches.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Exit app finishes the home activity.
        assertTrue(home.isFinishing());
    }

    @Test
    public void anOptionalUpgradeIsDismissedAndAnUpToDateAppIsNotAsked() throws Exception {
        Upgrades.release("1.1", "OPTIONAL_UPGRADE", "New version 1.1", "Faster start");
        HomeActivity home = HomeScreen.open("u1", "Flat").get();
        LinkAlertDialog dialog = prompt();
        // An optional prompt offers Cancel where a forced one offers Exit app.
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.finish();
        // Clears the latest-dialog record; otherwise prompt() would still return the dialog
        // dismissed above.
        ShadowDialog.reset();
        // Even as a forced release, 1.0 must not prompt when the home route opens again.
        Upgrades.release("1.0", "FORCE_UPGRADE", "Old", "Old");
        HomeScreen.openRoute(home.getApplication(), "page/home");
        assertEquals(null, prompt());
    }

    @Test
    public void upgradeDownloadsThePackageTheUpgradeConfigNames() throws Exception {
        // Port 0 lets the system pick a free port; the chosen port is read back to build the URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The config names the package URL on this same server. The test only checks that this URL
        // reaches the download manager; nothing is served at it.
        byte[] config = ("{\"versionCode\":2,\"versionName\":\"2.0\",\"desc\":{\"en-US\":\"Faster start\"},"
                + "\"apkUrl\":\"" + base + "/app-2.0.apk\"}").getBytes(StandardCharsets.UTF_8);
        server.createContext("/upgrade.json", exchange -> {
            exchange.sendResponseHeaders(200, config.length);
            exchange.getResponseBody().write(config);
            exchange.close();
        });
        server.start();
        try {
            // Points the app's upgrade config lookup at the local server before the home screen
            // opens.
            AConfigure.getInstance().updateSpConfig(UpgradeHelper.KEY_UPGRADE_CONFIG_URL, base + "/upgrade.json");
            Upgrades.release("2.0", "FORCE_UPGRADE", "New version 2.0", "This version is no longer served");
            HomeActivity home = HomeScreen.open("u1", "Flat").get();
            prompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

            // The download id starts at -1. Each round sleeps 100 ms, settles, and rereads the
            // download_2 key in the AppUpgrade preferences. The loop stops after 50 rounds, about
            // 5 seconds, or once an id is stored.
            long id = -1;
            for (int i = 0; i < 50 && id < 0; i++) {
                Thread.sleep(100);
                HomeScreen.settle();
                id = home.getSharedPreferences("AppUpgrade", Context.MODE_PRIVATE).getLong("download_2", -1);
            }
            DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
            // Looks up the request the download manager holds under that id and checks it targets
            // the apkUrl from the config.
            assertEquals(base + "/app-2.0.apk", shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
            assertEquals("Downloading the upgrade", ShadowToast.getTextOfLatestToast());
        } finally {
            // Stops the server even when an assertion fails, so its thread and port do not outlive
            // the test.
            server.stop(0);
        }
    }
}
