/*
 * Adapts the Logger interface to ALog, passing each tag and message through unchanged.
 */
package com.aliyun.iot.aep.page.rn;

import com.aliyun.alink.linksdk.tools.ALog;

import unnamed.Logger;

public class ALogLogger implements Logger {

    /**
     * There is no separate verbose level here: verbose messages are written at ALog's debug level,
     * the same as d.
     */
    public void v(String TAG, String message) {
        ALog.d(TAG, message);
    }

    public void i(String TAG, String message) {
        ALog.i(TAG, message);
    }

    @Override
    public void d(String TAG, String message) {
        ALog.d(TAG, message);
    }

    @Override
    public void w(String TAG, String message) {
        ALog.w(TAG, message);
    }

    @Override
    public void e(String TAG, String message) {
        ALog.e(TAG, message);
    }

}
