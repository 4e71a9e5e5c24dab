/*
 * Sets the device tab's strings device and MESSAGE, which MessageListFragmentBusiness sends with
 * every query and mark-read request.
 */
package com.aliyun.iot.ilop.page.message.pagecontrol;

/**
 * Device messages tab: events and alarms of the account's devices.
 */
public class MessageDeviceFragmentBusiness extends MessageListFragmentBusiness<IMessageDeviceFragmentOpe> {
    public MessageDeviceFragmentBusiness(IMessageDeviceFragmentOpe ope) {
        super(ope);
    }

    @Override
    public String getMessageType() {
        return "device";
    }

    @Override
    public String getRecordType() {
        return "MESSAGE";
    }
}
