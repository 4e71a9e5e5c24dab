/*
 * Completion handler for a timer-list request made by InitLoadTask: it stores the parsed timer
 * data on the api, records whether loading succeeded, and releases the latch it was given.
 */
package com.aliyun.iot.ilop.page.device.timing;

import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;

import java.util.concurrent.CountDownLatch;

public class LocalTimerDataCallback implements IPanelCallback {

    public final InitLoadTask task;
    public final CountDownLatch countDownLatch;

    public LocalTimerDataCallback(InitLoadTask task, CountDownLatch countDownLatch) {
        this.task = task;
        this.countDownLatch = countDownLatch;
    }

    @Override
    public void onComplete(boolean success, Object object) {
        if (object != null) {
            task.initCallback.api.localTimerData = LocalTimerData.fromJSON(object.toString());
        }

        task.initCallback.api.localTimerResult = success;

        // A reply that reports success but leaves no timer data still counts as a failure; with a
        // null payload the earlier data is kept.
        if (task.initCallback.api.localTimerData == null) {
            task.initCallback.api.localTimerResult = false;
        }

        // Counted down on every path, so a thread waiting on the latch is released even after a
        // failure.
        countDownLatch.countDown();
    }
}
