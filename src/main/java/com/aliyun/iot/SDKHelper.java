/*
 * Brings up the app's SDK stack in three ordered stages: configuration and social-login keys, then
 * crash reporting, IoT SDK, user tracking, shortcuts and language, then login UI, logout handling,
 * app config values and the rhythm service. The IoT SDK setup fills one InitConfig with push keys
 * from string resources and environment values from GlobalConfig, the edition and Env overrides
 * before IoTSmart.init consumes it. A region-change listener re-runs the tracking and crash setup,
 * which return early while no region is stored. When the credential token goes invalid in the main
 * process, a background task logs out, resets widgets and scanning, broadcasts the result, routes
 * to the login page and wipes cached user data.
 */
package com.aliyun.iot;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.openaccount.ConfigManager;
import com.aliyun.alink.linksdk.extbone.BoneRhythmFactory;
import com.aliyun.alink.linksdk.rhythm.RhythmSDK;
import com.aliyun.alink.linksdk.rhythm.RhythmService;
import com.aliyun.alink.linksdk.tmp.api.DeviceManager;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DiskLruHelper;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.aep.sdk.bridge.core.BoneServiceFactoryRegistry;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.framework.config.AConfigure;
import com.aliyun.iot.aep.sdk.framework.config.GlobalConfig;
import com.aliyun.iot.aep.sdk.framework.region.RegionInfo2;
import com.aliyun.iot.aep.sdk.framework.region.RegionManager;
import com.aliyun.iot.aep.sdk.login.ILogoutCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.oa.OALoginAdapter;
import com.aliyun.iot.aep.sdk.shortcut.external.BoneShortcutHelper;
import com.aliyun.iot.component.find.service.ILopScanHelper;
import com.aliyun.iot.component.find.ui.DeviceFindUISDKHelper;
import com.aliyun.iot.customize.Customize;
import com.aliyun.iot.datamanager.DataManager;
import com.aliyun.iot.debug.Env;
import com.aliyun.iot.deviceadd.manager.BoneDeviceAddManagerFactory;
import com.aliyun.iot.ilop.ApplicationHelper;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.ut.UTUserTrack;
import com.aliyun.iot.utils.AppWidgetHelper;
import com.aliyun.iot.utils.BroadcastHelper;
import com.aliyun.iot.utils.CacheUtils;
import com.aliyun.iot.utils.CrashHelper;
import com.aliyun.iot.utils.EditionUtil;
import com.aliyun.iot.utils.SpUtil;
import com.aliyun.iot.utils.UserHomeCachHelper;
import com.aliyun.iot.utils.language.LanguageHelper;
import com.facebook.FacebookSdk;

import java.lang.reflect.Method;
import java.util.List;

import unnamed.AppConfigStore;

public class SDKHelper {
    public static final String KEY_INIT_SDK_STATE = "keySdkInitState";
    public static final String TAG = "SDKHelper";

    /**
     * A null application makes the whole call a no-op; otherwise the three stages run in a fixed
     * order, so configuration and auth keys exist before the SDKs start.
     */
    public static void init(final AApplication application) {
        if (application == null) {
            return;
        }

        preInit(application);

        // 初始化SDK接口
        onInit(application);

        //  进程启动完成
        postInit(application);
    }

    /**
     * 执行init前调用
     *
     * @param application
     */
    public static void preInit(AApplication application) {
        // 初始化configure
        AConfigure.getInstance().init(application);
        // Login provider ids are set here, ahead of onInit, so they are in place before
        // IoTSmart.init runs.
        initAuth(application);
    }

    /**
     * 在init的时候执行
     *
     * @param application
     */

    public static void onInit(AApplication application) {
        // Crash reporting is tried before IoTSmart.init; with no stored region it returns early
        // and is retried by the region listener registered in initIoTSmart.
        initCrashApi(application);
        initIoTSmart(application);
        initUT(application);
        initBoneShortcut(application);
        LanguageHelper.initLanguage();
    }

    public static final void initBoneShortcut(final Application application) {
        BoneShortcutHelper.getInstance().initialize(application, Customize.getInstance().isCustomized());
    }


