/*
 * Parsed page of messages; data may be null or empty.
 */
package com.aliyun.iot.ilop.page.message.data;

import java.util.List;

/**
 * One page of device messages or notifications.
 */
public class MessageData {
    public int total;
    public List<MessageItemData> data;
}
