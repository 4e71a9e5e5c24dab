/*
 * Runs once the panel device has finished initializing, whatever the success flag: it starts the
 * initial load on the default thread pool, then subscribes to all device events so pushed timer
 * changes reach EventNotifyCallback.
 */
package com.aliyun.iot.ilop.page.device.timing;

import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;

public class InitPanelCallback implements IPanelCallback {

    public final LocalTimingApi api;
    public final LocalTimingApi.InitCallback initCallback;
    public final String iotId;

    public InitPanelCallback(LocalTimingApi api, LocalTimingApi.InitCallback callback, String iotId) {
        this.api = api;
        this.initCallback = callback;
        this.iotId = iotId;
    }

    @Override
    public void onComplete(boolean success, Object o) {
        ThreadPool.DefaultThreadPool.getInstance().submit(new InitLoadTask(this));
        api.panelDevice.subAllEvents(new EventNotifyCallback(this), new NoopPanelCallback(this));
    }
}
