package com.aliyun.iot.ilop.page.device.bean;

import com.aliyun.iot.modules.api.model.ControlGroupModel;

/**
 * A control group of a home as the groups tab and DeviceDataCenter keep it (the element query's
 * CONTROL_GROUP item: elementId is the controlGroupId).
 */
public class DeviceControlGroupData extends ControlGroupModel {
}
