/*
 * A thin static pass-through: each method forwards the tag, message and any exception unchanged to
 * the ILog method of the same name, so scene code has one logging entry point.
 */
package com.aliyun.iot.ilop.page.scene.utils;

import com.aliyun.iot.ilop.ILog;

/**
 * Log calls of the scene pages, written through the app's ILog.
 */
public class ALog {
    public static void d(String tag, String msg) {
        ILog.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        ILog.e(tag, msg);
    }

    public static void e(String tag, String msg, Exception e) {
        ILog.e(tag, msg, e);
    }
}
