/*
 * Runs app-start setup only in the main process: onCreate compares the current process name with
 * the package name and returns early in any other process. In the main process it first sets up
 * log upload and then the Breeze client, and timing markers from InitSDKTimeUtil bracket each
 * step. It then empties the shared product list. The configured Breeze instance is kept in a field
 * and read back through getIBreeze.
 */
package com.aliyun.iot.ilop;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.framework.sdk.SDKManager;
import com.aliyun.iot.breeze.api.Config;
import com.aliyun.iot.breeze.api.Factory;
import com.aliyun.iot.breeze.api.IBreeze;
import com.aliyun.iot.vital.InitSDKTimeUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Application 辅助类
 */
public class ApplicationHelper {
    /**
     * Static and shared across the app; onCreate empties it in the main process.
     */
    public static List<Object> globalProductList = new ArrayList<>();

    public IBreeze breeze;

    private void _initOtherSdk(AApplication application) {
        SDKManager.prepareForInitSdk(application);
        SDKManager.init_underUiThread(application);
    }

    /**
     * Finds the name of the process with the given pid among the running app processes. Returns
     * null when the activity service or the process list is unavailable, or when no entry matches.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        if (am == null) {
            return null;
        }

        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    private void init(AApplication application) {
        InitSDKTimeUtil.getInstance().markTime("initUploaLog");
        ILog.initUploaLog(application);
        InitSDKTimeUtil.getInstance().markTime("initUploaLogStop");
        InitSDKTimeUtil.getInstance().markTime("initBleOTA");
        initBleOTA(application);
        InitSDKTimeUtil.getInstance().markTime("initBleOTAStop");
    }

    /**
     * OTA
     *
     * @param application
     */
    private void initBleOTA(AApplication application) {
        // Stored before configuring, because configure is reached through getIBreeze.
        IBreeze breeze = Factory.createBreeze(application);
        setBreeze(breeze);
        // Debug mode and logging are switched off; the log level lets only WARN and above through.
        Config config = new Config.Builder()
                .debug(false)
                .log(false)
                .logLevel(Log.WARN)
                .build();
        getIBreeze().configure(config);
    }

    private void setBreeze(IBreeze breeze) {
        this.breeze = breeze;
    }

    public IBreeze getIBreeze() {
        return breeze;
    }

    public void onCreate(AApplication application) {
        String packageName = application.getPackageName();
        String processName = getProcessName(application, android.os.Process.myPid());
        // An unknown (null) process name also fails this check, so setup is skipped in that case
        // too.
        if (!packageName.equals(processName)) {
            return;
        }

        init(application);
        globalProductList.clear();
    }
}
