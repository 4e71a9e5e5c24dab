package com.aliyun.iot.aep.page.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.linksdk.tmp.api.DeviceManager;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.page.container.BoneWebActivity;
import com.aliyun.alink.linksdk.rhythm.RhythmBusiness;
import com.aliyun.alink.linksdk.rhythm.RhythmService;
import com.aliyun.alink.linksdk.rhythm.model.DeviceModelBusiness;
import com.aliyun.iot.aep.page.debug.alog.ALogActivity;
import com.aliyun.iot.aep.page.debug.bone.BoneActivity;
import com.aliyun.iot.aep.page.debug.coap.CoapBusiness;
import com.aliyun.iot.aep.page.debug.coap.CoapNewActivity;
import com.aliyun.iot.aep.page.debug.rhythm.RhythmActivity;
import com.aliyun.iot.aep.page.debug.sdk.DiscoveryDebugActivity;
import com.aliyun.iot.aep.page.debug.timer.TimerActivity;
import com.aliyun.iot.aep.page.debug.web.WebActivity;
import com.aliyun.iot.aep.page.debug.web.WebScanActivity;
import com.aliyun.iot.aep.sdk.framework.config.AConfigure;
import com.aliyun.iot.aep.sdk.performance.FloatWindowHelper;
import com.aliyun.iot.customize.Customize;
import com.aliyun.iot.debugcanary.LeakService;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.utils.MemoryStatusMonitoring;
import com.aliyun.iot.utils.SpUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import com.squareup.leakcanary.AbstractAnalysisResultService;
import com.squareup.leakcanary.AnalysisResult;
import com.squareup.leakcanary.ExcludedRefs;
import com.squareup.leakcanary.HeapDump;
import com.squareup.leakcanary.LeakTrace;

import devices.Nearby;
import testsupport.HomePages;
import testsupport.StandIns;

