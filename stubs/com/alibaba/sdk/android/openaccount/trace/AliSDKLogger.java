// Stand-in for the sign-in SDK's logger: writes to android.util.Log.
package com.alibaba.sdk.android.openaccount.trace;

import android.util.Log;

public class AliSDKLogger {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
