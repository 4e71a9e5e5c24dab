/*
 * Drives the add-device page through a QR scan: a signed-in user with a current home opens the
 * page and taps the icon in its top bar, and the test hands the scanner's answer straight back to
 * the page without running the scanner. addPage and tapScan are package-static so that
 * ScanPageTest can reuse them. After each scan, a test polls Finds.next for the page that the add
 * page starts next. tearDown resets Finds and clears the static home id, so neither carries over
 * into the next test.
 */
package com.aliyun.iot.ilop.module.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Finds.until;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.iot.ilop.module.find.DeviceNearActivity;
import com.aliyun.iot.utils.UserHomeCachHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;



import devices.Nearby;
import testsupport.Finds;
import testsupport.HomePages;

/** Scanning a device's QR code from the add-device page's scan button (page/scan, result under 1111). */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    @Before
    public void setUp() {
        Finds.pauseFrames();
    }

    @After
    public void tearDown() {
        Finds.reset();
        // UserHomeCachHelper.homeID is static and addPage sets it, so clearing it keeps one test's
        // home from being current in the next.
        UserHomeCachHelper.homeID = "";
    }

    /**
     * The user is signed in and the new home is made current before the route runs, so the add
     * page opens with a home already chosen.
     */
    static DeviceNearActivity addPage() throws Exception {
        HomePages.signedIn("u1");
        UserHomeCachHelper.homeID = HomePages.addHome("Home");
        return (DeviceNearActivity) Finds.route("page/deviceAdd");
    }

    /** Taps the scan icon of the page's top bar; returns the scan request the page started. */
    static Intent tapScan(DeviceNearActivity page) {
        // The scan icon is looked up by shape rather than by id: it is the first TextView under
        // the top bar that carries a compound drawable.
        TextView icon = find(page.mTopBar);
        assertNotNull("scan icon", icon);
        icon.performClick();
        // The click must start exactly the scan route, and the returned intent is the one that
        // receiveResult later answers.
        Intent scan = Finds.next();
        assertEquals("https://com.aliyun.iot.ilop/page/scan", scan.getDataString());
        return scan;
    }

    /**
     * Depth-first search: a TextView matches only if at least one of its four compound drawables
     * is non-null, children are tried in order, and null means nothing matched, which tapScan
     * turns into an assertion failure.
     */
    private static TextView find(View view) {
        if (view instanceof TextView) {
            for (Drawable d : ((TextView) view).getCompoundDrawables()) {
                if (d != null) {
                    return (TextView) view;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The scanner hands this text back as a decoded code would be. */
    static void scanned(DeviceNearActivity page, Intent scan, String text) {
        // The result is delivered against the very intent the page started, with RESULT_OK and the
        // text under "result", so the page's result handler runs as if the scanner had finished.
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", text));
    }

    @Test
    public void aProductCodeOpensTheSearchItsNetTypeCallsFor() throws Exception {
        DeviceNearActivity page = addPage();
        scanned(page, tapScan(page), "https://example.invalid/add?pk=a1BleLock&dn=lock-9");

        Intent[] search = new Intent[1];
        // The search page is started asynchronously, so the test polls until Finds.next returns an
        // intent; the one-element array carries that intent out of the lambda.
        until(() -> (search[0] = Finds.next()) != null);
        assertEquals("https://com.aliyun.iot.ilop/page/deviceSearch", search[0].getDataString());
        assertEquals("a1BleLock", search[0].getStringExtra("productKey"));
        // The -1 default makes a missing netType extra fail instead of passing silently.
        assertEquals(5, search[0].getIntExtra("netType", -1));
    }

    @Test
    public void anExperienceCodeAddsTheVirtualDeviceToTheHome() throws Exception {
        DeviceNearActivity page = addPage();
        // The query names experience_pk instead of pk, which sends the page down the
        // virtual-device path.
        scanned(page, tapScan(page), "https://example.invalid/add?experience_pk=a1LightBulb&locale=en-US");

        Intent[] guide = new Intent[1];
        until(() -> (guide[0] = Finds.next()) != null);
        assertEquals("https://com.aliyun.iot.ilop/page/device/deploy/guide", guide[0].getDataString());
        String iotId = guide[0].getStringExtra("IOTID");
        // The guide intent carries only the IOTID, so looking that id up in Nearby proves that a
        // device of the scanned product was registered.
        assertEquals("a1LightBulb", Nearby.byIotId(iotId).productKey);
    }

    @Test
    public void anUnknownProductShowsTheCloudsMessage() throws Exception {
        DeviceNearActivity page = addPage();
        scanned(page, tapScan(page), "https://example.invalid/add?pk=a1Nothing&dn=x");

        until(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast text itself is the failure message, so a wrong toast shows what was actually
        // displayed.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("a1Nothing"));
    }
}