/** The debug tools behind ilop://func, shown in builds that are neither public nor customized. */
@RunWith(RobolectricTestRunner.class)
public class DebugToolsTest {
    /**
     * The application of the current Robolectric run. Its shadow records the started activities
     * and services that next() and the helpers read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Customize.getInstance().setCustomized(false);
        ILog.mAuthCode = ""; // Log2Cloud keeps the first app it is given; each test has a new app
    }

    @After
    public void tearDown() {
        // Clears the instance that setUp and the tests changed, so switches set in one test do not
        // reach the next.
        Customize.customize = null;
        StandIns.reset();
    }

    @Test
    public void theMenuListsTheToolsAndHidesInCustomizedBuilds() throws Exception {
        // The welcome page shows its debug button once the build's debug switch is on and the SDKs were started.
        Customize.getInstance().mFunctionSwitchMap.put(Customize.SWITCH_DEBUG, true);
        // Marks the SDKs as started, the second condition the comment above names for the debug
        // button.
        SpUtil.putBoolean(app, "is_init_sdk", true);
        Router.getInstance().toUrl(app, "page/loginWelcome");
        Activity welcome = HomePages.start(shadowOf(app).getNextStartedActivity());
        // The button is found by its visible text, searching the whole window.
        findText(welcome.getWindow().getDecorView(), "调试").performClick();
        Intent func = shadowOf(app).getNextStartedActivity();
        assertEquals("ilop://func", func.getDataString());
        FunctionActivity menu = (FunctionActivity) HomePages.start(func);
        ListView list = menu.findViewById(R.id.lv_function);
        // The tap calls below rely on this row order; row 3 opens the log viewer, as a later test
        // shows.
        assertEquals(19, list.getAdapter().getCount());
        assertEquals("日志", list.getAdapter().getItem(3));
        assertTrue(HomePages.texts(menu).contains("Debug"));

        tap(menu, 2);
        Activity bone = HomePages.start(next(BoneActivity.class));
        // Row 2's page finishes as soon as it starts and shows the unavailable toast.
        assertTrue(bone.isFinishing());
        assertEquals(app.getString(R.string.debug_tool_unavailable), ShadowToast.getTextOfLatestToast());

        // In a customized build, the menu page finishes as soon as it starts.
        Customize.getInstance().setCustomized(true);
        assertTrue(openMenu().isFinishing());
    }

    @Test
    public void theMenuSavesTheCloudLogBufferToAFile() throws Exception {
        HomePages.signedIn("u1");
        // The storage permission lets the save write to external storage, where savedLog looks for
        // the file.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ILog.i("Shop", "kept for the debug file");

        // Row 9 saves the log buffer; savedLog then polls until the file appears.
        tap(openMenu(), 9);

        assertTrue(savedLog().contains("kept for the debug file"));
    }

    @Test
    public void theLogViewerReadsByLevelAndKeywordCopiesAndSaves() throws Exception {
        HomePages.signedIn("u2");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ILog.e("Shop", "viewer line");
        tap(openMenu(), 3);
        ALogActivity viewer = (ALogActivity) HomePages.start(next(ALogActivity.class));
        // The viewer loads in the background, so the test waits for the text to begin with the log
        // header before checking the default level V.
        settleUntil(() -> viewer.aLogShowTv.getText().toString().startsWith("log start"));
        assertEquals("V", viewer.currentlevel);

        viewer.findViewById(R.id.alog_e_btn).performClick();
        // The level change is also asynchronous, so the test waits on currentlevel instead of
        // asserting at once.
        settleUntil(() -> "E".equals(viewer.currentlevel));

        ((EditText) viewer.findViewById(R.id.alog_keywords_et)).setText("viewer");
        viewer.findViewById(R.id.alog_copy_btn).performClick();
        settleUntil(() -> "Copied".equals(ShadowToast.getTextOfLatestToast()));
        // The copy must reach the system clipboard, not just show the toast.
        assertNotNull(app.getSystemService(ClipboardManager.class).getPrimaryClip());

        viewer.findViewById(R.id.alog_save_btn).performClick();
        assertTrue(savedLog().contains("viewer line"));
    }

    @Test
    public void theLeakSwitchIsStoredRestartsTheAppAndTheMonitorWritesLeakReports() throws Exception {
        tap(openMenu(), 10);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the choice dialog turns leak monitoring on and stores it as "1". Moving the
        // main looper on by three seconds then kills the process.
        shadowOf(choice).clickOnItem(1);
        assertEquals("1", AConfigure.getInstance().getSpConfig("memory_leak"));
        assertEquals("3秒后重启", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // Running onCreate again plays the part of the restart: with the switch stored, start-up
        // installs the leak watcher.
        app.onCreate();
        assertNotNull(com.aliyun.iot.debugcanary.LeakCanaryWrap.sRefWatcher);
        // analyzeLeakOf hands a finished analysis to the leak service and returns the report file
        // it writes.
        File report = analyzeLeakOf("com.example.LeakyPage");
        assertTrue(new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8).contains("com.example.LeakyPage"));
    }

    @Test
    public void theDiscoverySwitchIsStoredAndReadWhenAPluginOpens() throws Exception {
        HomePages.signedIn("u3");
        tap(openMenu(), 18);
        DiscoveryDebugActivity page = (DiscoveryDebugActivity) HomePages.start(next(DiscoveryDebugActivity.class));
        Button button = page.findViewById(R.id.btn_discovery_set);
        assertEquals("开启", button.getText().toString());

        button.performClick();
        assertEquals("关闭", button.getText().toString());
        // getInt's default of 1 means this passes only if 0 was actually stored under
        // discovery_on.
        assertEquals(0, app.getSharedPreferences("discovery_setting", 0).getInt("discovery_on", 1));
        // Opening a plugin page through the router is when the stored setting takes effect;
        // discovery does not start while it is off.
        Router.getInstance().toUrl(page, "link://router/pkLamp");
        assertFalse(DeviceManager.getInstance().isDiscovering());

        button.performClick();
        Router.getInstance().toUrl(page, "link://router/pkLamp");
        assertTrue(DeviceManager.getInstance().isDiscovering());
    }

    @Test
    public void theTimerWindowOpensAndCloses() throws Exception {
        tap(openMenu(), 13);
        TimerActivity timer = (TimerActivity) HomePages.start(next(TimerActivity.class));
        timer.findViewById(R.id.btn_open).performClick();
        // Without the overlay permission, the first tap only sends the user to the settings screen
        // that grants it.
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                shadowOf(app).getNextStartedActivity().getAction());

        // Once the permission is granted, the same tap shows the floating window, and close hides
        // it again.
        ShadowSettings.setCanDrawOverlays(true);
        timer.findViewById(R.id.btn_open).performClick();
        assertTrue(FloatWindowHelper.getInstance(app).isShowing());
        timer.findViewById(R.id.btn_close).performClick();
        assertFalse(FloatWindowHelper.getInstance(app).isShowing());
    }

    @Test
    public void webDebugOpensATypedOrAScannedAddressInTheWebContainer() throws Exception {
        tap(openMenu(), 1);
        WebActivity web = (WebActivity) HomePages.start(next(WebActivity.class));
        ListView items = web.findViewById(R.id.lv_debug);

        items.performItemClick(null, 0, 0);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.rncontainer_debug_ip_edittext)).setText(" https://example.com/a ");
        dialog.findViewById(R.id.rncontainer_debug_ip_ok_textview).performClick();
        BoneWebActivity page = (BoneWebActivity) HomePages.start(next(BoneWebActivity.class));
        assertEquals("https://example.com/a", shadowOf(page.mWebView).getLastLoadedUrl());

        items.performItemClick(null, 1, 1);
        Intent scanIntent = next(WebScanActivity.class);
        WebScanActivity scan = (WebScanActivity) HomePages.start(scanIntent);
        // Calls the scanner's decode listener directly, as a successful scan would, and that
        // finishes the scan page with a result.
        scan.mScanFrament.mListener.onDecodeSucess("https://example.com/b");
        assertTrue(scan.isFinishing());
        // Robolectric does not pass results between activities by itself, so the scan page's
        // result is handed to the web page by hand.
        shadowOf(web).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("https://example.com/b", next(BoneWebActivity.class).getDataString());

        // A barCode that is not an address shows the error toast instead of opening a page.
        shadowOf(web).receiveResult(scanIntent, 100, new Intent().putExtra("barCode", "not an address"));
        assertEquals("URL不正确", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCoapTestFindsConnectsAndSendsAndCountsTheResults() throws Exception {
        HomePages.signedIn("u4");
        // Places a lamp on the local network; the CoAP page then selects it and shows it as name
        // and product key.
        Nearby.Device lamp = Nearby.place("pkLamp", "lamp1", DiscoveryType.LOCAL_ONLINE_DEVICE);
        lamp.iotId = "iot-lamp";
        tap(openMenu(), 6);
        CoapNewActivity coap = (CoapNewActivity) HomePages.start(next(CoapNewActivity.class));
        assertEquals("lamp1 (pkLamp)", coap.mDevices.getSelectedItem().toString());

        type(coap, R.id.coap_pk1_et, "pkLamp");
        type(coap, R.id.coap_find_interval_et, "1");
        type(coap, R.id.coap_find_total_et, "1");
        coap.findViewById(R.id.coap_find_btn).performClick();
        awaitText(coap.mFindResult, "Total 60, succeeded 1, failed 0");
        coap.findViewById(R.id.coap_find_stop_btn).performClick();

        type(coap, R.id.coap_interval_et, "100");
        type(coap, R.id.coap_total_et, "1");
        coap.findViewById(R.id.coap_connect_btn).performClick();
        // Only the start of the line is awaited because the number of successes varies; the
        // failure count is checked after stopping.
        awaitText(coap.mConnectResult, "Total 600, succeeded ");
        coap.findViewById(R.id.coap_connect_stop_btn).performClick();
        assertTrue(coap.mConnectResult.getText().toString().contains("failed 0"));

        lamp.token = null; // the lamp leaves the LAN
        // With the token gone, a new send run and a new connect run start, and connect now reports
        // no successes.
        coap.findViewById(R.id.coap_send_btn).performClick();
        awaitText(coap.mSendResult, "Total 600, succeeded ");
        coap.findViewById(R.id.coap_send_stop_btn).performClick();
        coap.findViewById(R.id.coap_connect_btn).performClick();
        awaitText(coap.mConnectResult, "succeeded 0, failed ");
        coap.finish();
    }

    @Test
    public void aCoapRunStoppedBeforeTheDeviceAnswersEndsWithoutACrash() throws Exception {
        HomePages.signedIn("u4");
        Nearby.place("pkLamp", "lamp1", DiscoveryType.LOCAL_ONLINE_DEVICE).iotId = "iot-lamp";
        tap(openMenu(), 6);
        CoapNewActivity coap = (CoapNewActivity) HomePages.start(next(CoapNewActivity.class));
        coap.mCoapBusiness.allStop(); // a run an earlier page left going
        coap.findViewById(R.id.coap_connect_btn).performClick();
        coap.findViewById(R.id.coap_send_btn).performClick();
        // The threads are saved before stop is pressed so they can be joined afterwards. Joining
        // and then settling shows that both runs ended and cleared the shared timers.
        Thread connect = coap.mCoapBusiness.threadConnect;
        Thread send = coap.mCoapBusiness.threadSend;
        coap.findViewById(R.id.coap_connect_stop_btn).performClick();
        coap.findViewById(R.id.coap_send_stop_btn).performClick();
        connect.join();
        send.join();
        HomePages.settle();
        // The timers are static fields of CoapBusiness, shared between pages, and must be null
        // once both runs have stopped.
        assertNull(CoapBusiness.connectTimer);
        assertNull(CoapBusiness.sendTimer);
    }

    @Test
    public void theRhythmTestRunsMusicRhythmOnAPickedLightAndCountsTheCalls() throws Exception {
        // Clears singletons that an earlier test may have left, so this run builds them again.
        RhythmBusiness.sInstance = null;
        DeviceModelBusiness.business = null;
        com.aliyun.iot.visualizer.Visualizer.sInstnce = null;
        HomePages.signedIn("u5");
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int block;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // A sine wave whose amplitude jumps on every fourth block read (blocks 3, 7, 11
                // and so on), so the recorded sound has regular loud peaks.
                short amplitude = (short) (block++ % 4 == 3 ? 20000 : 1500);
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (short) (amplitude * Math.sin(i * 0.3));
                }
                return size;
            }
        });
        Nearby.Device lamp = Nearby.place("pkLamp", "lamp1", DiscoveryType.LOCAL_ONLINE_DEVICE);
        lamp.iotId = "iot-lamp";
        tap(openMenu(), 5);
        RhythmActivity page = (RhythmActivity) HomePages.start(next(RhythmActivity.class));

        page.mDeviceTv.performClick();
        assertTrue(page.mRhythmView.isShowing());
        RecyclerView rows = page.mRhythmView.listView;
        // The RecyclerView is measured and laid out by hand so it creates child rows that can be
        // clicked.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.getChildAt(0).performClick();
        assertTrue(page.mDeviceTv.getText().toString().endsWith("&&lamp1&&NET_WIFI"));
        // Once a light is picked, the window is back at full alpha with no dim flag, so the
        // picker's dimming has been undone.
        assertEquals(1f, page.getWindow().getAttributes().alpha, 0f);
        assertEquals(0, page.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        page.findViewById(R.id.rhythm_start_btn).performClick();
        HomePages.settle();
        // The start click only sends the service intent, so the test builds the service from that
        // intent and delivers a start command itself.
        ServiceController<RhythmService> service = Robolectric.buildService(RhythmService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Polls for up to 300 rounds, each a 10 ms sleep plus 10 ms of main-looper time, until the
        // first successful call.
        for (int i = 0; i < 300 && page.success == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // The counter text is the failure message, so a failed assertion shows the success and
        // fail counts.
        assertTrue(page.mCountTv.getText().toString(), page.success > 0 && page.fail == 0);
        assertTrue(lamp.serviceCalls.get(0).contains("Rhythm"));
        // Destroying the service and clearing the audio source keep them from reaching later
        // tests.
        service.destroy();
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void theHeapWatchdogDumpsPastItsThresholdAndStops() throws Exception {
        // External storage must be mounted for the dump directory checked below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MemoryStatusMonitoring monitor = MemoryStatusMonitoring.getInstance().get();
        final AtomicReference<Float> warned = new AtomicReference<>();
        monitor.init(20);
        // A very small warning ratio means any real heap use passes the threshold, so the watchdog
        // warns, dumps and stops.
        monitor.warnMemory = 0.0001f;
        monitor.setMemoryListener(warned::set);
        monitor.start();
        // Waits up to five seconds for the monitor thread to end by itself.
        monitor.join(5000);

        assertFalse(monitor.isAlive());
        assertTrue(warned.get() > 0.0001f);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "dump.gc").isDirectory());
        monitor.release();
    }

    /**
     * Plays LeakCanary's analyzer process: a heap dump whose analysis found a leak of className goes to the listener
     * service the monitor installed, which runs it; returns the day's report file once written.
     */
    private File analyzeLeakOf(String className) throws Exception {
        File heapDump = new File(app.getCacheDir(), "leak.hprof");
        // The dump file gets one byte, so it exists and is not empty.
        Files.write(heapDump.toPath(), new byte[]{1});
        // LeakTrace's constructor is not public, so reflection builds an empty trace for the
        // result.
        java.lang.reflect.Constructor<LeakTrace> trace = LeakTrace.class.getDeclaredConstructor(List.class, List.class);
        trace.setAccessible(true);
        AnalysisResult result = AnalysisResult.leakDetected(false, className,
                trace.newInstance(new ArrayList<>(), new ArrayList<>()), 1024, 10);
        // Sends the result the way the analyzer does. Robolectric records the service intent
        // instead of running the service, so it is started by hand below.
        AbstractAnalysisResultService.sendResultToListener(app, LeakService.class.getName(),
                HeapDump.builder().heapDumpFile(heapDump).referenceKey("k1").referenceName("page")
                        .excludedRefs(ExcludedRefs.builder().build())
                        .reachabilityInspectorClasses(new ArrayList<>()).build(), result);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the leak service was started", started);
        Robolectric.buildService(LeakService.class, started).create().startCommand(0, 1);
        // Reports are written under this folder. The loop waits for exactly one non-empty file,
        // for at most 200 rounds of 20 ms.
        File dir = new File(Environment.getExternalStorageDirectory(), "com.aliyun.iot.living/leak");
        for (int i = 0; i < 200; i++) {
            File[] files = dir.listFiles();
            if (files != null && files.length == 1 && files[0].length() > 0) {
                return files[0];
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no leak report");
    }

    private FunctionActivity openMenu() throws Exception {
        Router.getInstance().toUrl(app, "ilop://func");
        return (FunctionActivity) HomePages.start(shadowOf(app).getNextStartedActivity());
    }

    private static android.view.View findText(android.view.View view, String text) {
        // A depth-first search that returns the first view whose text equals the given text, or
        // null if none does; contentEquals compares against the CharSequence directly.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tap(FunctionActivity menu, int position) {
        ListView list = menu.findViewById(R.id.lv_function);
        // The position is passed as both the position and the id of the clicked row.
        list.performItemClick(null, position, position);
    }

    private Intent next(Class<? extends Activity> page) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no page started", intent);
        // Fails unless the next started page is exactly the expected class, and returns its intent
        // for HomePages.start.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Lets background work answer on the main thread for a while. */
    /** Lets background work and the main thread run until done holds (at most about 10 s). */
    private static void settleUntil(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            HomePages.settle();
        }
        // The final check sits outside the loop, so a condition that never became true fails the
        // test here.
        assertTrue(done.getAsBoolean());
    }

    private static void awaitText(TextView view, String part) throws Exception {
        for (int i = 0; i < 300 && !view.getText().toString().contains(part); i++) {
            Thread.sleep(10);
            // Each round advances the main looper by 100 ms of simulated time while sleeping only
            // 10 ms of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The failure message shows the text actually found next to the part that was expected.
        assertTrue(view.getText() + " has " + part, view.getText().toString().contains(part));
    }

    /** The debug log file the save wrote (Log/ilop_*.log on external storage), once it is there. */
    private static String savedLog() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Log");
        for (int i = 0; i < 200; i++) {
            File[] files = dir.listFiles();
            // The extra 50 ms gives the writer time to finish before the file is read.
            if (files != null && files.length == 1 && files[0].length() > 0) {
                Thread.sleep(50);
                return new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no log file saved");
    }
}
