// Stand-in for the SDK's module initialiser: the SDK modules are not rebuilt, so the two init
// stages only log that they ran.
package com.aliyun.iot.aep.sdk.framework.sdk;

import android.app.Application;
import android.util.Log;

public class SDKManager {
    public static final String TAG = "SDKManager";

    public static void prepareForInitSdk(Application application) {
        Log.d(TAG, "prepareForInitSdk " + application.getPackageName());
    }

    public static void init_underUiThread(Application application) {
        Log.d(TAG, "init_underUiThread " + application.getPackageName());
    }
}
