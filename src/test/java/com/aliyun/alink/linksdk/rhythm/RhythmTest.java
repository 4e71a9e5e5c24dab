package com.aliyun.alink.linksdk.rhythm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.linksdk.rhythm.events.StateEvent;
import com.aliyun.alink.linksdk.rhythm.model.DeviceModelBusiness;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.iot.aep.sdk.bridge.core.BoneServiceFactoryRegistry;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.visualizer.Visualizer;
import com.aliyun.iot.visualizer.VisualizerJNI;

import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;

import devices.Nearby;
import testsupport.HomePages;
import testsupport.StandIns;

/** Music rhythm on lights, driven from a device panel through the JS bridge service "BoneRhythm". */
@RunWith(RobolectricTestRunner.class)
public class RhythmTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until the first deliverToService() builds the service; a test that destroys it itself
     * must set this back to null, or tearDown would destroy it a second time.
     */
    private ServiceController<RhythmService> service;

    @Before
    public void setUp() throws Exception {
        // The rhythm singletons keep the first app they see; each test has a new app.
        RhythmBusiness.sInstance = null;
        DeviceModelBusiness.business = null;
        Visualizer.sInstnce = null;
        HomePages.signedIn("u1");
        // Every AudioRecord read in these tests is answered by Beats, so the analysis always hears
        // loud blocks at a fixed rhythm.
        ShadowAudioRecord.setSource(new Beats());
    }

    @After
    public void tearDown() {
        // Only set once a start was delivered; tests that never start recording leave it null.
        if (service != null) {
            service.destroy();
        }
        // Undoes the audio source installed in setUp.
        ShadowAudioRecord.clearSource();
        StandIns.reset();
    }

    @Test
    public void aPanelStartsRhythmOnALightTheNotificationLeadsBackAndSwitchingTheLightOffStopsIt() throws Exception {
        Nearby.Device lamp = light("lamp1", "iot-lamp");

        // call() answers a "start" only after it has delivered the started intent to
        // RhythmService, so "recording" means the service is running.
        String started = call("start", "{\"iotId\":\"iot-lamp\",\"productKey\":\"lamp01\",\"frequencyNumber\":60,"
                + "\"channelStrategy\":1,\"frequencyNotifyInterval\":100}");
        assertEquals("ok {\"result\":\"recording\"}", started);
        // Waits for a Rhythm command with a Hue value on the lamp, which shows the analysis of the
        // Beats audio reached the light.
        awaitBeat(lamp);
        assertEquals(StateEvent.STATE_RUNNING, business().mCurrentState.rhythmState);

        // Backgrounding is expected to start the service again with a new intent, which is
        // delivered to the same service instance so that it posts its foreground notification.
        business().onAppBackgrounded();
        deliverToService();
        Notification ongoing = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Music rhythm is running", ongoing.extras.getString(Notification.EXTRA_TEXT));
        // The notification's content intent is unwrapped and replayed into DummyRNActivity, which
        // must forward to the lamp's panel page carrying its iotId.
        Intent tap = shadowOf(ongoing.contentIntent).getSavedIntent();
        Robolectric.buildActivity(DummyRNActivity.class, tap).create();
        HomePages.settle();
        Intent panel = shadowOf(app).getNextStartedActivity();
        assertTrue(panel.getDataString(), panel.getDataString().contains("/pluginid/lamppanel/"));
        assertEquals("iot-lamp", panel.getStringExtra("iotId"));

        // Switching the light off through its panel device must make the app stop the recording
        // service once the main looper has run.
        new PanelDevice("iot-lamp").setProperties("{\"items\":{\"LightSwitch\":0}}", null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RhythmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The shadow only records the stop request, so the test destroys the service itself and
        // clears the field; the STOP state is checked only after that destroy.
        service.destroy();
        service = null;
        assertEquals(StateEvent.STATE_STOP, business().mCurrentState.rhythmState);
    }

    @Test
    public void aGroupRhythmBeatsOnEveryMemberInTheChosenMode() throws Exception {
        Nearby.Device a = light("strip-a", "iot-a");
        Nearby.Device b = light("strip-b", "iot-b");
        // Both lights are members of g1, so the group strategy set below with controlMode "all"
        // must reach each of them.
        a.groups.add("g1");
        b.groups.add("g1");

        assertEquals("ok {\"result\":\"setting success\"}", call("setControlStrategy",
                "{\"controlStrategyType\":\"groupDevice\",\"data\":{\"groupId\":\"g1\",\"controlMode\":\"all\"}}"));
        // The start names only iot-a, yet both awaitBeat calls must succeed because of the group
        // strategy.
        assertEquals("ok {\"result\":\"recording\"}", call("start", "{\"iotId\":\"iot-a\",\"channelStrategy\":1}"));

        awaitBeat(a);
        awaitBeat(b);
    }

    @Test
    public void strategiesStylesAndModeAreCheckedAndReachTheAnalysis() throws Exception {
        // The visualizer's JNI object is read directly, so each bridge call can be checked by the
        // value it hands to the analysis.
        VisualizerJNI jni = RhythmSDK.mVisualizer.mJni;
        assertEquals("ok {\"result\":\"success\"}", call("setAlgorithmStrategy",
                "{\"algorithmStrategyType\":\"deviceEffect\",\"data\":{\"deviceEffectValue\":2}}"));
        assertEquals(2, jni.deviceEffect);
        // An unknown strategy type is rejected with a message that names it.
        assertEquals("failed unknown algorithmStrategyType: loudness",
                call("setAlgorithmStrategy", "{\"algorithmStrategyType\":\"loudness\",\"data\":{}}"));
        assertEquals("ok {\"result\":\"success\"}", call("setShiningSwitch", "{\"shiningSwitch\":0}"));
        // Turning shining off also puts deviceEffect back to 1, although it was set to 2 just
        // before.
        assertTrue(!jni.shinning && jni.deviceEffect == 1);
        assertEquals("ok {\"result\":\"setting success\"}",
                call("setStyle", "{\"colors\":[{\"hue\":120,\"saturation\":90,\"value\":80}]}"));
        assertEquals(120f, jni.multipleColor.colors[0].hue, 0f);
        assertEquals("failed setting error", call("setStyle", "{}"));
        // A group strategy without controlMode fails with the same message as a style without
        // colors.
        assertEquals("failed setting error", call("setControlStrategy",
                "{\"controlStrategyType\":\"groupDevice\",\"data\":{\"groupId\":\"g1\"}}"));
        // A start without an iotId fails at once, so call() already has an answer and delivers no
        // service.
        assertTrue(call("start", "{}").startsWith("failed invalid parameters"));

        light("lamp2", "iot-lamp2");
        call("startPm", "{\"isPm\":true}");
        // With isPm set, start answers "isPm" during settle, so call() skips deliverToService, and
        // the check below confirms that no service start is pending.
        assertEquals("ok {\"result\":\"isPm\"}", call("start", "{\"iotId\":\"iot-lamp2\"}"));
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    private static RhythmBusiness business() {
        // Reads the singleton that setUp cleared, so its state reflects only this test's calls.
        return RhythmBusiness.sInstance;
    }

    /** A bound light near the phone, on and in rhythm mode. */
    private static Nearby.Device light(String name, String iotId) {
        Nearby.Device light = Nearby.place("pkLamp", name, DiscoveryType.LOCAL_ONLINE_DEVICE);
        // The iotId is set after placing, so the bridge calls and PanelDevice can address the
        // light by it.
        light.iotId = iotId;
        light.properties.put("LightSwitch", 1);
        light.properties.put("LightMode", 1);
        return light;
    }

    /** Calls a BoneRhythm method as a panel page does; a start is answered once the recording service runs. */
    private String call(String method, String args) throws Exception {
        // Capacity one: the first of success or failed fills it, and offer never blocks, so any
        // later answer would be dropped.
        final BlockingQueue<String> answer = new ArrayBlockingQueue<>(1);
        BoneCall call = new BoneCall();
        call.methodName = method;
        call.args = new JSONArray().put(new JSONObject(args));
        // A fresh bridge instance is made for every call; the context argument is null, and only
        // the callback carries the result.
        BoneServiceFactoryRegistry.getFactory("BoneRhythm").generateInstance(app, "BoneRhythm")
                .onCall(null, call, new BoneCallback() {
                    @Override
                    public void success(Object result) {
                        answer.offer("ok " + result);
                    }

                    @Override
                    public void failed(String code, String message, String detail) {
                        answer.offer("failed " + message);
                    }
                });
        HomePages.settle();
        // A start with no answer yet is waiting for its service, so the started intent is
        // delivered; other methods must answer during settle.
        if (answer.isEmpty() && "start".equals(method)) {
            deliverToService();
        }
        // Answers may come from background threads, so this waits up to ten seconds; a null result
        // fails the assertion below.
        String result = answer.poll(10, TimeUnit.SECONDS);
        assertNotNull(method + " answered", result);
        return result;
    }

    /** The system runs the service the app started (and lists it as running). */
    private void deliverToService() {
        // Takes the oldest pending service start; the assertion fails if the app started nothing.
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("a service was started", intent);
        // The first delivery builds and creates the service once; later ones reuse it, as the
        // system does for a service that is already running.
        if (service == null) {
            service = Robolectric.buildService(RhythmService.class, intent).create();
            ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
            running.service = new ComponentName(app, RhythmService.class);
            // Listing RhythmService among the running services lets code that asks the
            // ActivityManager find it.
            shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        }
        // Every delivery uses flags 0 and start id 1.
        service.withIntent(intent).startCommand(0, 1);
    }

    private static void awaitBeat(Nearby.Device light) throws InterruptedException {
        // 200 tries 20 ms apart, about four seconds, before the test fails.
        for (int i = 0; i < 200; i++) {
            for (String sent : light.serviceCalls) {
                // A beat is a sent service call whose identifier is Rhythm and which mentions Hue.
                if (sent.contains("\"identifier\":\"Rhythm\"") && sent.contains("Hue")) {
                    return;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no beat reached " + light.iotId);
    }

    /** Music at the microphone: a loud block after every three quiet ones. */
    private static final class Beats implements ShadowAudioRecord.AudioRecordSource {
        private int block;

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            // Blocks 0, 1 and 2 get amplitude 1500, block 3 gets 20000, blocks 4 to 6 are quiet
            // again and block 7 is loud, so every fourth read is loud.
            short amplitude = (short) (block++ % 4 == 3 ? 20000 : 1500);
            for (int i = 0; i < size; i++) {
                // A sine stepping 0.3 rad per sample, about 21 samples per period (2π/0.3 ≈ 20.9),
                // scaled by the amplitude; the peak of 20000 fits in a short.
                data[offset + i] = (short) (amplitude * Math.sin(i * 0.3));
            }
            try {
                // The short pause paces the reads like a real recording, so the recording thread
                // does not spin.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the reading loop can still see it.
                Thread.currentThread().interrupt();
            }
            // Always reports a full block, whatever size was asked for.
            return size;
        }
    }
}
