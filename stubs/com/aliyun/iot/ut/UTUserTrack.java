// Stand-in for the usage-tracking (UT) SDK: analytics are not rebuilt, so each call is logged.
package com.aliyun.iot.ut;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class UTUserTrack {
    public static final String TAG = "UTUserTrack";

    public static void initUT(Application application, boolean isChinaRegion) {
        Log.d(TAG, "initUT china=" + isChinaRegion);
    }

    public static void userLogin() {
        Log.d(TAG, "userLogin");
    }

    public static void updateUserAccount(String nick, String userId) {
        Log.d(TAG, "updateUserAccount " + nick + " " + userId);
    }

    /**
     * record only logs here; the real SDK sends the event to usage tracking.
     */
    public static void record(String event, java.util.Map<String, String> properties) {
        Log.d(TAG, "record " + event + " " + properties);
    }

    public static void saveAndUploadLogs(Context context) {
        Log.d(TAG, "saveAndUploadLogs");
    }
}
