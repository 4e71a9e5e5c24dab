/*
 * Carries only a type string; EditDeviceGroupActivity posts it with "edit".
 */
package com.aliyun.iot.ilop.page.device.group.data;

/**
 * Posted on EventBus when a control group changes; type "create" when one was created.
 */
public class UpdateGroupMessage {
    public String type;
}
