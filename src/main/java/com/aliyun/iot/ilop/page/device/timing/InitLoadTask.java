/*
 * It starts two asynchronous requests on the panel device and blocks the thread it runs on, for up
 * to ten seconds, on a latch of two. The thing-model callback fills propertiesData and
 * identifierProperty and sets tslResult. The timer request goes to LocalTimerDataCallback, which
 * gets the same latch. handleLocalTimer runs only when both answered in time and both flags are
 * true, and the outcome is always posted to the main thread.
 */
package com.aliyun.iot.ilop.page.device.timing;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Loads the device's thing model into PropertiesData and its "LocalTimer" property into LocalTimerData, waits for
 * both answers, pads and sorts the timer slots, then tells the InitCallback on the main thread whether both loaded.
 */
public class InitLoadTask implements Runnable {

    public final InitPanelCallback initCallback;

    public InitLoadTask(InitPanelCallback initCallback) {
        this.initCallback = initCallback;
    }

    @Override
    public void run() {
        final LocalTimingApi api = initCallback.api;
        final CountDownLatch countDownLatch = new CountDownLatch(2);
        api.panelDevice.getTslByCache((success, o) -> {
            PropertiesData data = success && o != null ? PropertiesData.fromTsl(o.toString()) : null;
            if (data != null) {
                api.propertiesData = data;
                for (PropertiesData.Property property : data.list) {
                    api.identifierProperty.put(property.identifier, property);
                }
            }
            api.tslResult = data != null;
            countDownLatch.countDown();
        });
        api.panelDevice.getProperties(new LocalTimerDataCallback(this, countDownLatch));

        boolean answered;
        try {
            // A timeout or an interruption counts as not loaded, so the callback still fires, with
            // false.
            answered = countDownLatch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            answered = false;
        }
        final boolean loaded = answered && api.tslResult && api.localTimerResult;
        if (loaded) {
            api.handleLocalTimer();
        }
        ALog.d(LocalTimingApi.TAG, "InitLoadTask: tsl " + api.tslResult + ", timers " + api.localTimerResult);
        if (initCallback.initCallback != null) {
            // It is posted to the main thread because the receiving callback updates views, as
            // TimingListActivity's does.
            ThreadPool.MainThreadHandler.getInstance().post(() -> initCallback.initCallback.initStatus(loaded));
        }
    }
}
