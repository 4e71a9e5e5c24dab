// Stand-in for the sign-in SDK's runnable base: runs the work and logs what it throws instead of crashing.
package com.alibaba.sdk.android.openaccount.task;

import android.util.Log;

public abstract class AbsRunnable implements Runnable {
    @Override
    public final void run() {
        try {
            runWithoutException();
        } catch (Exception e) {
            Log.e("AbsRunnable", "task failed", e);
        }
    }

    public abstract void runWithoutException();
}
