// Stand-in for the sign-in SDK's helpers: network check and running a task once the SDK is ready (the stand-in
// needs no start-up, so at once).
package com.alibaba.sdk.android.openaccount.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.alibaba.sdk.android.openaccount.callback.FailureCallback;

public class CommonUtils {
    /** Runs the task on the calling thread; the callback would hear of a failed SDK start, which cannot occur. */
    public static void startInitWaitTask(Activity activity, FailureCallback callback, Runnable task, String api) {
        Log.d("CommonUtils", "run " + api);
        task.run();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
