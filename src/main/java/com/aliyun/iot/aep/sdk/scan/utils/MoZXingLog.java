/*
 * Writes scan-module messages to the Android log at error level.
 */
package com.aliyun.iot.aep.sdk.scan.utils;

import android.util.Log;

/**
 * 扫码模块的日志
 */
public class MoZXingLog {
    public static void Loge(String tag, String msg) {
        Log.e(tag, msg);
    }
}
