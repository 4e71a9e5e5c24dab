package com.aliyun.iot.modules.api.controlgroup.response;

import com.aliyun.iot.datamanager.NewDataReponse;

/**
 * One page (or all pages) of the devices of a product that can join a control group; its fields
 * come with the control group pages.
 */
public class CreateControlGroupDeviceListQueryResponse extends NewDataReponse {
}
