/*
 * Runs one process-wide rhythm session: it sets up the audio Visualizer, prepares the device panel
 * or group panels through DeviceModelBusiness, and then starts RhythmService. It also turns each
 * analysis result into a FrequencyEvent that goes out on RhythmSDK.eventBus and to a device
 * controller. Calls are expected in this order: the optional setControlStrategy and
 * setAlgorithmStrategy, then start(), whose panel-init callback runs tryToStart, which runs
 * startInternally; stop() ends the session. Start and stop results come back as RecordStarter and
 * RecordStopper bus events. mCurrentState is the shared session state, reposted as a sticky event
 * on each change. A property push showing the light switched off, or its mode changed, stops the
 * session on its own.
 */
package com.aliyun.alink.linksdk.rhythm;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.rhythm.bean.AlgorithmStrategyData;
import com.aliyun.alink.linksdk.rhythm.bean.BoneStartData;
import com.aliyun.alink.linksdk.rhythm.bean.ControlStrategyData;
import com.aliyun.alink.linksdk.rhythm.controller.GroupDeviceController;
import com.aliyun.alink.linksdk.rhythm.controller.SingleDeviceController;
import com.aliyun.alink.linksdk.rhythm.events.FrequencyEvent;
import com.aliyun.alink.linksdk.rhythm.events.RecordResult;
import com.aliyun.alink.linksdk.rhythm.events.RecordStarter;
import com.aliyun.alink.linksdk.rhythm.events.RecordStopper;
import com.aliyun.alink.linksdk.rhythm.events.StateEvent;
import com.aliyun.alink.linksdk.rhythm.listener.GroupDeviceInitCallBack;
import com.aliyun.alink.linksdk.rhythm.listener.IDeviceController;
import com.aliyun.alink.linksdk.rhythm.listener.IRhythmCallback;
import com.aliyun.alink.linksdk.rhythm.listener.ServiceCallBack;
import com.aliyun.alink.linksdk.rhythm.model.DeviceModelBusiness;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelEventCallback;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelGroupEventCallback;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.visualizer.Visualizer;

import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import org.greenrobot.eventbus.NoSubscriberEvent;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;

/**
 * Handles the rhythm start/stop flow together with the app lifecycle and event bus events.
 */
public class RhythmBusiness implements LifecycleObserver {

    // debug tag
    public static String DEBUG_TAG = "RhythmSDK";

    /**
     * Product keys keyed by iotId, holding at most 20 entries with the least recently used evicted
     * first. startInternally and onAppBackgrounded read it to put the pk into the service intent.
     * A missing entry is only logged, and the intent then carries a null pk.
     */
    public static final LruCache<String, String> CACHED_PKs = new LruCache<>(20);


    // The singleton instance.
    @SuppressLint("StaticFieldLeak")
    public static volatile RhythmBusiness sInstance;

    /**
     * Used to start, stop and look up RhythmService. If it is null, start() fails with "invalid
     * parameters" and isMyServiceRunning returns false.
     */
    public Context mContext;

    // The state.
    public final StateEvent mCurrentState = new StateEvent();


    /**
     * Passed to DeviceModelBusiness in initPcm on each start, so a callback set through
     * serviceBack takes effect from the next start onwards.
     */
    public ServiceCallBack callback;


    // The control strategy; Contains the listening objects(iotId or groups).
    public ControlStrategyData controlStrategy;


    // The channel policy.
    public int channelStrategy = 1;

    // Whether the app is in the foreground; updated by the lifecycle callbacks.
    public AtomicBoolean isAppForegrounded = new AtomicBoolean(true);


    // Push controller
    public IDeviceController controller;


    /**
     * 群设备主控端
     */
    public GroupDeviceController groupDeviceController;

    /**
     * 单设备主控端
     */
    public SingleDeviceController singleDeviceController = new SingleDeviceController();


    /// --- Callbacks waiting for the start/stop result.
    public SoftReference<IRhythmCallback> hacky_StarterReference = null;
    /**
     * Held softly so the SDK does not keep the caller alive. If the GC clears one, the result is
     * seen only through mCurrentState. Each is cleared once its result has been delivered.
     */
    public SoftReference<IRhythmCallback> hacky_StopperReference = null;


    // The frequency count passed to the Visualizer.
    public int frequencyNumber = 60;

    // The next notify time, used to control frequency of notification;
    public long nextFrequencyNotify = 0;

    // The minimum interval between two non-tap frequency notifications.
    public long frequencyNotifyInterval = 100;


    // The result for notification.
    public final FrequencyEvent frequencyEvent = new FrequencyEvent();


