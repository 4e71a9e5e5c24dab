/*
 * Sets the notification tab's strings notify and NOTICE, which MessageListFragmentBusiness sends
 * with every query and mark-read request.
 */
package com.aliyun.iot.ilop.page.message.pagecontrol;

/**
 * Notifications tab: notices the cloud holds for the account.
 */
public class MessageNotifyFragmentBusiness extends MessageListFragmentBusiness<IMessageNotifyFragmentOpe> {
    public MessageNotifyFragmentBusiness(IMessageNotifyFragmentOpe ope) {
        super(ope);
    }

    @Override
    public String getMessageType() {
        return "notify";
    }

    @Override
    public String getRecordType() {
        return "NOTICE";
    }
}
