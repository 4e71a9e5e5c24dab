package com.aliyun.iot.modules.api.controlgroup.response;

import com.aliyun.iot.datamanager.NewDataReponse;

/**
 * One page (or all pages) of the devices in a control group; its fields come with the control group
 * pages.
 */
public class ControlGroupDeviceQueryResponse extends NewDataReponse {
}