    /**
     * 算法策略（设备效果）
     */
    public AlgorithmStrategyData mAlgorithmStrategy = null;


    /**
     * Created lazily in start() and reused across starts. onStop sets them back to null, so the
     * next start builds fresh ones.
     */
    public IPanelEventCallback eventCallback = null;
    public IPanelGroupEventCallback groupEventCallback = null;

    /**
     * When true, tryToStart reports success and state 2 without starting RhythmService.
     */
    public boolean isPm = false;


    // Construct method.
    public RhythmBusiness(Context context) {
        // The context from the first getInstance call is kept for the life of the singleton.
        mContext = context;

        // Posted as sticky so that subscribers registering later still receive the current state
        // at once.
        RhythmSDK.eventBus.postSticky(mCurrentState);
    }


    // The instance.
    public static RhythmBusiness getInstance(Context context) {
        // Double-checked locking on a volatile field creates only one instance. Contexts passed in
        // later calls are ignored.
        if (sInstance == null) {
            synchronized (RhythmBusiness.class) {
                if (sInstance == null) {
                    sInstance = new RhythmBusiness(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Single device DeviceEvent callback.
     *
     * @return
     */
    private IPanelEventCallback getPanelEventCallback() {
        // Forwards panel pushes to onNotify, which filters them by method, iotId and groupId.
        final IPanelEventCallback eventCallback = new IPanelEventCallback() {
            @Override
            public void onNotify(String identity, String method, Object msg) {
                RhythmBusiness.this.onNotify(identity, method, msg);
            }
        };
        return eventCallback;
    }


    /**
     * Group device DeviceEvent callback.
     *
     * @return
     */
    private IPanelGroupEventCallback getPanelGroupEventCallback() {
        // Built the same way as the single-device callback; the same filtering in onNotify
        // separates group pushes by groupId.
        final IPanelGroupEventCallback eventCallback = new IPanelGroupEventCallback() {
            @Override
            public void onNotify(String identity, String method, Object msg) {
                RhythmBusiness.this.onNotify(identity, method, msg);    // Single device and group device use the same notify.
            }
        };
        return eventCallback;
    }


    // Init the Pcm data receiver; 初始化PCM数据接收
    private void initPcm() {

        // The service callback is set before the visualizer starts. frequencyNumber must already
        // hold the value start() copied from its param, because it becomes the visualizer's
        // frequency length.
        DeviceModelBusiness.getInstance().setServiceCallBack(callback);

        Visualizer.StartParam param = new Visualizer.StartParam();
        param.frequenceLength = frequencyNumber;
        RhythmSDK.mVisualizer.start(param);
    }


    /**
     * 判断本站服务是否启动
     *
     * @return
     */
    private boolean isMyServiceRunning() {
        // Scans the running services for the RhythmService class name. stop() uses the answer to
        // choose between stopping the service and finishing directly; the lifecycle handlers use
        // it to decide whether to notify the service.
        if (mContext == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (RhythmService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Wraps any value under the key "result". A JSONException is only printed, and the object then
     * comes back empty.
     */
    public static JSONObject objectToJson(Object object) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("result", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }


    /**
     * Releases the visualizer, as opposed to the per-session stop done in onStop.
     */
    private void onDestroy() {
        ALog.w(DEBUG_TAG, "onDestroy: ");
        if (RhythmSDK.mVisualizer != null) {
            RhythmSDK.mVisualizer.uninit();
        }
    }


    /**
     * Single device and group device use the same notify.
     *
     * @param identity
     * @param method
     * @param msg
     */
    private void onNotify(String identity, String method, Object msg) {

        // Only property pushes can end a session; every other push method is ignored.
        if (!"/app/down/thing/properties".equals(method)) {
            return;
        }

        // A push for a device other than the current session's iotId is ignored. When no session
        // has set an iotId, only a null identity matches.
        if (!Objects.equals(mCurrentState.iotId, identity)) {
            return;
        }

        try {
            // A message that is not a JSON object fails the cast. The exception is caught below,
            // logged, and the push is ignored.
            com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) JSON.parse(msg.toString());

            //If mCurrentState.groupId is set, then it's a group rhythm.
            if (!TextUtils.isEmpty(mCurrentState.groupId)) {
                // A group session also requires the push's groupId to match. A single-device
                // session has an empty groupId and skips this check.
                if (!Objects.equals(mCurrentState.groupId, jsonObject.get("groupId"))) {
                    return;
                }
            }

            // If "items" is absent, subObject is null and the next access throws. The catch below
            // turns that into a log line.
            com.alibaba.fastjson.JSONObject subObject = jsonObject.getJSONObject("items");

            //属性未上报时默认为1
            int shiningMode = 1;
            int shiningSwitch = 1;
            // A property left out of the push keeps its default of 1, while a property present
            // without "value" counts as 0. For example, {"LightSwitch":{"value":0}} gives switch 0
            // and mode 1, so the check below fails and the session stops. An empty items object
            // gives 1 and 1, so nothing happens.
            if (subObject.containsKey("LightMode")) {
                com.alibaba.fastjson.JSONObject lightMode = subObject.getJSONObject("LightMode");
                shiningMode = lightMode.containsKey("value") ? lightMode.getIntValue("value") : 0;
            }

            if (subObject.containsKey("LightSwitch")) {
                com.alibaba.fastjson.JSONObject lightSwitch = subObject.getJSONObject("LightSwitch");
                shiningSwitch = lightSwitch.containsKey("value") ? lightSwitch.getIntValue("value") : 0;
            }

            ALog.i(DEBUG_TAG, JSON.toJSONString(subObject));

            //灯开着且模式为1，不处理
            if (shiningSwitch == 1 && shiningMode == 1) {
                ALog.i(DEBUG_TAG, "light on or light mode is 1");
                return;
            }

            // State 0 is what every stop path posts, so a push that arrives after stopping does
            // not trigger a second stop.
            if (mCurrentState.rhythmState == 0) {
                ALog.w(DEBUG_TAG, "onNotify(): stopping or already stop");
                return;
            }

            // This replaces any stop callback the app had registered, so only this logging
            // callback hears the result.
            stop(new IRhythmCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    ALog.d(DEBUG_TAG, String.format("onNotify(): %s", data.toString()));
                }

                @Override
                public void onFailure(String msg) {
                    ALog.e(DEBUG_TAG, "onNotify()", msg);
                }
            });
        } catch (Exception e) {
            ALog.e(DEBUG_TAG, "onNotify()", e.getMessage());
        }
    }


    /**
     * onStop()
     */
    private void onStop() {

        // Unregistering stops RecordResult and other events from reaching this object once the
        // session has ended.
        if (RhythmSDK.eventBus.isRegistered(this)) {
            RhythmSDK.eventBus.unregister(this);
        }

        // Once the observer is removed, moving the app to the background or foreground no longer
        // sends actions to the service.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);

        if (DeviceModelBusiness.getInstance().panelGroup != null) {

            DeviceModelBusiness.getInstance().panelGroup.unsubAllEvents(null, null);
        }


        // A group session also stops the device sequence and drops its controller. The next
        // successful group start then creates a new GroupDeviceController.
        if (controlStrategy != null && "groupDevice".equals(controlStrategy.controlStrategyType)) {
            //退出群控的时候，清理所有的设备脚本，stop状态
            destroyGroupData();
        }

        if (DeviceModelBusiness.getInstance().panelDevice != null) {

            DeviceModelBusiness.getInstance().panelDevice.unsubAllEvents(null, null);
            // Both panel types have their event subscriptions removed, and the single-device panel
            // is also uninitialised, before the callbacks are cleared.
            DeviceModelBusiness.getInstance().panelDevice.uninit();
        }

        // Cleared so that the next start() creates new callback instances.
        this.eventCallback = null;
        this.groupEventCallback = null;


        try {
            // Failures are only logged, so the earlier teardown steps stand whatever happens here.
            RhythmSDK.mVisualizer.stop();
        } catch (Exception e) {
            ALog.e(DEBUG_TAG, "stop()", e.getMessage());
        }
    }


    /**
     * When set, rhythmic-tap events go to this controller instead of the single or group device
     * controller.
     */
    public void setController(IDeviceController c) {
        this.controller = c;
    }

    /**
     * Stored here; handed to DeviceModelBusiness in initPcm.
     */
    public void serviceBack(ServiceCallBack callback) {
        this.callback = callback;
    }


    /**
     * Stops the device sequence through DeviceModelBusiness and drops the group controller.
     */
    private void destroyGroupData() {
        DeviceModelBusiness.getInstance().stopSequence();
        groupDeviceController = null;
    }

    /**
     * 起服务
     */
    private void startInternally() {
        // The lifecycle observer and the bus subscription are added before the service starts, so
        // lifecycle changes and the RecordStarter result can reach this object.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        if (!RhythmSDK.eventBus.isRegistered(this)) {
            RhythmSDK.eventBus.register(this);
        } else {
            ALog.w(DEBUG_TAG, "eventBus isRegistered");
        }

        String iotId = mCurrentState.iotId;
        // Looks up the product key for the service intent. When it is missing, only an error is
        // logged.
        String pk = iotId == null ? null : CACHED_PKs.get(iotId);

        if (pk == null) {
            ALog.e(DEBUG_TAG, "missing pk, iotId: " + iotId);
        }

        Intent intent = new Intent(mContext, RhythmService.class);
        intent.setAction(".rhythm.RhythmService.action.start");
        // Tells the service whether the app was in the foreground when the session started.
        intent.putExtra(".linksdk.rhythm.RhythmService.args.foreground", isAppForegrounded.get());

        // In the foreground a plain startService is used. In the background the intent also
        // carries the iot id and pk, and from Android O onwards startForegroundService is
        // required, because background apps cannot start plain services there.
        if (isAppForegrounded.get()) {
            mContext.startService(intent);
        } else {
            intent.putExtra(".DummyRNActivity.iot_id", iotId);
            intent.putExtra(".rhythm.DummyRNActivity.pk", pk);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.startForegroundService(intent);
            } else {
                mContext.startService(intent);
            }
        }
    }


    /**
     * A null error means the panel initialised successfully.
     */
    private void tryToStart() {
        tryToStart(null);
    }


    /**
     * ProcessLifecycleOwner sends ON_STOP when the whole app goes to the background. If the
     * service is running, it gets the background action together with the iot id and pk, through
     * startForegroundService on Android O and later.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        ALog.d(DEBUG_TAG, "onAppBackgrounded: ");
        isAppForegrounded.set(false);
        String iotId = mCurrentState.iotId;

        if (isMyServiceRunning()) {
            Intent intent = new Intent(mContext, RhythmService.class);
            // The lookup goes through mCurrentState.iotId, which is the same value as the local
            // iotId read above.
            String pk = iotId != null ? CACHED_PKs.get(mCurrentState.iotId) : null;

            if (pk == null) {
                ALog.e(DEBUG_TAG, "missing pk," + "iotId: " + iotId);
            }

            intent.setAction(".linksdk.rhythm.RhythmService.action.background");
            intent.putExtra(".DummyRNActivity.iot_id", iotId);
            intent.putExtra(".rhythm.DummyRNActivity.pk", pk);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.startForegroundService(intent);
            } else {
                mContext.startService(intent);
            }
        }
    }

    /**
     * Both this method and onAppForegrounded are registered for ON_START, so both run when the app
     * comes to the foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppStart() {
        ALog.d(DEBUG_TAG, "onAppStart: ");
    }

    /**
     * Only logs; no teardown happens here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onAppDestroy() {
        ALog.d(DEBUG_TAG, "onAppDestroy: ");
    }

    /**
     * Sets the foreground flag back to true. A running service gets the foreground action through
     * a plain startService, which is allowed because the app is now in the foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        ALog.d(DEBUG_TAG, "onAppForegrounded: ");
        isAppForegrounded.set(true);

        if (isMyServiceRunning()) {
            ALog.d(DEBUG_TAG, "update current notification");

            Intent intent = new Intent(mContext, RhythmService.class);
            intent.setAction(".linksdk.rhythm.RhythmService.action.foreground");
            mContext.startService(intent);  //Foreground.
        }
    }


    /**
     * 回调start()，然后销毁回调句柄
     *
     * @param event RecordStarter
     */
    @Subscribe
    public void onEvent(RecordStarter event) {

        // On success the callback runs before state 2 is posted. On failure state 0 is posted
        // together with the message. The reference is cleared in both cases.
        if (event.succeed) {
            if (hacky_StarterReference != null && hacky_StarterReference.get() != null) {
                hacky_StarterReference.get().onSuccess(event.result);
            }
            RhythmSDK.eventBus.postSticky(mCurrentState.apply(2));

        } else {
            if (hacky_StarterReference != null && hacky_StarterReference.get() != null) {
                hacky_StarterReference.get().onFailure(event.msg);
            }

            RhythmSDK.eventBus.postSticky(mCurrentState.apply(0, event.msg));
        }

        if (hacky_StarterReference != null) {
            hacky_StarterReference.clear();
        }
    }


    /**
     * 回调stop()，然后销毁回调句柄
     *
     * @param event RecordStopper
     */
    @Subscribe
    public void onEvent(RecordStopper event) {
        // Success posts state 0 before the callback runs; failure leaves the state unchanged.
        // onStop runs in both cases, so the bus subscription and the panels are released even when
        // stopping failed.
        if (event.succeed) {
            RhythmSDK.eventBus.postSticky(mCurrentState.apply(0));

            if (hacky_StopperReference != null && hacky_StopperReference.get() != null) {
                hacky_StopperReference.get().onSuccess(event.result);
            }

        } else {
            if (hacky_StopperReference != null && hacky_StopperReference.get() != null) {
                hacky_StopperReference.get().onFailure(event.msg);
            }
        }

        if (hacky_StopperReference != null) {
            hacky_StopperReference.clear();
        }
        onStop();

    }


    /**
     * 回调 PCM 数据
     *
     * @param event RecordResult
     */
    @Subscribe
    public void onEvent(RecordResult event) {
        // Results that arrive before any control strategy exists are dropped.
        if (controlStrategy == null) {
            ALog.e(DEBUG_TAG, "onEvent()", "controlStrategy = null");
            return;
        }

        Visualizer.Result result = event.result;

        // The HSV floats are truncated toward zero, so 12.9 becomes 12.
        frequencyEvent.Hue = (int) result.hsv[0];
        frequencyEvent.Saturation = (int) result.hsv[1];
        frequencyEvent.Value = (int) result.hsv[2];
        frequencyEvent.isRhythmicTap = result.rhythmicTap;
        // frequencyEvent is a single instance reused for every result, so a subscriber that keeps
        // a reference will see the values of later results.
        frequencyEvent.frequencyData = result.fft;

        int duration = event.result.shinningDuration;
        frequencyEvent.LightDuration = duration;
        // Runs after LightDuration is set, so the device effect can adjust the event for the
        // current duration.
        applyAlgorithmStrategy(duration);

        String controlStrategyType = controlStrategy.controlStrategyType;
        if ("singleDevice".equalsIgnoreCase(controlStrategyType)) {

            // Only the fields for the active mode are written. Fields left over from the other
            // mode keep their earlier values.
            frequencyEvent.iotId = controlStrategy.data.iotId;
            frequencyEvent.channelStrategy = channelStrategy;
        } else if ("groupDevice".equalsIgnoreCase(controlStrategyType)) {

            frequencyEvent.groupId = controlStrategy.data.groupId;
            frequencyEvent.controlMode = controlStrategy.data.controlMode;
            frequencyEvent.channelStrategy = channelStrategy;
        } else {
            ALog.d(DEBUG_TAG, "<------- wrong controlStrategyType ------->");
            return;
        }

        // When rhythmicTap occured, it should be boardcasted with no time interval;
        if (result.rhythmicTap) {
            // Taps are posted without throttling and reset the throttle clock, so the next non-tap
            // result must wait a full interval.
            RhythmSDK.eventBus.post(frequencyEvent);
            nextFrequencyNotify = new Date().getTime();
            // Results reach a device only on taps. A controller set through setController takes
            // priority. Otherwise the single-device controller is used, or the group controller if
            // start() created it, with the controlMode passed along.
            if (controller != null) {
                controller.invokeRhythmService(frequencyEvent);
            } else {
                //只有点节奏才会向云端发送数据
                if ("singleDevice".equals(controlStrategy.controlStrategyType)) {
                    singleDeviceController.invokeRhythmService(frequencyEvent);
                } else if (groupDeviceController != null) {
                    groupDeviceController.invokeRhythmService(frequencyEvent, controlStrategy.data.controlMode);
                }
            }
        } else {
            // The time since the last post is measured against frequencyNotifyInterval. For
            // example, with an interval of 100 ms and a last post at 1000, a result at 1050 is
            // dropped and one at 1100 is posted and becomes the new reference time.
            long now = new Date().getTime();
            if (now - nextFrequencyNotify >= frequencyNotifyInterval) {

                //时间隔已经满足了，重新设置下次计划
                nextFrequencyNotify = now;

                //notify change
                RhythmSDK.eventBus.post(frequencyEvent);
            }
        }
    }

    /**
     * 设备效果设备强度
     *
     * @param duration 灯的闪烁时长
     */
    private void applyAlgorithmStrategy(int duration) {
        // Only a "deviceEffect" strategy changes the event; a "silenceThreshold" strategy is
        // applied solely inside the Visualizer.
        if (mAlgorithmStrategy == null) {
            return;
        }
        //设备效果设备强度
        if ("deviceEffect".equals(mAlgorithmStrategy.algorithmStrategyType)) {
            frequencyEvent.setMode(mAlgorithmStrategy.data.deviceEffectValue, duration);
        }
    }


    /**
     * Logs exceptions thrown inside bus subscribers, including this object's own handlers.
     */
    @Subscribe
    public void onEvent(SubscriberExceptionEvent event) {

        ALog.i(DEBUG_TAG, "=======> Exception <========");
        ALog.i(DEBUG_TAG, "=======> Exception <========");
        ALog.i(DEBUG_TAG, "=======> Exception <========");

        ALog.e(DEBUG_TAG, "causingSubscriber: " + event.causingSubscriber);
        ALog.e(DEBUG_TAG, "causingEvent: " + event.causingEvent);
        ALog.e(DEBUG_TAG, event.throwable.getMessage());
    }


    /**
     * Logs events posted while nothing subscribes to their type.
     */
    @Subscribe
    public void onEvent(NoSubscriberEvent event) {
        ALog.w(DEBUG_TAG, "=======> Warning <========");
        ALog.w(DEBUG_TAG, "=======> Warning <========");
        ALog.w(DEBUG_TAG, "=======> Warning <========");

        ALog.w(DEBUG_TAG, "No subscribers registered for event: ");
        ALog.w(DEBUG_TAG, "originalEvent: " + event.originalEvent);
    }


    /*-------------------------------------------------------------------------------------------------------------------------------------*/


    /**
     * 启动节奏算法;
     * Start the rhythm algorithm.
     *
     * @param param               A bone to transfer necessary parameters;
     * @param rhythmStartCallback 外部程序的回调
     */
    public void start(BoneStartData param, IRhythmCallback rhythmStartCallback) {
        // The outcome is reported through the callback, either directly when the parameters are
        // invalid, or later from tryToStart or the RecordStarter event.
        ALog.w(DEBUG_TAG, "start()" + JSON.toJSONString(param));

        int error = 0;

        // A missing context or param makes the call invalid;
        if (mContext == null || param == null) {
            // Error stays set even if a fallback iotId is found below, so a null param or context
            // always fails.
            error = 1;
        }


        String iotId = param == null ? null : param.getIotId();
        // Without an iotId in the param, the iotId of a previously set control strategy is used.
        if (TextUtils.isEmpty(iotId)) {
            if (controlStrategy != null && controlStrategy.data != null) {
                iotId = controlStrategy.data.iotId;
            }
        }

        // Returns before any state changes, so a failed call leaves the previous session settings
        // untouched.
        if (TextUtils.isEmpty(iotId) || error != 0) {
            if (rhythmStartCallback != null) {
                rhythmStartCallback.onFailure("invalid parameters: " + param);
            }

            return;
        }

        // Param cannot be null here, because a null param set error above and returned. These
        // values replace the tuning used by initPcm and the throttle.
        frequencyNotifyInterval = param.getFrequencyNotifyInterval();
        frequencyNumber = param.getFrequencyNumber();
        channelStrategy = param.getChannelStrategy();

        // With no prior setControlStrategy call, the session defaults to a single-device strategy
        // for this iotId.
        if (controlStrategy == null) {
            controlStrategy = ControlStrategyData.single(iotId);
        }

        String controlType = controlStrategy.controlStrategyType;
        // A single-device strategy usually has no groupId, which makes onNotify skip its group
        // check.
        String groupId = controlStrategy.data != null ? controlStrategy.data.groupId : null;
        mCurrentState.iotId = iotId;
        mCurrentState.groupId = groupId;

        // Replaces any earlier start callback; only the latest caller is told the outcome.
        hacky_StarterReference = new SoftReference<>(rhythmStartCallback);


        // Any type other than "singleDevice" (compared without case) takes the group path below.
        if ("singleDevice".equalsIgnoreCase(controlType)) {
            if (eventCallback == null) {
                eventCallback = getPanelEventCallback();
            }

            // Panel initialisation is asynchronous. Both outcomes continue to tryToStart, and a
            // failure passes its reason on to be reported.
            DeviceModelBusiness.getInstance().initDeviceModelSDK(mContext, iotId, new IPanelCallback() {
                @Override
                public void onComplete(boolean success, Object result) {
                    if (success) {
                        tryToStart();
                    } else {
                        ALog.e(DEBUG_TAG, "DeviceModelBusiness#initDeviceModelSDK()", "device panel init failed");
                        tryToStart("panel init failed");
                    }
                }
            }, eventCallback);
        } else {
            //群控启动
            if (groupEventCallback == null) {
                groupEventCallback = getPanelGroupEventCallback();
            }

            DeviceModelBusiness.getInstance().initPanels(mContext, controlStrategy.data.groupId, new IPanelCallback() {
                @Override
                public void onComplete(boolean success, Object result) {
                    if (success) {
                        // The group controller is created only after the panels succeed, and is
                        // reused until destroyGroupData runs.
                        if (groupDeviceController == null) {
                            groupDeviceController = new GroupDeviceController();
                        }
                        tryToStart();
                    } else {
                        ALog.e(DEBUG_TAG, "DeviceModelBusiness#initPanels()", "group panel init failed");
                        tryToStart("group panel init failed");
                    }
                }
            }, groupEventCallback);
        }
    }

    /**
     * Takes effect on the next tryToStart, which then skips starting the service.
     */
    public void startPm(boolean isPm) {

        this.isPm = isPm;
    }

    /**
     * 停止节奏
     */
    public void stop(IRhythmCallback rhythmStopCallback) {
        ALog.w(DEBUG_TAG, "stop()");

        // Replaces any earlier stop callback. onNotify also calls stop with its own logging
        // callback.
        hacky_StopperReference = new SoftReference<>(rhythmStopCallback);

        // When the service is running, this method does not call the callback; the result arrives
        // through onEvent(RecordStopper), which also runs onStop.
        if (isMyServiceRunning()) {
            mContext.stopService(new Intent(mContext, RhythmService.class));

        } else {


            // When the service is not running and a callback is given, state 0 is posted and
            // success is reported at once; onStop does not run on this path. With a null callback,
            // nothing is posted.
            if (rhythmStopCallback != null) {
                RhythmSDK.eventBus.postSticky(mCurrentState.apply(0));
                rhythmStopCallback.onSuccess(objectToJson("stop succeed, but service is not running"));

                if (hacky_StopperReference != null) {
                    hacky_StopperReference.clear();
                }
            }
        }
    }


    /**
     * @param error 失败原因，null 表示面板初始化成功
     */
    private void tryToStart(String error) {
        // The visualizer is started in all three cases, including when panel initialisation
        // failed.
        initPcm();
        if (error != null) {
            if (hacky_StarterReference != null && hacky_StarterReference.get() != null) {
                hacky_StarterReference.get().onFailure(error);
            }

            RhythmSDK.eventBus.postSticky(mCurrentState.apply(0, error));

        } else if (isPm) {
            if (hacky_StarterReference != null && hacky_StarterReference.get() != null) {
                hacky_StarterReference.get().onSuccess(objectToJson("isPm"));
            }
            RhythmSDK.eventBus.postSticky(mCurrentState.apply(2));
        } else {
            startInternally();
        }
    }


    /**
     * 设定算法策略
     *
     * @param param                  算法策略参数
     * @param algorithmStrategyCallBack 外部程序的回调
     */
    public void setAlgorithmStrategy(AlgorithmStrategyData param, IRhythmCallback algorithmStrategyCallBack) {

        // The strategy is stored before the type is checked. An unknown type therefore still
        // replaces the one read by applyAlgorithmStrategy, which ignores it. The callback is
        // called on every path, so it must not be null.
        this.mAlgorithmStrategy = param;
        String algorithmStrategyType;
        algorithmStrategyType = param.algorithmStrategyType;
        //设备效果设备强度
        if ("deviceEffect".equals(algorithmStrategyType)) {
            int deviceEffectValue = param.data.deviceEffectValue;
            Visualizer.DeviceEffectParam deviceEffectParam =
                    new Visualizer.DeviceEffectParam(deviceEffectValue);

            // The effect value goes to the Visualizer, and applyAlgorithmStrategy also reads it
            // for each result.
            RhythmSDK.mVisualizer.setOption(Visualizer.OPTION_DEVICE_EFFECT, deviceEffectParam);

            algorithmStrategyCallBack.onSuccess(objectToJson("success"));


            //静音阈值
        } else if ("silenceThreshold".equals(algorithmStrategyType)) {
            // The silence threshold is applied only inside the Visualizer; applyAlgorithmStrategy
            // does not use it.
            float silenceThresholdValue = param.data.silenceThresholdValue;
            Visualizer.SilenceThresholdParam silenceThresholdParam =
                    new Visualizer.SilenceThresholdParam(silenceThresholdValue);

            RhythmSDK.mVisualizer.setOption(Visualizer.OPTION_SILENCE_THRESHOLD_RATE, silenceThresholdParam);

            algorithmStrategyCallBack.onSuccess(objectToJson("success"));

        } else {

            algorithmStrategyCallBack.onFailure("unknown algorithmStrategyType: " + algorithmStrategyType);
        }
    }


    /**
     * 控制控制策略:单设备及群设备的选择
     *
     * @param param                    控制策略参数
     * @param controlStrategyCallback  外部程序的回调
     */
    public void setControlStrategy(ControlStrategyData param, final IRhythmCallback controlStrategyCallback) {
        // A null callback, a null param or missing data returns without any report and leaves the
        // current strategy unchanged.
        if (controlStrategyCallback == null) {
            return;
        }
        if (param == null || param.data == null) {
            return;
        }
        String controlStrategyType = param.controlStrategyType;


        //群设备主控端
        if ("groupDevice".equals(controlStrategyType)) {

            // A group strategy needs both a groupId and a controlMode, or it is rejected and not
            // stored.
            if (TextUtils.isEmpty(param.data.groupId) || TextUtils.isEmpty(param.data.controlMode)) {
                controlStrategyCallback.onFailure("setting error");
                return;
            }
            // The strategy is stored before group initialisation finishes, so it stays in place
            // even if initFailure is reported later.
            controlStrategy = param;
            // With no panel devices loaded yet, the group sequence is initialised asynchronously
            // and reported through GroupDeviceInitCallBack. Otherwise success is reported at once,
            // since only the mode changes.
            if (DeviceModelBusiness.getInstance().getPanelDeviceList() == null || DeviceModelBusiness.getInstance().getPanelDeviceList().size() == 0) {
                DeviceModelBusiness.getInstance().initControlModeSequence(mContext, controlStrategy.data.groupId, new GroupDeviceInitCallBack() {
                    @Override
                    public void initFailure(String message) {
                        controlStrategyCallback.onFailure("setting error");
                    }

                    @Override
                    public void initSuccess() {
                        controlStrategyCallback.onSuccess(objectToJson("setting success"));
                    }
                });
            } else {
                controlStrategyCallback.onSuccess(objectToJson("change mode success"));

            }


        } else if ("singleDevice".equals(controlStrategyType)) {

            // A single-device strategy is accepted only with a non-empty iotId.
            if (!TextUtils.isEmpty(param.data.iotId)) {
                controlStrategy = param;
                controlStrategyCallback.onSuccess(objectToJson("setting success"));
            } else {
                controlStrategyCallback.onFailure("setting error");
            }
        } else {
            controlStrategyCallback.onFailure("setting error");

        }
    }

    /**
     * 灯开关设置
     * 0:关、1:开
     */
    public void setShiningSwitch(int shiningSwitch, IRhythmCallback shiningCallback) {
        // Only 0 and 1 set the switch option; any other value leaves the Visualizer switch as it
        // was.
        Visualizer.ShinningSwitchParam shinningSwitchParam = null;
        if (shiningSwitch == 0) {
            shinningSwitchParam = new Visualizer.ShinningSwitchParam(false);
        } else if (shiningSwitch == 1) {
            shinningSwitchParam = new Visualizer.ShinningSwitchParam(true);
        }

        if (shinningSwitchParam != null) {
            RhythmSDK.mVisualizer.setOption(Visualizer.OPTION_SHINNING_SWITCH, shinningSwitchParam);
        }

        int deviceEffectValue;
        // The switch is mapped to a device effect: 1 becomes 0 and every other value becomes 1.
        // For example, 0 gives deviceEffectValue 1 and 2 also gives 1. The result goes through
        // setAlgorithmStrategy, so the callback receives its result.
        deviceEffectValue = (shiningSwitch == 1) ? 0 : 1;
        AlgorithmStrategyData param = new AlgorithmStrategyData();
        param.algorithmStrategyType = "deviceEffect";
        param.data = new AlgorithmStrategyData.Data();
        param.data.deviceEffectValue = deviceEffectValue;
        setAlgorithmStrategy(param, shiningCallback);

    }


    /**
     * 颜色设置
     */
    public void setStyle(Visualizer.Param style, IRhythmCallback colorCallback) {
        // A null callback returns without doing anything, even when a style is given.
        if (colorCallback == null) {
            return;
        }
        if (style == null) {
            colorCallback.onFailure("setting error");
        } else {
            // Every style that is not a SingleColorParam is cast to MultipleColorParam, so any
            // other Param subclass throws a ClassCastException here.
            if (style instanceof Visualizer.SingleColorParam) {
                Visualizer.SingleColorParam singleColorParam = (Visualizer.SingleColorParam) style;
                RhythmSDK.mVisualizer.setOption(Visualizer.OPTION_SINGLE_COLOR, singleColorParam);
                colorCallback.onSuccess(objectToJson("setting success"));
            } else {

                Visualizer.MultipleColorParam multipleColorParam = (Visualizer.MultipleColorParam) style;
                RhythmSDK.mVisualizer.setOption(Visualizer.OPTION_MULTIPLE_COLOR, multipleColorParam);
                colorCallback.onSuccess(objectToJson("setting success"));
            }
        }
    }
}
