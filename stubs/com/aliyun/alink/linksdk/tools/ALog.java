// Stand-in for the link SDK's log wrapper: logs to android.util.Log at or above the set level, hands
// each logged line to the installed dispatcher and, with the real-time strategy, to the uploader.
package com.aliyun.alink.linksdk.tools;

import android.util.Log;

import com.aliyun.alink.linksdk.tools.log.ILogDispatcher;
import com.aliyun.alink.linksdk.tools.log.ILogUpload;
import com.aliyun.alink.linksdk.tools.log.LogStrategyType;

public class ALog {
    public static final byte LEVEL_DEBUG = 1;
    public static final byte LEVEL_INFO = 2;
    public static final byte LEVEL_WARNING = 3;
    public static final byte LEVEL_ERROR = 4;

    private static byte sLevel = LEVEL_DEBUG;
    private static ILogDispatcher sDispatcher;
    private static ILogUpload sUpload;
    private static LogStrategyType sStrategy = LogStrategyType.NONE_STRATEGY;
    /** Set while a line is handed on, so that lines logged by the dispatcher or uploader are only printed. */
    private static final ThreadLocal<Boolean> sHandingOn = new ThreadLocal<>();

    public static void setLevel(byte level) {
        sLevel = level;
    }

    public static void setLogDispatcher(ILogDispatcher dispatcher) {
        sDispatcher = dispatcher;
    }

    public static void setLogUpload(ILogUpload upload) {
        sUpload = upload;
    }

    public static void setLogStrategyType(LogStrategyType strategy) {
        sStrategy = strategy;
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

    /** Logs msg with the exception's stack trace. */
    public static void e(String tag, String msg, Throwable e) {
        e(tag, msg + " " + Log.getStackTraceString(e));
    }

    /** Logs msg followed by detail. */
    public static void e(String tag, String msg, String detail) {
        e(tag, msg + " " + detail);
    }

    private static void log(byte level, int priority, String tag, String msg) {
        if (level < sLevel) {
            return;
        }
        msg = String.valueOf(msg);
        Log.println(priority, String.valueOf(tag), msg);
        if (sHandingOn.get() != null) {
            return;
        }
        sHandingOn.set(Boolean.TRUE);
        try {
            ILogDispatcher dispatcher = sDispatcher;
            if (dispatcher != null) {
                dispatcher.log(priority, tag, msg);
            }
            ILogUpload upload = sUpload;
            if (upload != null && sStrategy == LogStrategyType.REALTIME_STRATEGY) {
                upload.realTimeUpload(priority, tag, msg);
            }
        } finally {
            sHandingOn.remove();
        }
    }

    public static void resetForTests() {
        sLevel = LEVEL_DEBUG;
        sDispatcher = null;
        sUpload = null;
        sStrategy = LogStrategyType.NONE_STRATEGY;
    }
}
