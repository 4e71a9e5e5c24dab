// Stand-in for the SDK's log wrapper: logs to android.util.Log at or above the set level and hands
// each logged line to the cloud sink, if one is installed.
package com.aliyun.iot.aep.sdk.log;

import android.util.Log;

public class ALog {
    public static final byte LEVEL_DEBUG = 1;
    public static final byte LEVEL_INFO = 2;
    public static final byte LEVEL_WARNING = 3;
    public static final byte LEVEL_ERROR = 4;

    private static byte sLevel = LEVEL_DEBUG;
    private static ILogCloud sCloud;
    /** Set while a line is in the cloud sink, so that lines the sink logs itself are only printed. */
    private static final ThreadLocal<Boolean> sInCloud = new ThreadLocal<>();

    public static void setLevel(byte level) {
        sLevel = level;
    }

    public static void setALogCloud(ILogCloud cloud) {
        sCloud = cloud;
    }

    public static void d(String tag, String msg) {
        log(LEVEL_DEBUG, Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(LEVEL_INFO, Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(LEVEL_WARNING, Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(LEVEL_ERROR, Log.ERROR, tag, msg);
    }

    public static void e(String tag, String format, String obj) {
        e(tag, format.contains("%s") ? String.format(format, obj) : format + obj);
    }

    public static void e(String tag, String msg, Exception e) {
        e(tag, msg + "\n" + Log.getStackTraceString(e));
    }

    public static void d_src_info(String tag, String msg, String detailInfo, String pbOutput) {
        d(tag, srcInfo(msg, detailInfo, pbOutput));
    }

    public static void i_src_info(String tag, String msg, String detailInfo, String pbOutput) {
        i(tag, srcInfo(msg, detailInfo, pbOutput));
    }

    public static void w_src_info(String tag, String msg, String detailInfo, String pbOutput) {
        w(tag, srcInfo(msg, detailInfo, pbOutput));
    }

    public static void e_src_info(String tag, String msg, String detailInfo, String pbOutput) {
        e(tag, srcInfo(msg, detailInfo, pbOutput));
    }

    private static String srcInfo(String msg, String detailInfo, String pbOutput) {
        return msg + " [" + detailInfo + "] " + pbOutput;
    }

    private static void log(byte level, int priority, String tag, String msg) {
        if (level < sLevel) {
            return;
        }
        Log.println(priority, String.valueOf(tag), String.valueOf(msg));
        ILogCloud cloud = sCloud;
        if (cloud != null && sInCloud.get() == null) {
            sInCloud.set(Boolean.TRUE);
            try {
                cloud.log(priority, tag, msg);
            } finally {
                sInCloud.remove();
            }
        }
    }

    public static void resetForTests() {
        sLevel = LEVEL_DEBUG;
        sCloud = null;
    }
}
