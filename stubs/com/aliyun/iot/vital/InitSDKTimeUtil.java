// Stand-in for the start-up timing probe: logs each mark with the time since the previous one.
package com.aliyun.iot.vital;

import android.os.SystemClock;
import android.util.Log;

public class InitSDKTimeUtil {
    public static final String TAG = "InitSDKTimeUtil";
    private static final InitSDKTimeUtil INSTANCE = new InitSDKTimeUtil();
    private long mLast = SystemClock.elapsedRealtime();

    public static InitSDKTimeUtil getInstance() {
        return INSTANCE;
    }

    public synchronized void markTime(String mark) {
        long now = SystemClock.elapsedRealtime();
        Log.d(TAG, mark + " +" + (now - mLast) + " ms");
        mLast = now;
    }

    public static synchronized void resetForTests() {
        INSTANCE.mLast = SystemClock.elapsedRealtime();
    }
}
