// Stand-in for the thing-model SDK's background schedule (periodic local device refresh): devices
// are stand-ins, so it only keeps whether the schedule runs.
package com.aliyun.iot.aep.sdk.init;

import android.app.Application;
import android.util.Log;

public class ThingModuleSDKDelegate {
    public static final String TAG = "ThingModuleSDKDelegate";
    private static boolean sScheduled;

    public static void startSchedule(Application application) {
        sScheduled = true;
        Log.d(TAG, "startSchedule");
    }

    public static void stopSchedule() {
        sScheduled = false;
        Log.d(TAG, "stopSchedule");
    }

    public static void resetForTests() {
        sScheduled = false;
    }
}
