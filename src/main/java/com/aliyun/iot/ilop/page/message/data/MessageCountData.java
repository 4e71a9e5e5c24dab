/*
 * Parsed from the count reply; a count above zero turns on a tab's unread dot.
 */
package com.aliyun.iot.ilop.page.message.data;

/**
 * Unread messages per tab of the message centre.
 */
public class MessageCountData {
    public int device;
    public int share;
    public int notify;
}
