// Stand-in for the SDK's debug performance overlay: there is no overlay here; start() only logs.
package com.aliyun.iot.aep.sdk.performance;

import android.content.Context;
import android.util.Log;

public class FloatWindowHelper {
    private static FloatWindowHelper instance;

    public static synchronized FloatWindowHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FloatWindowHelper();
        }
        return instance;
    }

    public void start() {
        Log.d("FloatWindowHelper", "no performance overlay in this build");
    }
}
