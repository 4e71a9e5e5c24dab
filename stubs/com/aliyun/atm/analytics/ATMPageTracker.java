// Stand-in for the analytics page tracker: analytics are not rebuilt, so page appear/disappear is logged.
package com.aliyun.atm.analytics;

import android.util.Log;

public class ATMPageTracker {
    public static final String TAG = "ATMPageTracker";
    private static final ATMPageTracker INSTANCE = new ATMPageTracker();

    public static ATMPageTracker getInstance() {
        return INSTANCE;
    }

    public void pageAppear(String page) {
        Log.d(TAG, "pageAppear " + page);
    }

    public void pageDisAppear(String page) {
        Log.d(TAG, "pageDisAppear " + page);
    }
}
