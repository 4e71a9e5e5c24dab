/*
 * Shared constants for the log-extra utilities: a directory name and file-name prefix, a log tag,
 * disk and memory cache sizes in bytes, a cap on the number of disk files, and a per-thread
 * timestamp formatter.
 */
package com.aliyun.alink.linksdk.logextra.utils;

import java.text.SimpleDateFormat;

public class ConstUtils {
    public static final String LOG_DIR = "logdir";
    public static final String LOG_FILE_PRE = "logfile_";

    public static final String TAG = "[logextra]";

    public static final int DEFAULT_DISK_CACHE_SIZE = 20480 * 5;

    public static final int DEFAULT_MEMORY_CACHE_SIZE = 74 * 1024;

    public static final int MAX_DISK_FILE_COUNT = 20;

    /**
     * SimpleDateFormat is not thread-safe, so each thread lazily gets its own instance; it
     * produces strings like "03-05 14:07:09.123" with no year.
     */
    public static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
        }
    };
}