    /**
     * 执行init后调用
     *
     * @param application
     */
    @SuppressLint("ResourceType")
    public static void postInit(AApplication application) {
        initLinkVisual(application);
        initOAUI();
        registerLogoutHandler(application);
        // The color resource id is read through getString, which is why the method carries the
        // ResourceType lint suppression.
        AppConfigStore.setValue("primaryColor",  application.getResources().getString(R.color.color_custom_action));
        // Non-customized builds get a fixed appCode, while customized builds keep whatever value
        // they have.
        if (!Customize.getInstance().isCustomized()) {
            AppConfigStore.setValue("appCode",  "iLopApp");
        }

        initRhythm(application);
        new ApplicationHelper().onCreate(application);

    }

    /**
     * Calls OAUIInitHelper.initConfig by reflection only when the current login adapter is an
     * OALoginAdapter; if that class or method cannot be loaded, the exception is printed and
     * startup continues.
     */
    public static void initOAUI() {
        if (LoginBusiness.getLoginAdapter() == null) {
            return;
        }

        if (LoginBusiness.getLoginAdapter() instanceof OALoginAdapter) {
            try {
                Class cls = Class.forName("com.aliyun.iot.aep.oa.OAUIInitHelper");
                Method md = cls.getMethod("initConfig", OALoginAdapter.class, boolean.class);
                md.invoke(null, LoginBusiness.getLoginAdapter(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The rhythm bridge factory is registered after RhythmSDK.init so the bridge has a running SDK
     * to work with.
     */
    public static void initRhythm(AApplication application) {
        RhythmSDK.init(application);
        //扩展桥接方
        BoneServiceFactoryRegistry.register(new BoneRhythmFactory());
    }

    /**
     * Skipped for customized builds, when no region is stored, or when Customize reports feature
     * 10003 disabled. Non-public editions send mDebug true and use the debug app key; public
     * editions send false and the release key.
     */
    public static void initCrashApi(AApplication application) {
        if (Customize.getInstance().isCustomized()) {
            return;
        }
        if (isNoRegionSet()) {
            return;
        }
        if (!Customize.getInstance().isEnable(10003)) {
            return;
        }
        ALog.d(TAG, "initCrashApi");
        boolean isOfficial = !EditionUtil.isPublicEdition();
        boolean isChinaRegion = RegionManager.isChinaRegion();
        Bundle params = new Bundle();
        params.putBoolean("mEnableStatReport", true);
        params.putBoolean("mDebug", isOfficial);
        params.putBoolean("enableUnexpLog", true);
        CrashHelper.init(
                application,
                EditionUtil.isPublicEdition() ? "cloudintelligen" : "cloudintelligendebug",
                params,
                isChinaRegion);
    }

    /**
     * Tracking starts only when the build is not customized, a region is stored and
     * isEnable(10003) returns false; every other case returns without calling UTUserTrack.
     */
    public static void initUT(AApplication application) {
        if (Customize.getInstance().isCustomized()) {
            return;
        }

        if (isNoRegionSet() || !Customize.getInstance().isEnable(10003)) {
            if (isNoRegionSet()) {
                return;
            }
            UTUserTrack.initUT(application, RegionManager.isChinaRegion());
        }
    }


    /**
     * Returns true both when no region is stored and when the stored region has a null or empty
     * regionId.
     */
    public static boolean isNoRegionSet() {
        RegionInfo2 regionInfo2 = RegionManager.getStoredRegion();
        if (regionInfo2 == null || TextUtils.isEmpty(regionInfo2.regionId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The push and environment settings must be written into initConfig before IoTSmart.init reads
     * it.
     */
    public static void initIoTSmart(final AApplication application) {
        IoTSmart.InitConfig initConfig = new IoTSmart.InitConfig();
        initConfig.setRegionType(0);

        setPushConfig(initConfig);
        setEnv(initConfig);
        //初始化SDK
        IoTSmart.init(application, initConfig);

        // Tracking and crash setup both return early while no region is stored, so this listener
        // lets them start once a region is chosen, and re-runs them on later region changes.
        RegionManager.registerRegionChangeListener(new RegionManager.IRegionChangeListener() {
            @Override
            public void onRegionChange(RegionInfo2 regionInfo) {
                initUT(application);
                initCrashApi(application);
            }
        });

        //扩展桥接方
        BoneServiceFactoryRegistry.register(new BoneDeviceAddManagerFactory());
    }

    /**
     * Each key comes from getString, so a missing resource leaves that field as an empty string
     * instead of throwing.
     */
    public static void setPushConfig(IoTSmart.InitConfig config){
        IoTSmart.PushConfig pushConfig = new IoTSmart.PushConfig();

//FCM厂商推送初始化配置 (google-service.json里面"client"对应的client_id后半部分)
//推荐将配置项都定义为string文件
        pushConfig.fcmApplicationId = getString(R.string.push_fcm_application_id);
//FCM厂商推送项目的sendId, 对应google-service.json中的"project_info"里面的project_number
        pushConfig.fcmSendId = getString(R.string.push_fcm_send_id);

//xiaomi的配置项, 请以apk安装包本身的包名去小米开发者平台申请. 不要用阿里系测试营销平台的包名去申请

        pushConfig.xiaomiAppId = getString(R.string.push_xiaomi_app_id);
        pushConfig.xiaomiAppkey = getString(R.string.push_xiaomi_app_key);

//OPPO厂商推送初始化配置.
        pushConfig.oppoAppKey = getString(R.string.push_oppo_appkey);;
        pushConfig.oppoAppSecret = getString(R.string.push_oppo_app_secret);;

        config.setPushConfig(pushConfig);
        ILog.d(TAG, "initConfig1:" + JSON.toJSONString(config));

    }

    /**
     * Defaults are API env release and product env develop; a public edition switches product env
     * to production, while other editions set bone env to test. A switched Env then overrides each
     * of the three values it holds that is non-empty.
     */
    public static void setEnv(IoTSmart.InitConfig IoTSmart){
        GlobalConfig.getInstance().setApiEnv("release");
        IoTSmart.setProductEnv("develop");
        if(EditionUtil.isPublicEdition()){
            IoTSmart.setProductEnv("production");
        }
        else {
            GlobalConfig.getInstance().setBoneEnv("test");
        }
        Env env = Env.getInstance();
        if (env != null && env.isSwitched()) {
            if (!TextUtils.isEmpty(env.getApiEnv())) {
                GlobalConfig.getInstance().setApiEnv(env.getApiEnv());
            }
            if (!TextUtils.isEmpty(env.getBoneEnv())) {
                GlobalConfig.getInstance().setBoneEnv(env.getBoneEnv());
            }
            if (!TextUtils.isEmpty(env.getProductEnv())) {
                IoTSmart.setProductEnv(env.getProductEnv());
            }
        }
        // Computed but never used
        String https = ("test".equals(GlobalConfig.getInstance().getApiEnv()) ? "test" : "online") + "_" + IoTSmart.getProductEnv();
        // The auth code is the same for every edition and environment.
        GlobalConfig.getInstance().setAuthCode("china_production");

        // Debug logging is decided by the last rule that applies: non-public editions start true,
        // customized builds replace it with their debug-log setting, and a debug edition forces
        // true. For example, a public, customized build with debug logs off that is not a debug
        // edition ends with false.
        if (!EditionUtil.isPublicEdition()) {
            IoTSmart.setDebug(true);
        } else {
            IoTSmart.setDebug(false);
        }


        if (Customize.getInstance().isCustomized()) {
            IoTSmart.setDebug(Customize.getInstance().isEnableDebugLog());
        }


        if (EditionUtil.isDebugEdtion()) {
            IoTSmart.setDebug(true);
        }

        // The logged JSON shows the final config after all overrides have been applied.
        ILog.d(TAG, "initConfig2:" + JSON.toJSONString(IoTSmart));
    }

    /**
     * Twitter, Google and Facebook ids are pushed into the OpenAccount ConfigManager, and the
     * Facebook id is also given to FacebookSdk, so both read the same value.
     */
    public static void initAuth(AApplication application) {
        ConfigManager.getInstance().setTwitterConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
        ConfigManager.getInstance().setGoogleClientId(application.getResources().getString(R.string.google_id));
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
        ConfigManager.getInstance().setFacebookId("YOUR_FACEBOOK_APP_ID");
    }




    public static void initLinkVisual(AApplication application) {
    }

    /**
     * If the credential manager cannot be obtained or is null, no listener is installed and token
     * expiry triggers nothing here.
     */
    public static void registerLogoutHandler(final AApplication application) {

        IoTCredentialManageImpl ioTCredentialManageImpl;
        try {
            ioTCredentialManageImpl = IoTCredentialManageImpl.getInstance(application);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (null == ioTCredentialManageImpl) {
            return;
        }

        // Only the process whose name equals the package name gets the listener; if the name
        // lookup returns null, the equals check fails and the method returns.
        String processName = getProcessName(application, android.os.Process.myPid());
        String pkgName = application.getPackageName();
        // 定义需要推送token的进程
        if (!pkgName.equals(processName)) {
            return;
        }

        IoTCredentialManageImpl.getInstance(application).setIotTokenInvalidListener(new IoTCredentialManageImpl.IoTTokenInvalidListener() {
            @Override
            public void onInvalid() {
                // Logout and cache clearing run through ThreadTools instead of inside the listener
                // callback.
                ThreadTools.submitTask(new Runnable() {
                    @Override
                    public void run() {
                        LoginBusiness.logout(new ILogoutCallback() {
                            @Override
                            public void onLogoutSuccess() {
                                // The success path and the failure path run the same cleanup steps
                                // and differ only in the boolean sent with the logout broadcast.
                                ALog.e(TAG, "logout success");
                                //结束轮询
                                ILopScanHelper.getHelper().stopLoopScan();

                                //清除widget
                                AppWidgetHelper.getInstance(application).refresh();

                                //通知
                                BroadcastHelper.sendBroadcast(application.getApplicationContext(),
                                        "IoTCredentialManageImpl.IoTTokenInvalidListener",
                                        "logout",
                                        true);

                                //跳转到登录界面
                                Router.getInstance().toUrl(application.getApplicationContext(), "https://com.aliyun.iot.ilop/page/loginWelcome");
                                // Clearing user caches comes after routing to the login page on
                                // both paths.
                                loginoutClearCache();
                            }
                            @Override
                            public void onLogoutFailed(int i, String s) {
                                ALog.e(TAG, "logout failed");
                                //结束轮询
                                ILopScanHelper.getHelper().stopLoopScan();

                                //清除widget
                                AppWidgetHelper.getInstance(application).refresh();

                                //通知
                                BroadcastHelper.sendBroadcast(application.getApplicationContext(),
                                        "IoTCredentialManageImpl.IoTTokenInvalidListener",
                                        "logout",
                                        false);

                                //跳转到登录界面
                                Router.getInstance().toUrl(application.getApplicationContext(),"https://com.aliyun.iot.ilop/page/loginWelcome");
                                loginoutClearCache();

                            }
                        });
                        //清除缓存
                        CacheUtils.clearBoneCache();
                    }
                }, true);
            }
        });
    }

    /**
     * Scans the running processes for a matching pid and returns null when the ActivityManager or
     * the process list is unavailable, or when no entry matches.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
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

    /**
     * Reads the resource through the AApplication singleton; any failure is printed and an empty
     * string is returned, so callers never see an exception.
     */
    public static String getString(int resId) {
        String str = "";
        try {
            Application application = AApplication.getInstance();
            str = application.getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * All steps share one try block, so an exception stops the remaining steps and is only logged.
     * The rhythm service is stopped first, then the scene and device disk caches, device data,
     * home id, shared preferences, product list and DataManager are cleared.
     */
    public static void loginoutClearCache() {
        try {
            //停止后台服务
            stopRhythm();
            //清除缓存
            DiskLruHelper mydevice = new DiskLruHelper("scene_list_cache", 1);
            mydevice.clearCache();
            DiskLruHelper device = new DiskLruHelper("mydevicemodel_cache", 1);
            device.clearCache();
            DeviceManager.getInstance().clearBasicDataList();
            UserHomeCachHelper.homeID = "";
            SpUtil.clean(AApplication.getInstance());
            ApplicationHelper.globalProductList.clear();
            DataManager.clear();
            // Customized builds stop here, skipping the tracking log upload, the account reset and
            // the device-find cache cleanup.
            if (Customize.getInstance().isCustomized()) {
                return;
            }
            UTUserTrack.saveAndUploadLogs(AApplication.getInstance());
            UTUserTrack.updateUserAccount("", "");

            DeviceFindUISDKHelper.getInstance().cleanShowCachMacs();
        } catch (Exception ex) {
            ILog.e(TAG, ex.toString() + "");
        }
    }

    /**
     * Stops RhythmService through the application context; a failure is logged and not rethrown,
     * so loginoutClearCache goes on to the cache steps.
     */
    public static void stopRhythm() {
        try {
            ALog.w(TAG, "force to stop rhythm service");
            Context applicationContext = AApplication.getInstance().getApplicationContext();
            applicationContext.stopService(new Intent(applicationContext, RhythmService.class));
        } catch (Exception ex) {
            ALog.e(TAG, "stop failed" + "\n" + ex.getMessage());
        }
    }
}
