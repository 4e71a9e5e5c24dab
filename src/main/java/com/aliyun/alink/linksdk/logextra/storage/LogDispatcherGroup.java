/*
 * Chain of log dispatchers, each with an optional child, where subclasses override onInterruptLog
 * and log.
 */
package com.aliyun.alink.linksdk.logextra.storage;

import com.aliyun.alink.linksdk.tools.log.ILogDispatcher;

public class LogDispatcherGroup implements ILogDispatcher {

    public LogDispatcherGroup mChild;

    /**
     * With chain A, B, C and none intercepting, C logs first, then B, then A, and the call returns
     * false. If B intercepts, only B logs, C never sees the message, A skips logging, and the call
     * returns true.
     */
    public boolean dispatchLog(int priority, String tag, String message) {
        if (onInterruptLog(priority, tag, message)) {
            log(priority, tag, message);
            return true;
        }

        if (null != mChild) {
            if (mChild.dispatchLog(priority, tag, message)) {
                return true;
            } else {
                log(priority, tag, message);
                return false;
            }
        } else {
            log(priority, tag, message);
            return false;
        }
    }

    public boolean onInterruptLog(int priority, String tag, String message) {

        return false;
    }

    @Override
    public void log(int priority, String tag, String message) {

    }

}
