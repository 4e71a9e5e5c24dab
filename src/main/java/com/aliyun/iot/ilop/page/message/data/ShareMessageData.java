/*
 * Parsed page of share records; data may be null or empty.
 */
package com.aliyun.iot.ilop.page.message.data;

import java.util.List;

/**
 * One page of share invitations (or the records a reply changed).
 */
public class ShareMessageData {
    public int total;
    public List<ShareMessageItemData> data;
}
