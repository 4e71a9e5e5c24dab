/*
 * onCreate runs in every process of the app, so the process check stops all work outside the main
 * one. The remaining steps run in a fixed order on the main thread: logging, the optional leak
 * monitor, the request tracker, the sign-in adapter, the device helper, the provisioning route,
 * plugins, then modules. Only after these, and only when hasConsent finds a stored flag, are the
 * SDKs started and the ready broadcast queued.
 */
package com.aliyun.iot.ilop;

import android.content.Context;
import android.content.Intent;

import com.aliyun.iot.SDKHelper;
import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientImpl;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.framework.config.AConfigure;
import com.aliyun.iot.aep.sdk.framework.utils.BroadCastUtil;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.oa.OALoginAdapter;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.debugcanary.DebugTestHelper;
import com.aliyun.iot.ilop.startpage.list.main.utils.APIClientTracker;
import com.aliyun.iot.modules.base.ModuleManager;
import com.aliyun.iot.utils.DeviceHelper;
import com.aliyun.iot.utils.SpUtil;

import unnamed.PluginBootstrap;

/**
 * Process start-up: logging, the sign-in adapter and the router's handlers always; the SDKs only once
 * the user has given consent (one of the three flags StartActivity also reads). When the SDKs are
 * up, ACTION_OA_INIT_DONE tells StartActivity to route at once.
 */
public class ILOPApplication extends AApplication {
    public static final String TAG = "ILOPApplication";
    public static final String ACTION_OA_INIT_DONE = "ACTION_OA_INIT_DONE";

    @Override
    public void onCreate() {
        super.onCreate();
        // Other processes (push, services) skip the app's start-up work.
        if (!getPackageName().equals(ApplicationHelper.getProcessName(this, android.os.Process.myPid()))) {
            return;
        }
        // This is the first step, so every later step can already log.
        ILog.initLog(this);
        // The leak monitor the debug menu switches on ("memory_leak" = "1"), from the next process start.
        if ("1".equals(AConfigure.getInstance().getSpConfig("memory_leak"))) {
            DebugTestHelper.getInstance().initLeak(this);
        }
        // Logs every cloud request and answer.
        IoTAPIClientImpl.getInstance().registerTracker(new APIClientTracker());
        // SDKHelper.initOAUI plugs the sign-in pages into this adapter.
        LoginBusiness.setLoginAdapter(new OALoginAdapter(this));
        DeviceHelper.init();
        // page/provision opens the provisioning wizard.
        com.aliyun.iot.ilop.page.deviceadd.qrcode.ProvisionRouterHelper.registerPage();
        // Plugin pages: URL handlers, preset plugins, caches.
        PluginBootstrap.init(this, "release", "release", IoTSmart.getLanguage());
        // The cloud modules (homes, rooms, devices ...) are found and registered in the background.
        ModuleManager.getInstance().init();

        // With no flag stored, as on a first launch, the SDKs are not started here and no
        // broadcast is sent.
        if (hasConsent(this)) {
            // Runs synchronously, so the SDKs are up before the queued broadcast can run.
            SDKHelper.init(this);
            // Sent from the main loop, after the launcher activity has registered for it.
            ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    ILog.d(TAG, "init done");
                    // Sent with the application as context, so it needs no live activity.
                    BroadCastUtil.sendBroadcast(ILOPApplication.this, new Intent(ACTION_OA_INIT_DONE));
                }
            });
        }
    }

    public static boolean hasConsent(Context context) {
        // Any one of the three flags counts as consent; each reads as false when it was never
        // written.
        return SpUtil.getBoolean(context, "commit_china_mainland_agreement", false)
                || SpUtil.getBoolean(context, "commit_overseas_agreement", false)
                || SpUtil.getBoolean(context, "is_init_sdk", false);
    }
}
