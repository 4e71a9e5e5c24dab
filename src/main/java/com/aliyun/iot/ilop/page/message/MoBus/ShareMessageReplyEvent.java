/*
 * Immutable pair of the answered share message and the reply code, both fixed at construction.
 */
package com.aliyun.iot.ilop.page.message.MoBus;

import com.aliyun.iot.ilop.page.message.data.ShareMessageItemData;

/**
 * The user's answer to a share invitation: reply code 1 accepts, 0 declines.
 */
public class ShareMessageReplyEvent {
    private final ShareMessageItemData shareMessageData;
    /**
     * The constructor stores any int; other codes are not rejected here.
     */
    private final int replyCode;

    public ShareMessageReplyEvent(ShareMessageItemData shareMessageData, int replyCode) {
        this.shareMessageData = shareMessageData;
        this.replyCode = replyCode;
    }

    public ShareMessageItemData getShareMessageData() {
        return shareMessageData;
    }

    public int getReplyCode() {
        return replyCode;
    }
}
