/*
 * Holds one log entry and renders it as a single line of date, priority, tag and message separated
 * by spaces.
 */
package com.aliyun.alink.linksdk.logextra.bean;

import com.aliyun.alink.linksdk.logextra.utils.ConstUtils;

import java.util.Date;

public class LogSlotBean {

    public LogSlotBean(int priority, String tag, String message) {
        this.priority = priority;
        this.tag = tag;
        this.message = message;
    }

    public String date; // 时间
    public int priority; // 优先级
    public String tag; // Tag
    public String message; // 日志内容

    {
        // The instance initializer runs before the constructor body, so each entry is stamped with
        // the time it was created, not the time it is written out.
        this.date = ConstUtils.DATE_FORMAT.get().format(new Date());
    }

    @Override
    public String toString() {
        return new StringBuilder(this.date).append(" ")
                .append(priority).append(" ")
                .append(tag).append(" ")
                .append(message).toString();
    }
}
