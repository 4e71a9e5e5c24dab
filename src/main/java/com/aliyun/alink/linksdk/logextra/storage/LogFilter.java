/*
 * One-method predicate over a log line's priority, tag and message.
 */
package com.aliyun.alink.linksdk.logextra.storage;

/**
 * Decides which log lines are kept out of the disk cache: true drops the line.
 */
public interface LogFilter {
    boolean doFilter(int priority, String tag, String message);
}
