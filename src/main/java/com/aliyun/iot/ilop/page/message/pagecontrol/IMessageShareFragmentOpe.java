package com.aliyun.iot.ilop.page.message.pagecontrol;

import com.aliyun.iot.ilop.page.message.data.ShareMessageItemData;

/**
 * The share invitation tab as its business sees it.
 */
public interface IMessageShareFragmentOpe extends IMessageListFragmentOpe {
    /** An invitation the user answered, as the cloud now has it (null when it sent none back). */
    void notifyPageMsgReplyStatus(ShareMessageItemData shareMessageData);
}
