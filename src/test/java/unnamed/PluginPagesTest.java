/*
 * Checks plugin routing end to end for a signed-in account. A router URL becomes the container
 * page's intent, and each test either reads that intent or builds the activity from it with
 * HomePages.start. PluginBootstrap's environment parameters and all static state are cleared after
 * each test. results records what each TokenCallback reports, in call order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.aliyun.alink.page.rn.RNActivity;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.ilop.TransparentReactUrlHandler;
import com.aliyun.iot.ilop.TransparentRnActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.HomePages;
import testsupport.StandIns;

/** Plugin pages: the routes PluginBootstrap registers at start, presets, caches, loading dialog, binding check. */
@RunWith(RobolectricTestRunner.class)
public class PluginPagesTest {
    /**
     * Prefix every expected plugin page URL starts with; the page follows it as a name and a
     * version.
     */
    static final String PLUGINS = "https://plugin.vapp.cloudhost.link/pluginid/";
    /**
     * Replaced by signedIn in tests that need an account; the others use the test application as
     * is.
     */
    private Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();

    @After
    public void tearDown() {
        // envParams is static, so a version one test puts would otherwise reach the next test.
        PluginBootstrap.envParams.clear();
        StandIns.reset();
    }

    @Test
    public void aDevicePanelRouteOpensItsPluginInTheEnvironmentsVersionStyledByItsConfig() throws Exception {
        app = HomePages.signedIn("u1");
        // Pins lamp01 to version 1.0.0, which the started URL must then carry.
        PluginBootstrap.putParam("lamp01", "1.0.0");
        Bundle params = new Bundle();
        params.putString("iotId", "d1");
        Router.getInstance().toUrl(host(), "link://router/lamp01", params);
        HomePages.settle();
        // The first open waits on the cloud, so settle must run before the started intent is read.
        Intent first = shadowOf(app).getNextStartedActivity();
        assertEquals(RNActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(PLUGINS + "lamppanel/1.0.0?configId=lampstyle", first.getDataString());

        // The short code and the page's config are kept now: the next open needs no cloud and carries the config.
        Router.getInstance().toUrl(host(), "link://router/lamp01", params);
        // Read with no settle in between, which checks that the second open starts its page at
        // once.
        RNActivity page = (RNActivity) HomePages.start(shadowOf(app).getNextStartedActivity());
        assertEquals("Lamp", page.titleView.getText().toString());
        assertEquals(Color.WHITE, page.titleView.getCurrentTextColor());
        // The title's background must be a plain ColorDrawable, or the cast throws.
        assertEquals(Color.parseColor("#3366FF"), ((ColorDrawable) page.titleView.getBackground()).getColor());
        assertTrue(page.bodyView.getText().toString().contains("configId=lampstyle, iotId=d1"));
    }

    @Test
    public void pluginUrlsOpenTheContainerDevServerOnlyOnThisMachineIntentUrlsTheirIntent() {
        assertEquals(RNActivity.class.getName(), open(PLUGINS + "abc").getComponent().getClassName());
        assertEquals(RNActivity.class.getName(), open("http://127.0.0.1:8081/index.bundle").getComponent().getClassName());
        // The same dev server path on a local-network address starts an intent with no component,
        // so no container opens.
        assertNull(open("http://192.168.1.20:8081/index.bundle").getComponent());
        // An intent URL becomes its own intent: the data keeps the scheme and path, and the
        // package comes from the URL.
        Intent other = open("intent://scan/#Intent;scheme=demo;package=com.example.other;end");
        assertEquals("demo://scan/", other.getDataString());
        assertEquals("com.example.other", other.getPackage());

        // The transparent handler sends the same plugin URL to TransparentRnActivity instead.
        new TransparentReactUrlHandler().onUrlHandle(host(), PLUGINS + "abc", null, false, 0);
        Intent transparent = shadowOf(app).getNextStartedActivity();
        assertEquals(TransparentRnActivity.class.getName(), transparent.getComponent().getClassName());
    }

    @Test
    public void thePresetPluginIsInstalledAtStartAndOpensWithoutTheCloud() throws Exception {
        app = HomePages.signedIn("u1");
        // Blocks up to 10 s on the startup task that installs the preset; a timeout throws and
        // fails the test.
        StartupManager.getInstance(app).task.get(10, TimeUnit.SECONDS);
        assertTrue(new LoadingController(app).isCached("link://router/heater01"));
        assertNotNull(DslCacheManager.getInstance().getCached("heaterstyle"));
        // The cloud has no plugin for this product: the page comes from the preset.
        assertEquals(PLUGINS + "heaterpanel/1.0.0?configId=heaterstyle", open("link://router/heater01").getDataString());
    }

    @Test
    public void thePanelLoadingDialogShowsWhileTheBundleLoadsAndTheLogoutDropsTheKeptBundleAndConfig() throws Exception {
        app = HomePages.signedIn("u1");
        LoadingDialog dialog = new LoadingDialog(host());
        // The bundle is not kept yet, so the dialog shows at once; settle lets the load finish and
        // close it.
        dialog.checkAndLoad("link://router/lamp01", callback());
        assertTrue(dialog.isShowing());
        HomePages.settle();
        assertFalse(dialog.isShowing());
        assertTrue(dialog.progressBar.getProgress() > 0);
        // Kept: loading again reports at once and shows nothing.
        LoadingDialog again = new LoadingDialog(host());
        again.checkAndLoad("link://router/lamp01", callback());
        assertFalse(again.isShowing());
        assertEquals(Arrays.asList("ok", "ok"), results);
        // Opening through the router is what keeps the page's config, checked next.
        Router.getInstance().toUrl(host(), "link://router/lamp01");
        HomePages.settle();
        assertNotNull(DslCacheManager.getInstance().getCached("lampstyle"));

        // Marking the token invalid starts a clean-up that ends off the test thread. The loop
        // polls up to 500 times, each a 10 ms sleep and a settle, until the config is gone.
        IoTCredentialManageImpl.getInstance(app).notifyTokenInvalid();
        for (int i = 0; i < 500 && DslCacheManager.getInstance().getCached("lampstyle") != null; i++) {
            Thread.sleep(10);
            HomePages.settle();
        }
        assertFalse(new LoadingController(app).isCached("link://router/lamp01"));
        assertNull(DslCacheManager.getInstance().getCached("lampstyle"));
    }

    @Test
    public void aDevicePageOfADeviceNotBoundToTheAccountIsRefused() throws Exception {
        app = HomePages.signedIn("u1");
        Bundle params = new Bundle();
        params.putString("iotId", "someone-elses");
        params.putString("source", "0");
        // The device named by iotId is not among u1's bindings, so the page opens but shows the
        // refusal text.
        Router.getInstance().toUrl(host(), PLUGINS + "lamppanel/1.1.0", params);
        RNActivity page = (RNActivity) HomePages.start(shadowOf(app).getNextStartedActivity());
        assertEquals("This device is not bound to your account.", page.bodyView.getText().toString());
    }

    @Test
    public void anUnknownPluginCodeOpensNothingAndItsLoadFails() throws Exception {
        app = HomePages.signedIn("u1");
        Router.getInstance().toUrl(host(), "link://router/nothing");
        HomePages.settle();
        // An unknown code starts no page at all.
        assertNull(shadowOf(app).getNextStartedActivity());
        LoadingDialog dialog = new LoadingDialog(host());
        dialog.checkAndLoad("link://router/nothing", callback());
        HomePages.settle();
        assertFalse(dialog.isShowing());
        // The load reports exactly one failure, with code -1, and no success.
        assertEquals(Arrays.asList("failed -1"), results);
    }

    private Activity host() {
        // A fresh plain activity for each call, used as the context the router starts from.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent open(String url) {
        Router.getInstance().toUrl(host(), url);
        // Null when the URL started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    private TokenCallback callback() {
        return new TokenCallback() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onFailure(int code, String errMsg) {
                results.add("failed " + code);
            }
        };
    }
}
