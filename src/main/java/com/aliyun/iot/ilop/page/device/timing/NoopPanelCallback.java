/*
 * Completion handler for the event subscription made in InitPanelCallback; the subscription's
 * result is ignored.
 */
package com.aliyun.iot.ilop.page.device.timing;

import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;

public class NoopPanelCallback implements IPanelCallback {

    public final InitPanelCallback initCallback;

    public NoopPanelCallback(InitPanelCallback initCallback) {
        this.initCallback = initCallback;
    }

    @Override
    public void onComplete(boolean b, Object o) {

    }
}
