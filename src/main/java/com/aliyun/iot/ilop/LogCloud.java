/*
 * A one-line pass-through: priority, tag and message reach the shared disk cache dispatcher
 * unchanged, with no filtering or formatting here.
 */
package com.aliyun.iot.ilop;

import com.aliyun.alink.linksdk.logextra.storage.DiskCacheDispatcher;
import com.aliyun.iot.aep.sdk.log.ILogCloud;

/**
 * Cloud sink of the app's log (ILog.initLog): each line goes to the encrypted disk cache that Log2Cloud uploads.
 */
public class LogCloud implements ILogCloud {
    @Override
    public void log(int priority, String tag, String msg) {
        DiskCacheDispatcher.getInstance().log(priority, tag, msg);
    }
}
