/*
 * Assigns the app's page classes to static fields of OpenAccountUIConfigs, so the sign-in UI opens
 * them in place of its defaults. The change holds for the whole process and only affects pages
 * launched after it.
 */
package com.aliyun.iot.aep.oa;

import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIConfigs;
import com.aliyun.iot.aep.oa.page.OALoginActivity;
import com.aliyun.iot.aep.oa.page.OARegisterActivity;
import com.aliyun.iot.aep.oa.page.setcode.OASetCodeActivity;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.aep.sdk.login.oa.OALoginAdapter;

/**
 * Plugs the app's account pages into the sign-in UI: its login and register pages, and its code
 * page for the password reset. The password pages stay the sign-in SDK's own. Called by
 * reflection from SDKHelper.initOAUI once the OpenAccount login adapter is installed.
 */
public class OAUIInitHelper {
    public static final String TAG = "OA-OAUIInitHelper";

    /** debug: log the pages plugged in. */
    public static void initConfig(OALoginAdapter adapter, boolean debug) {
        OpenAccountUIConfigs.AccountPasswordLoginFlow.loginActivityClazz = OALoginActivity.class;
        OpenAccountUIConfigs.MobileRegisterFlow.mobileRegisterActivityClazz = OARegisterActivity.class;
        // Only the code-check step of the phone reset flow is replaced.
        OpenAccountUIConfigs.MobileResetPasswordLoginFlow.checkCodeActivityClazz = OASetCodeActivity.class;
        // adapter is used only in this log line.
        if (debug) {
            ALog.d(TAG, "account pages set for adapter " + adapter);
        }
    }
}
