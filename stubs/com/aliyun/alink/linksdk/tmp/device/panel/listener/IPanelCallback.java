// Stand-in for the thing-model SDK's panel result callback: success and the answer (JSON text) or the failure reason.
package com.aliyun.alink.linksdk.tmp.device.panel.listener;

public interface IPanelCallback {
    void onComplete(boolean success, Object data);
}
